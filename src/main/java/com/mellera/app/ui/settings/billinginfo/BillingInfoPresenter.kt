/*
 * Decides what the billing screen shows from the UserSession and forwards row taps to the view's
 * open methods, adding the stored card details for the card screen.
 */
package com.mellera.app.ui.settings.billinginfo

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.BasePresenter

class BillingInfoPresenter(
    view: BillingInfoView,
    preferences: Preferences,
    private val userSession: UserSession
) : BasePresenter<BillingInfoView>(view, preferences) {

    fun updateBillingDisplay() {
        // An empty digits string means nothing is stored, so the placeholder is shown instead of
        // brand and digits.
        if (userSession.lastCcDigits.isNotEmpty())
            view.showCreditCard(userSession.lastCcDigits, userSession.creditCardBrand)
        else view.showCreditCardPlaceholder()

        if (userSession.lastBaDigits.isNotEmpty())
            view.showBankAccount(userSession.lastBaDigits, userSession.bankName)
        else view.showBankAccountPlaceholder()

        view.showPromoCodeBalance(userSession.promoBalance)
    }

    fun initView() = view.initViews()

    override fun releaseResources() {}

    /**
     * Passes the session's values as they are; the card screen decides from them whether a card
     * exists.
     */
    fun openCardInfo() {
        view.openCardInfo(
            userSession.lastCcDigits,
            userSession.expMonth,
            userSession.expYear
        )
    }

    fun openPromoCode() = view.openPromoCode()

    fun openAccountInfo() = view.openAccountInfo()
}
