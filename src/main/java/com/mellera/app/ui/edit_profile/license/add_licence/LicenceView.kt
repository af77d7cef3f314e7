/*
 * Calls a presenter makes on the add-licence screen. They open the date and type pickers, show the
 * chosen values, show or hide the photo, show message dialogs, and finish the screen.
 */
package com.mellera.app.ui.edit_profile.license.add_licence

import androidx.annotation.StringRes
import com.mellera.app.ui.BaseView

interface LicenceView : BaseView {
    fun showDatePicker()
    fun showLicenceType(type: String)
    fun hidePhoto()
    fun showPhoto()
    fun showLicenceTypes(typesOfLicenses: Array<String>)
    fun showMessageDialog(@StringRes messageId: Int, closeOnConfirm: Boolean)
    fun showExpiryDate(date: String)
    fun finishScreen()
}
