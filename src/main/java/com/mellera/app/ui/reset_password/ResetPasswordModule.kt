/*
 * Builds the reset-password presenter for Dagger, with the activity as its view and the
 * password-change interactor, preferences and disposables taken from the graph.
 */
package com.mellera.app.ui.reset_password

import com.mellera.app.core.interactors.password.ChangePasswordInteractor
import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class ResetPasswordModule {

    @Provides
    fun presenter(view: ResetPasswordActivity, prefs: Preferences, interactor: ChangePasswordInteractor,
                  disposables: CompositeDisposable) = ResetPasswordPresenter(view, prefs, interactor, disposables)
}
