/*
 * Gives Dagger the recipe for the requester payments screen's presenter: the fragment itself
 * serves as the view, and the preferences, session, both payment interactors and the disposables
 * come from the graph.
 */
package com.mellera.app.ui.payments.requester

import com.mellera.app.core.interactors.payments.requester.GetCompletedPaymentsInteractor
import com.mellera.app.core.interactors.payments.requester.GetPendingPaymentsInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class RequesterPaymentsModule {

    /**
     * Unscoped, so each injection builds a new presenter.
     */
    @Provides
    fun presenter(view: RequesterPaymentsFragment, prefs: Preferences, userSession: UserSession,
                  pending: GetPendingPaymentsInteractor, completed: GetCompletedPaymentsInteractor,
                  disposables: CompositeDisposable) =
            PaymentsPresenter(view, prefs, userSession, pending, completed, disposables)
}
