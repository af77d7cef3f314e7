/*
 * Builds the card-info presenter for Dagger: the activity is its view, and the preferences,
 * session, the interactors that send and delete a Stripe token, and the disposables come from the
 * graph.
 */
package com.mellera.app.ui.settings.cardinfo

import com.mellera.app.core.interactors.stripe.DeleteStripeTokenInteractor
import com.mellera.app.core.interactors.stripe.SendStripeTokenInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class CardInfoModule {

    /**
     * Unscoped: a new presenter each time.
     */
    @Provides
    fun presenter(view: CardInfoActivity, prefs: Preferences, userSession: UserSession, sendTokenInteractor: SendStripeTokenInteractor,
                  deleteTokenInteractor: DeleteStripeTokenInteractor, disposables: CompositeDisposable) =
            CardInfoPresenter(view, prefs, userSession, sendTokenInteractor, deleteTokenInteractor, disposables)
}
