/*
 * Account info screen where the user enters name, date of birth and bank details and sees a
 * summary of the bank account on file. Each text input streams its changes into the presenter,
 * which decides when save is enabled, and the toolbar's save item has the presenter send the bank
 * account to Stripe. onCreate asks the presenter to load user data; the presenter then calls
 * initializeView, which builds the toolbar and listeners, before it pushes names, the bank summary
 * and the date of birth into the views.
 */
package com.mellera.app.ui.settings.accountinfo

import android.os.Bundle
import android.view.View
import com.mellera.app.R
import com.mellera.app.core.extensions.gone
import com.mellera.app.core.extensions.visible
import com.mellera.app.extensions.views.showKeyboard
import com.mellera.app.ui.BaseActivity
import com.stripe.android.Stripe
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_account_info.*

class AccountInfoActivity: BaseActivity<AccountInfoPresenter>(), AccountInfoView {
    @Inject override lateinit var presenter: AccountInfoPresenter
    @Inject lateinit var stripe: Stripe
    override val layoutId: Int = R.layout.activity_account_info

    private fun setupListeners() {
        // The date field can't be typed into; clicking it opens a DatePickerFragment instead.
        dateOfBirth.setEditable(false)
        dateOfBirth.setOnClickListener { view ->
            val fragment = DatePickerFragment()
            fragment.show(supportFragmentManager, "datePicker")
        }

        firstNameInput.setOnClickListener {
            it.showKeyboard()
        }
        // Every text change is forwarded, and the presenter's setter then rechecks whether save is
        // enabled.
        firstNameInput.textChanges().subscribe { text ->
            presenter.setFirstName(text.toString())
        }

        lastNameInput.setOnClickListener {
            it.showKeyboard()
        }
        lastNameInput.textChanges().subscribe { text ->
            presenter.setLastName(text.toString())
        }

        bankAccount.setOnClickListener {
            it.showKeyboard()
        }
        bankAccount.textChanges().subscribe { text ->
            presenter.setBankAccount(text.toString())
        }

        routingNumber.setOnClickListener {
            it.showKeyboard()
        }
        routingNumber.textChanges().subscribe { text ->
            presenter.setRoutingNumber(text.toString())
        }
    }

    private fun setupToolbar() {
        toolbar.setTitle(R.string.account_info)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            finishNoAnim()
        }

        // The menu must be inflated before setSaveEnabled looks up the save item, and save starts
        // disabled until the presenter finds every field filled.
        toolbar.inflateMenu(R.menu.menu_account_info)
        setSaveEnabled(false)
        // Any menu item click submits, since the items are not told apart; the keyboard is hidden
        // first.
        toolbar.setOnMenuItemClickListener {
            hideKeyboard()
            presenter.submitBankAccount(stripe)
            true
        }
    }

    override fun showBankAccountError() {
        // With no bank account on file, the summary field is simply hidden.
        currentBankAccount.gone()
    }

    override fun setSaveEnabled(enabled: Boolean) {
        val button = toolbar.findViewById<View>(R.id.save)
        button.isEnabled = enabled
    }

    override fun showNames(firstName: String, lastName: String) {
        firstNameInput.setContentText(firstName)
        lastNameInput.setContentText(lastName)
    }

    override fun initializeView() {
        setupToolbar()
        setupListeners()
        // The presenter picks the hint from the session's country, for example the BSB placeholder
        // for "au".
        routingNumber.setContentHint(getString(presenter.getRoutingPlaceholder()))
        currentBankAccount.setEditable(false)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // loadUserData calls back into initializeView, so the toolbar and listeners are set up
        // from here, after super.onCreate.
        presenter.loadUserData()
    }

    override fun showBankAccount(bankAccountNumber: String) {
        currentBankAccount.setContentText(bankAccountNumber)
        currentBankAccount.visible()

        // Once an account is shown, the header switches to the text for an existing bank account.
        descriptionText.setText(R.string.bank_account_present_header)
    }

    override fun showDateOfBirth(dateString: String) {
        dateOfBirth.setContentText(dateString)
    }

}
