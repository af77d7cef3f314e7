/*
 * Dagger module that builds the login presenter. It takes the activity as its view, the
 * preferences, the device manager, the login and device-creation interactors, and a
 * CompositeDisposable.
 */
package com.mellera.app.ui.login

import com.mellera.app.core.device.DeviceManager
import com.mellera.app.core.interactor.device.CreateDeviceInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.domain.interactor.login.LoginInteractor
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class LoginModule {

    /**
     * Unscoped, so each injection gets a new LoginPresenter.
     */
    @Provides
    fun presenter(view: LoginActivity, prefs: Preferences, deviceManager: DeviceManager, loginInteractor: LoginInteractor,
                  createDeviceInteractor: CreateDeviceInteractor, disposables: CompositeDisposable) =
            LoginPresenter(view, prefs, deviceManager, loginInteractor, createDeviceInteractor, disposables)
}
