/*
 * Backs the card screen in three ways. It chooses between showing a stored card and taking a new
 * one, turns an entered card into a Stripe token that is sent to the backend, and removes the
 * stored card. Both backend calls are bound to the view through bindView and share the
 * disposables. Both end in CardTokenCallback, which finishes the screen, and their errors go to
 * errorHandler.
 */
package com.mellera.app.ui.settings.cardinfo

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.stripe.DeleteStripeTokenInteractor
import com.mellera.app.core.interactors.stripe.SendStripeTokenInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import io.reactivex.disposables.CompositeDisposable

class CardInfoPresenter(
    view: CardInfoView,
    preferences: Preferences,
    private val userSession: UserSession,
    private val sendTokenInteractor: SendStripeTokenInteractor,
    private val deleteTokenInteractor: DeleteStripeTokenInteractor,
    private val disposables: CompositeDisposable
) : BasePresenter<CardInfoView>(view, preferences) {

    fun onCardEntered(ccDigits: String?, expMonth: Int, expYear: Int) {
        // initViews comes first because setSaveMenuVisible needs the menu item that the toolbar
        // setup inflates. For example, digits "4242" with month 0 count as no stored card, so the
        // input stays editable and save is shown.
        view.initViews()
        if (ccDigits != null &&
            expMonth != 0 && expYear != 0
        ) {
            view.showCardInfo(ccDigits, expMonth, expYear)
            view.setRemoveButtonVisible(true)
            view.setSaveMenuVisible(false)
        } else {
            view.setRemoveButtonVisible(false)
            view.setSaveMenuVisible(true)
        }
    }

    override fun releaseResources() {
        // clear, unlike dispose, leaves the container able to take later subscriptions.
        disposables.clear()
    }

    fun saveCard(card: Card, stripe: Stripe) {
        // An invalid card does nothing here: no progress, no token request and no message.
        if (card.validateCard()) {
            view.showProgress(true)
            stripe.createToken(
                card,
                StripeCallback(this)
            )
        }
    }

    fun deleteCard() {
        // Unit is the whole request. On success the screen finishes, as it does after a save.
        deleteTokenInteractor.delete(Unit)
            .bindView(view)
            .subscribe(
                ObservableSubscriber(
                    disposables, errorHandler,
                    CardTokenCallback(this)
                )
            )
    }

    /** The card's token becomes the user's card on the backend; Stripe's refusal is shown. */
    private class StripeCallback(private val presenter: CardInfoPresenter) : TokenCallback {
        override fun onSuccess(token: Token) {
            presenter.sendTokenInteractor.sendToken(token.id).bindView(presenter.view)
                .subscribe(ObservableSubscriber(presenter.disposables, presenter.errorHandler, CardTokenCallback(presenter)))
        }

        /**
         * No backend call is made when Stripe cannot create the token.
         */
        override fun onError(error: Exception) {
            presenter.view.showProgress(false)
            presenter.errorHandler.handle(error)
        }
    }

    /** The card was saved or removed: this screen is done. */
    private class CardTokenCallback(private val presenter: CardInfoPresenter) : (SessionResponse) -> Unit {
        override fun invoke(user: SessionResponse) = presenter.view.finish()
    }
}
