/*
 * What the billing-info screen can show: card and bank account summaries or their placeholders,
 * the promo balance, and where it navigates.
 */
package com.mellera.app.ui.settings.billinginfo

import com.mellera.app.ui.BaseView

interface BillingInfoView : BaseView {
    fun initViews()
    fun showCreditCard(lastCcDigits: String, creditCardBrand: String)
    fun showCreditCardPlaceholder()
    fun showBankAccount(lastBaDigits: String, bankName: String)
    fun showBankAccountPlaceholder()
    fun showPromoCodeBalance(balance: Int)
    fun openPromoCode()
    fun openCardInfo(ccDigits: String?, expMonth: Int, expYear: Int)
    fun openAccountInfo()
}
