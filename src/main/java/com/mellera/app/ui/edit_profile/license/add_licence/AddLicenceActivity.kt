/*
 * Runs the add-licence form, where the user picks a licence type from a dialog, picks an expiry
 * date no earlier than today, takes or removes a photo, and saves from the toolbar menu. The three
 * inputs live in the activity fields licenceType, expiryDate and photoPath. Each small listener
 * class holds the activity and forwards the event to the presenter, which calls back into the show
 * and hide methods here. Saving hands those three fields to the presenter, which refuses with a
 * message dialog if any is null and otherwise uploads and finishes the screen.
 */
package com.mellera.app.ui.edit_profile.license.add_licence

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import com.mellera.app.R
import com.mellera.app.ui.BasePhotoActivity
import com.mellera.app.util.ImageLoader
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import java.io.File
import java.util.Calendar
import javax.inject.Inject

class AddLicenceActivity : BasePhotoActivity<AddLicencePresenter>(), LicenceView {

    @Inject override lateinit var presenter: AddLicencePresenter
    /**
     * Set only in onPhotoCaptured and cleared in hidePhoto; null means no photo, and saveLicence
     * then refuses to save.
     */
    var photoPath: String? = null
        private set
    /**
     * Holds the display name picked in the type dialog, not an id; the presenter maps the name
     * back to an id when saving.
     */
    var licenceType: String? = null
    /**
     * Written only by DatePickerListener as LocalDate.toString output, so it is either null or ISO
     * formatted.
     */
    var expiryDate: String? = null

