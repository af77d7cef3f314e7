/*
 * Shows the user's billing settings (bank account, credit card and promo code balance) and opens a
 * child screen for each row on tap. Clicks go through small listener classes to
 * BillingInfoPresenter, which reads the UserSession and calls back into this activity's show and
 * open methods. Child screens start with request codes 0 for the card, 1 for the account and 2 for
 * the promo code. The card screen receives the stored card through intent extras.
 */
package com.mellera.app.ui.settings.billinginfo

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mellera.app.R
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.settings.accountinfo.AccountInfoActivity
import com.mellera.app.ui.settings.cardinfo.CardInfoActivity
import com.mellera.app.ui.settings.promocode.PromoCodeActivity
import com.mellera.app.ui.shared.views.MelleRaTitleInput
import javax.inject.Inject

class BillingInfoActivity : BaseActivity<BillingInfoPresenter>(), BillingInfoView {

    /**
     * Being lateinit, reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    override lateinit var presenter: BillingInfoPresenter

    override val layoutId = R.layout.activity_billing_info

    /**
     * Reached through presenter.initView, so it runs on create and again after returning from the
     * card or account screen. Each run looks the views up anew and replaces their listeners rather
     * than adding more.
     */
    override fun initViews() {
        setupToolbar()
        bindClickListeners()
    }

    private fun setupToolbar() {
        with(findViewById<Toolbar>(R.id.toolbar)) {
            setTitle(R.string.billing_information)
            setNavigationIcon(R.drawable.ic_arrow_back)
            // The back arrow finishes this activity and returns to whatever started it.
            setNavigationOnClickListener(NavigationClickListener(this@BillingInfoActivity))
        }
    }

    private fun bindClickListeners() {
        // A tap on any of the three rows asks the presenter which screen to open, so the card row
        // can pass the stored card details read from the session at click time.
        with(findViewById<MelleRaTitleInput>(R.id.bankAccount)) {
            setOnClickListener(BankAccountClickListener(this@BillingInfoActivity))
        }
        with(findViewById<MelleRaTitleInput>(R.id.creditCard)) {
            setOnClickListener(CreditCardClickListener(this@BillingInfoActivity))
        }
        with(findViewById<MelleRaTitleInput>(R.id.promoCode)) {
            setOnClickListener(PromoCodeClickListener(this@BillingInfoActivity))
        }
    }

    /**
     * initView follows super.onCreate so that the views initViews looks up already exist. The row
     * texts are filled later, in onResume, which runs after onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Re-initialize views after returning from card info (0) or account info (1)
        if (requestCode == 0
            || requestCode == 1
        ) {
            // Returning from the promo code screen (2) skips this. In every case onResume runs
            // afterwards and refreshes the row texts from the session.
            presenter.initView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Update UI each time when screen becomes visible
        presenter.updateBillingDisplay()
    }

    /**
     * Brand and last digits go into credit_card_format in that order. The presenter calls this
     * only when the session holds non-empty digits.
     */
    override fun showCreditCard(lastCcDigits: String, creditCardBrand: String) {
        with(findViewById<MelleRaTitleInput>(R.id.creditCard)) {
            val text = getString(R.string.credit_card_format, creditCardBrand, lastCcDigits)
            setInputContent(text)
        }
    }

    /**
     * Shown when the session's card digits are empty.
     */
    override fun showCreditCardPlaceholder() {
        findViewById<MelleRaTitleInput>(R.id.creditCard)
            .setInputContent(getString(R.string.needed_to_make_payments))
    }

    override fun showBankAccount(lastBaDigits: String, bankName: String) {
        with(findViewById<MelleRaTitleInput>(R.id.bankAccount)) {
            val text = getString(R.string.bank_account_format, bankName, lastBaDigits)
            setInputContent(text)
        }
    }

    override fun showBankAccountPlaceholder() {
        findViewById<MelleRaTitleInput>(R.id.bankAccount)
            .setInputContent(getString(R.string.needed_to_withdraw_money))
    }

    /**
     * The balance goes into promo_code_balance as an Int and is shown on every refresh, zero
     * included.
     */
    override fun showPromoCodeBalance(balance: Int) {
        with(findViewById<MelleRaTitleInput>(R.id.promoCode)) {
            val text = getString(R.string.promo_code_balance, balance)
            setInputContent(text)
        }
    }

    /**
     * onActivityResult does not react to request code 2. addFlags(0) adds no flags.
     */
    override fun openPromoCode() {
        startActivityForResult(
            Intent(this, PromoCodeActivity::class.java)
                .addFlags(0),
            2
        )
    }

    /**
     * ccDigits may be null. CardInfoActivity reads the same three keys, taking 0 for a missing
     * month or year, and treats digits plus a non-zero month and year as a stored card.
     */
    override fun openCardInfo(ccDigits: String?, expMonth: Int, expYear: Int) {
        val bundle =
            Bundle().apply {
                putString("EXTRA_CC_DIGITS", ccDigits)
                putInt("EXTRA_EXP_MONTH", expMonth)
                putInt("EXTRA_EXP_YEAR", expYear)
            }
        startActivityForResult(
            Intent(this, CardInfoActivity::class.java)
                .addFlags(0)
                .putExtras(bundle),
            0
        )
    }

    override fun openAccountInfo() {
        startActivityForResult(
            Intent(this, AccountInfoActivity::class.java)
                .addFlags(0),
            1
        )
    }

    /**
     * Each listener keeps the activity it was built with and only forwards the click.
     */
    private class NavigationClickListener(private val activity: BillingInfoActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.finish()
    }

    private class BankAccountClickListener(private val activity: BillingInfoActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.openAccountInfo()
    }

    private class CreditCardClickListener(private val activity: BillingInfoActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.openCardInfo()
    }

    private class PromoCodeClickListener(private val activity: BillingInfoActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.openPromoCode()
    }
}
