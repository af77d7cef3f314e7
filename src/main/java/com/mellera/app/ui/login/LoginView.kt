/*
 * Navigation calls a login presenter makes: to the main screen or to password recovery.
 */
package com.mellera.app.ui.login

import com.mellera.app.ui.BaseView

interface LoginView : BaseView {
    fun navigateToMain()
    fun navigateToForgotPassword()
}
