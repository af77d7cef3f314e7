/*
 * Builds the sign-up presenter for Dagger: the activity is its view, and the preferences, device
 * manager, session, device-creation and sign-up interactors and the disposables come from the
 * graph.
 */
package com.mellera.app.ui.signup

import com.mellera.app.core.device.DeviceManager
import com.mellera.app.core.interactor.device.CreateDeviceInteractor
import com.mellera.app.core.interactor.signup.SignupInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class SignUpModule {

    /**
     * Unscoped, so each injection builds its own presenter.
     */
    @Provides
    fun presenter(view: SignUpActivity, prefs: Preferences, deviceManager: DeviceManager, userSession: UserSession,
                  createDeviceInteractor: CreateDeviceInteractor, signupInteractor: SignupInteractor,
                  disposables: CompositeDisposable) =
            SignUpPresenter(view, prefs, deviceManager, userSession, createDeviceInteractor, signupInteractor, disposables)
}
