/*
 * Dagger module building the splash presenter from the splash activity, preferences, user session,
 * settings interactor and disposable container supplied by the graph.
 */
package com.mellera.app.ui.splash

import com.mellera.app.core.interactor.settings.GetAppSettingsInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class SplashModule {

    /**
     * Unscoped, so each injection gets a new presenter.
     */
    @Provides
    fun presenter(view: SplashActivity, prefs: Preferences, userSession: UserSession,
                  interactor: GetAppSettingsInteractor, disposables: CompositeDisposable) =
            SplashPresenter(view, prefs, userSession, interactor, disposables)
}
