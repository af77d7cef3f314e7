/*
 * Decides where the splash screen leads. On a first launch it closes the splash and opens the
 * fraud-block screen; otherwise it loads app settings and routes once they arrive. Users with a
 * stored token go to main, and others to onboarding or, if that was already shown, to the login
 * and register buttons.
 */
package com.mellera.app.ui.splash

import com.mellera.app.core.interactor.settings.GetAppSettingsInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.BasePresenter
import com.mellera.app.utils.FirstLaunchChecker
import com.mellera.app.data.model.api.AppSettings
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class SplashPresenter(
    view: SplashView,
    prefs: Preferences,
    private val userSession: UserSession,
    private val getAppSettingsInteractor: GetAppSettingsInteractor,
    private val compositeDisposable: CompositeDisposable
) :
    BasePresenter<SplashView>(
        view,
        prefs
    ) {

    override fun onStart() {
        super.onStart()

        if (FirstLaunchChecker().isFirstLaunch) {
            view.finish()
            view.openBlockFraud()
        } else {
            // The loaded settings are ignored: success only triggers routeUser, and a failure goes
            // to errorHandler without any routing.
            compositeDisposable.add(getAppSettingsInteractor.appSettings
                .subscribe(SettingsSuccessListener(this), SettingsErrorListener(this)))
        }
    }

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    fun routeUser() {
        if (userSession.retrieveToken().isEmpty()) {
            navigateToNextScreen()
        } else {
            goToMain()
        }
    }

    private fun navigateToNextScreen() {
        // A missing key reads as false, so onboarding opens until that flag is stored as true.
        val onboardingDisplayed = prefs.sharedPreferences.getBoolean("ONBOARDING_DISPLAYED", false)
        if (onboardingDisplayed) {
            view.showButtons()
        } else {
            view.openOnboarding()
        }
    }

    private fun goToMain() {
        view.finish()
        view.openMain()
    }

    fun openLogin() {
        view.openLogin()
    }

    fun openSignUp() {
        view.openSignUp()
    }

    private class SettingsSuccessListener(private val presenter: SplashPresenter) : Consumer<AppSettings> {
        override fun accept(settings: AppSettings) = presenter.routeUser()
    }

    private class SettingsErrorListener(private val presenter: SplashPresenter) : Consumer<Throwable> {
        override fun accept(error: Throwable) = presenter.errorHandler.handle(error)
    }
}
