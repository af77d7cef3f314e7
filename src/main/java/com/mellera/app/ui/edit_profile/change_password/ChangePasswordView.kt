/*
 * Calls a presenter makes on the change-password screen: setting it up, showing or hiding save,
 * and reporting success.
 */
package com.mellera.app.ui.edit_profile.change_password

import com.mellera.app.ui.BaseView

interface ChangePasswordView : BaseView {
    fun initView()
    fun showSaveButton()
    fun hideSaveButton()
    fun onPasswordChangeSuccess()
}
