package com.mellera.app.ui.settings.cardinfo

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.stripe.DeleteStripeTokenInteractor
import com.mellera.app.core.interactors.stripe.SendStripeTokenInteractor
import com.mellera.app.core.storage.Preferences
import com.mellera.app.core.storage.UserSession
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import com.stripe.android.Stripe
import com.stripe.android.model.Card
import io.reactivex.disposables.CompositeDisposable

class CardInfoPresenter(
    view: CardInfoView,
    preferences: Preferences,
    private val userSession: UserSession,
    private val sendTokenInteractor: SendStripeTokenInteractor,
    private val deleteTokenInteractor: DeleteStripeTokenInteractor,
    private val disposables: CompositeDisposable
) : BasePresenter<CardInfoView>(view, preferences) {

    /**
     * initViews runs first so the menu item and remove button exist before their visibility is
     * set.
     */
    fun onCardEntered(ccDigits: String?, expMonth: Int, expYear: Int) {
        view.initViews()
        // A saved card needs non-null digits and a nonzero month and year. If any of these is
        // missing, the screen switches to entry mode.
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
        disposables.a()
    }

    fun saveCard(card: Card, stripe: Stripe) {
        // When this check fails, no progress is shown and no token is requested.
        if (card.v()) {
            view.showProgress(true)
            stripe.createToken(
                card,
                StripeCallback(this)
            )
        }
    }

    fun deleteCard() {
        // The subscriber is given the same disposables that releaseResources acts on. Errors go to
        // errorHandler and the result goes to CardTokenCallback.
        deleteTokenInteractor.delete(Unit)
            .bindView(view)
            .a(
                ObservableSubscriber(
                    disposables, errorHandler,
                    CardTokenCallback(this)
                )
            )
    }
}
