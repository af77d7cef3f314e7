/*
 * A date dialog that opens on today and hands the picked day to the hosting AccountInfoActivity's
 * presenter.
 */
package com.mellera.app.ui.settings.accountinfo

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import org.threeten.bp.LocalDate

/** Picks the date of birth for the account screen that shows it. */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = LocalDate.now()
        // DatePickerDialog months run 0 to 11 while LocalDate's run 1 to 12, so March (3) opens as
        // 2, and onDateSet adds the 1 back.
        return DatePickerDialog(requireContext(), this, today.year, today.monthValue - 1, today.dayOfMonth)
    }

    /**
     * Throws ClassCastException if the host is any other activity.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) =
            (requireActivity() as AccountInfoActivity).presenter.setDateOfBirth(LocalDate.of(year, month + 1, dayOfMonth))
}
