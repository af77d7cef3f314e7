/*
 * Calls a presenter makes on the edit-profile screen. They fill in the name and phone number, show
 * the licence count, open the country, password and licence screens, and confirm a save.
 */
package com.mellera.app.ui.edit_profile

import com.mellera.app.ui.BaseView

interface EditProfileView : BaseView {
    fun initView()
    fun setFirstName(firstName: String)
    fun setLastName(lastName: String)
    fun setPhoneNo(phoneNo: String)
    fun showLicenseCount(count: Int)
    fun openChangeCountry()
    fun openChangePassword()
    fun openLicenses()
    fun showSaveSuccess()
}
