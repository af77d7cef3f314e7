/*
 * Dagger module that builds the assignee payments presenter. It takes the fragment as its view,
 * the preferences, the user session, the balance, pending, completed and withdraw interactors, and
 * a CompositeDisposable.
 */
package com.mellera.app.ui.payments.assignee

import com.mellera.app.core.interactors.payments.assignee.BalancePaymentsInteractor
import com.mellera.app.core.interactors.payments.assignee.CompletedPaymentsInteractor
import com.mellera.app.core.interactors.payments.assignee.PendingPaymentsInteractor
import com.mellera.app.core.interactors.payments.assignee.WithdrawInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class AssigneePaymentsModule {

    /**
     * PaymentsPresenter takes the preferences before the view, unlike this method's parameter
     * order. The method is unscoped, so each injection builds a new presenter.
     */
    @Provides
    fun presenter(view: AssigneePaymentsFragment, prefs: Preferences, userSession: UserSession,
                  balance: BalancePaymentsInteractor, pending: PendingPaymentsInteractor,
                  completed: CompletedPaymentsInteractor, withdraw: WithdrawInteractor,
                  disposables: CompositeDisposable) =
            PaymentsPresenter(prefs, view, userSession, balance, pending, completed, withdraw, disposables)
}
