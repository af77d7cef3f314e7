/*
 * Navigation calls a splash screen implements, one per destination, plus showing its buttons.
 */
package com.mellera.app.ui.splash

import com.mellera.app.ui.BaseView

interface SplashView : BaseView {
    fun openOnboarding()
    fun showButtons()
    fun openLogin()
    fun openSignUp()
    fun openMain()
    fun openBlockFraud()
}
