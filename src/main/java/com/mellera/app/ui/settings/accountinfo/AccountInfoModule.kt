/*
 * Builds the account-info presenter for Dagger: the activity is its view, and the preferences,
 * session, user-update and bank-account-token interactors and the disposables come from the graph.
 */
package com.mellera.app.ui.settings.accountinfo

import com.mellera.app.core.interactors.bankaccount.SendBankAccountTokenInteractor
import com.mellera.app.core.interactors.user.UpdateUserInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class AccountInfoModule {

    /**
     * Unscoped, so every request for the presenter gets a new one.
     */
    @Provides
    fun presenter(view: AccountInfoActivity, prefs: Preferences, userSession: UserSession, updateUserInteractor: UpdateUserInteractor,
                  sendBankAccountTokenInteractor: SendBankAccountTokenInteractor, disposables: CompositeDisposable) =
            AccountInfoPresenter(view, prefs, userSession, updateUserInteractor, sendBankAccountTokenInteractor, disposables)
}
