/*
 * Dagger module that builds the forgot-password presenter. It takes the activity as its view, the
 * preferences, the password recovery interactor and a CompositeDisposable.
 */
package com.mellera.app.ui.forgotpass

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.domain.interactor.password.PasswordRecoverInteractor
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class ForgotPassModule {

    /**
     * Unscoped, so each injection gets a new ForgotPassPresenter.
     */
    @Provides
    fun presenter(view: ForgotPassActivity, prefs: Preferences, interactor: PasswordRecoverInteractor,
                  disposables: CompositeDisposable) = ForgotPassPresenter(view, prefs, interactor, disposables)
}