    override val layoutId = R.layout.activity_add_licence

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_licence)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.license_licenses)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener(NavigationClickListener(this@AddLicenceActivity))
        }

        // The same toolbar gets the menu whose click triggers the save.
        findViewById<Toolbar>(R.id.toolbar).apply {
            inflateMenu(R.menu.menu_add_license)
            // MenuItemClickListener ignores which item was tapped, so any item in menu_add_license
            // saves.
            setOnMenuItemClickListener(MenuItemClickListener(this@AddLicenceActivity))
        }
        findViewById<ConstraintLayout>(R.id.licenceTypeLayout).setOnClickListener(LicenceTypeClickListener(this))
        findViewById<ConstraintLayout>(R.id.expiryDateLayout).setOnClickListener(
                ExpiryDateClickListener(this))
        findViewById<ConstraintLayout>(R.id.buttonTakeLicensePhoto).setOnClickListener(
                TakePhotoClickListener(this))
        findViewById<ConstraintLayout>(R.id.buttonDeleteLicensePhoto).setOnClickListener(
                DeletePhotoClickListener(this))
    }

    override fun onDestroy() {
        // deleteOnExit only marks the file for removal when the VM exits; nothing is deleted at
        // this point.
        photoFile?.deleteOnExit()
        super.onDestroy()
    }

    override fun onPhotoCaptured() {
        // photoPath must be set before the presenter calls back into showPhoto, which builds a
        // File from it; a null path there makes the File constructor throw.
        photoPath = photoFile?.path
        presenter.showPhoto()
    }

    override fun showPhoto() {
        findViewById<ImageView>(R.id.imageLicense).run {
            visibility = View.VISIBLE
            // Inside run the receiver is the ImageView, and View.findViewById returns the view
            // itself when its own id matches, so the image loads into that same view.
            ImageLoader.load(File(photoPath), findViewById(R.id.imageLicense))
        }

        // Only one of the take and delete buttons is visible at a time; hidePhoto swaps them back.
        findViewById<ConstraintLayout>(R.id.buttonTakeLicensePhoto).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.buttonDeleteLicensePhoto).visibility = View.VISIBLE
    }

    override fun hidePhoto() {
        // photoPath is cleared only when photoFile is non-null; otherwise it keeps its value.
        photoFile?.run {
            deleteOnExit()
            photoPath = null
        }
        findViewById<ImageView>(R.id.imageLicense).run {
            visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.buttonTakeLicensePhoto).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.buttonDeleteLicensePhoto).visibility = View.GONE
    }

    override fun showDatePicker() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the dialog
        // opens on today without adjustment.
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        val listener = DatePickerListener(this)

        DatePickerDialog(this, listener, year, month, day).apply {
            // Sets the minimum to midnight today in the device time zone, so no earlier day can be
            // picked while today stays selectable.
            this.datePicker.minDate = LocalDate.now().atStartOfDay(ZoneId.systemDefault())
                    .toInstant().toEpochMilli()
            show()
        }
    }

    override fun showExpiryDate(date: String) {
        findViewById<TextView>(R.id.textExpiryDateAddLicence).apply {
            text = date
            // The colour changes only once a value has been chosen; showLicenceType does the same
            // for the type text.
            setTextColor(ContextCompat.getColor(this@AddLicenceActivity, R.color.primary_text))
        }
    }

    override fun showLicenceType(type: String) {
        findViewById<TextView>(R.id.textAddLicenceType).apply {
            text = type
            setTextColor(ContextCompat.getColor(this@AddLicenceActivity, R.color.primary_text))
        }
    }

    override fun showLicenceTypes(typesOfLicenses: Array<String>) {
        AlertDialog.Builder(this).run {
            // The listener gets the same array shown in the dialog, so the tapped index maps
            // straight back to the name.
            setItems(typesOfLicenses, LicenceTypeSelectListener(this@AddLicenceActivity, typesOfLicenses))
            create()
        }.show()
    }

    /**
     * saveLicence passes false for its validation message, so OK only dismisses and the user can
     * keep editing; true finishes the screen on OK.
     */
    override fun showMessageDialog(@StringRes messageId: Int, closeOnConfirm: Boolean) {
        AlertDialog.Builder(this).create().apply {
            setMessage(getString(messageId))
            setButton(AlertDialog.BUTTON_POSITIVE,
                    getString(R.string.ok), ConfirmDialogListener(
                    this@AddLicenceActivity, closeOnConfirm))
        }.show()
    }

    override fun finishScreen() {
        finishActivity()
    }

    private class NavigationClickListener(private val activity: AddLicenceActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.closeScreen()
    }

    private class MenuItemClickListener(private val activity: AddLicenceActivity) : Toolbar.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            // Any of these may still be null; the presenter checks them before doing any work.
            activity.presenter.saveLicence(activity.licenceType, activity.expiryDate, activity.photoPath)
            return true
        }
    }

    private class LicenceTypeClickListener(private val activity: AddLicenceActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.loadLicenceTypes()
    }

    private class ExpiryDateClickListener(private val activity: AddLicenceActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.showDatePicker()
    }

    private class TakePhotoClickListener(private val activity: AddLicenceActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.takePhoto()
    }

    private class DeletePhotoClickListener(private val activity: AddLicenceActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.clearPhoto()
    }

    /** The picked day becomes the expiry date, as YYYY-MM-DD. */
    private class DatePickerListener(private val activity: AddLicenceActivity) : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            // DatePicker months run from 0 for January, while LocalDate.of takes 1 to 12, hence
            // the plus one.
            activity.expiryDate = LocalDate.of(year, month + 1, dayOfMonth).toString()
            activity.presenter.showExpiryDate(activity.expiryDate!!)
        }
    }

    private class LicenceTypeSelectListener(private val activity: AddLicenceActivity, private val names: Array<String>) :
            DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // which is the tapped row's index into names, the array given to setItems.
            activity.licenceType = names[which]
            activity.presenter.showLicenceType(names[which])
        }
    }

    private class ConfirmDialogListener(private val activity: AddLicenceActivity, private val closeOnConfirm: Boolean) :
            DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // With closeOnConfirm false nothing runs here; the dialog's own button handling
            // dismisses it.
            if (closeOnConfirm) activity.finishScreen()
        }
    }
}
