/*
 * Lets the user view, add or remove a payment card. onCreate hands the three intent extras to
 * CardInfoPresenter, which calls initViews and then picks a mode. A stored card is shown read-only
 * with a remove button; otherwise the card input stays editable and the save menu item is shown.
 * Saving goes from the toolbar menu through a Stripe token, and removing goes from the remove
 * button. The presenter finishes the screen once either succeeds.
 */
package com.mellera.app.ui.settings.cardinfo

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.ui.BaseActivity
import com.stripe.android.Stripe
import com.stripe.android.view.CardInputWidget
import javax.inject.Inject

class CardInfoActivity : BaseActivity<CardInfoPresenter>(), CardInfoView {

    @Inject
    override lateinit var presenter: CardInfoPresenter

    /**
     * Handed to the presenter on each save so it can create the card token.
     */
    @Inject
    lateinit var stripe: Stripe

    override val layoutId = R.layout.activity_card_info

    override fun initViews() {
        setupToolbar()
        bindRemoveButton()
    }

    private fun bindRemoveButton() {
        findViewById<Button>(R.id.removeCardButton)
            .setOnClickListener(RemoveCardClickListener(this))
    }

    /**
     * The menu is inflated here, so initViews must run before setSaveMenuVisible looks up
     * menuSaveCard inside the toolbar.
     */
    private fun setupToolbar() = with(findViewById<Toolbar>(R.id.toolbar)) {
        setTitle(R.string.card_info)
        setNavigationIcon(R.drawable.ic_arrow_back)
        setNavigationOnClickListener(NavigationClickListener(this@CardInfoActivity))
        inflateMenu(R.menu.menu_card_info)
        setOnMenuItemClickListener(MenuItemClickListener(this@CardInfoActivity))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become null digits and a month and year of 0, which the presenter reads
        // as no stored card.
        val ccDigits: String? = intent.getStringExtra("EXTRA_CC_DIGITS")
        val expMonth: Int = intent.getIntExtra("EXTRA_EXP_MONTH", 0)
        val expYear: Int = intent.getIntExtra("EXTRA_EXP_YEAR", 0)

        presenter.onCardEntered(ccDigits, expMonth, expYear)
    }

    override fun showCardInfo(ccDigits: String, expMonth: Int, expYear: Int) {
        findViewById<TextView>(R.id.cardInfoScreenDescription)
            .setText(getString(R.string.credit_card_present_header))
        with(findViewById<CardInputWidget>(R.id.cardInput)) {
            // Only the last digits are known, so for example "4242" is shown as "**** 4242".
            setCardNumber("**** $ccDigits")
            setExpiryDate(expMonth, expYear)
        }
    }

    override fun setSaveMenuVisible(visible: Boolean) {
        if (visible) {
            findViewById<Toolbar>(R.id.toolbar)
                .findViewById<View>(R.id.menuSaveCard)
                .show()
        } else {
            findViewById<Toolbar>(R.id.toolbar)
                .findViewById<View>(R.id.menuSaveCard)
                .hide()
        }
    }

    /**
     * While a stored card is shown the input is disabled, so the card can only be removed, not
     * edited. Without a card the input is enabled again.
     */
    override fun setRemoveButtonVisible(visible: Boolean) {
        if (visible) {
            findViewById<Button>(R.id.removeCardButton).show()
            with(findViewById<CardInputWidget>(R.id.cardInput)) {
                isEnabled = false
            }
        } else {
            findViewById<Button>(R.id.removeCardButton).hide()
            with(findViewById<CardInputWidget>(R.id.cardInput)) {
                isEnabled = true
            }
        }
    }

    private class RemoveCardClickListener(private val activity: CardInfoActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.presenter.deleteCard()
    }

    private class NavigationClickListener(private val activity: CardInfoActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.finish()
    }

    /** Saves the card entered; an incomplete entry (no card) is left as it is. */
    private class MenuItemClickListener(private val activity: CardInfoActivity) : Toolbar.OnMenuItemClickListener {
        /**
         * Every menu item takes this path, because the item is not checked. Returning true marks
         * the click as handled.
         */
        override fun onMenuItemClick(item: MenuItem): Boolean {
            activity.findViewById<CardInputWidget>(R.id.cardInput).card?.let { activity.presenter.saveCard(it, activity.stripe) }
            return true
        }
    }
}
