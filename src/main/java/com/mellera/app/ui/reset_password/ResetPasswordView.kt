/*
 * Reset-password screen contract: on top of BaseView, it can open login.
 */
package com.mellera.app.ui.reset_password

import com.mellera.app.ui.BaseView

interface ResetPasswordView : BaseView {
    fun openLogin()
}
