/*
 * Holds the account info form's state and turns it into two server calls. The activity feeds each
 * field through the setters, and each setter rechecks whether save is enabled. On save, the bank
 * details go to Stripe for a token; BankAccountCallback passes the token to sendBankAccountToken,
 * whose success triggers updateUserInfo with the date of birth and the session's names, and that
 * call turns the progress indicator off when done. Non-empty names typed in are written straight
 * to the UserSession.
 */
package com.mellera.app.ui.settings.accountinfo

import com.mellera.app.R
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.bankaccount.SendBankAccountTokenInteractor
import com.mellera.app.core.interactors.user.UpdateUserInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.model.api.UserRequest
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.BankAccount
import com.stripe.android.model.Token
import io.reactivex.disposables.CompositeDisposable
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import java.util.Locale

class AccountInfoPresenter(view: AccountInfoView,
                           prefs: Preferences,
                           private val userSession: UserSession,
                           private val updateUserInteractor: UpdateUserInteractor,
                           private val sendBankAccountTokenInteractor: SendBankAccountTokenInteractor,
                           private val compositeDisposable: CompositeDisposable)
    : BasePresenter<AccountInfoView>(view, prefs) {

    private var firstName = ""
    private var lastName = ""
    private var bankAccount = ""
    private var routingNumber = ""
    /**
     * Today's date stands for "not chosen yet": updateSaveButton keeps save disabled while the
     * date equals LocalDate.now().
     */
    private var dateOfBirth = LocalDate.now()

    private fun sendBankAccountToken(token: String) {
        val request = UserRequest(
                stripeToken = token
        )

        // The user update is chained after a successful token send, so the two requests run one
        // after the other.
        sendBankAccountTokenInteractor.sendToken(request).bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, { updateUserInfo() }))
    }

    private fun showBankAccountSummary() {
        // The summary has three lines: the names held in this presenter, the session's bank name,
        // and the last digits behind a mask.
        if (userSession.lastBaDigits.isNotEmpty()) {
            view.showBankAccount("$firstName $lastName \n${userSession.bankName} \n***** ${userSession.lastBaDigits}")
        } else {
            view.showBankAccountError()
        }
    }

    private fun updateUserInfo() {
        // The names come from the session, which setFirstName and setLastName update with
        // non-empty input.
        val request = UserRequest(
                dateOfBirth = dateOfBirth,
                firstName = userSession.firstName,
                lastName = userSession.lastName
        )

        // This is the end of the save chain, where the progress shown in submitBankAccount is
        // turned off.
        updateUserInteractor.updateUser(request).bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, { view.showProgress(false) }))
    }

    private fun updateSaveButton() {
        // Save needs all four text fields non-empty and a date other than today. For example, a
        // birth date loaded from the session, together with typed names and both bank fields,
        // enables it.
        view.setSaveEnabled(bankAccount.isNotEmpty() &&
                routingNumber.isNotEmpty() &&
                dateOfBirth != LocalDate.now() &&
                firstName.isNotEmpty() &&
                lastName.isNotEmpty())
    }

    fun setRoutingNumber(routingNumber: String) {
        this.routingNumber = routingNumber
        updateSaveButton()
    }

    fun loadUserData() {
        firstName = userSession.firstName
        lastName = userSession.lastName
        // The view is initialized before any data is pushed, so the toolbar and listeners exist
        // when the names, summary and date arrive.
        view.initializeView()
        view.showNames(firstName, lastName)

        showBankAccountSummary()

        if (userSession.dateOfBirth.isNotEmpty()) {
            // LocalDate.parse expects ISO form such as 1990-04-12 and throws
            // DateTimeParseException otherwise; an empty session date leaves today's sentinel in
            // place.
            setDateOfBirth(LocalDate.parse(userSession.dateOfBirth))
        }
    }

    fun getRoutingPlaceholder(): Int {
        return when(userSession.country) {
            "au" -> R.string.bsb_placeholder
            else -> R.string.routing_number_placeholder
        }
    }

    fun setFirstName(firstName: String) {
        // Empty text is ignored, so clearing the field keeps the last non-empty name and leaves
        // save as it was.
        if (firstName.isNotEmpty()) {
            this.firstName = firstName
            userSession.firstName = firstName
            updateSaveButton()
        }
    }

    fun setLastName(lastName: String) {
        // The stored name changes only for non-empty text, but unlike setFirstName, save is
        // rechecked either way.
        if (lastName.isNotEmpty()) {
            this.lastName = lastName
            userSession.lastName = lastName
        }
        updateSaveButton()
    }

    fun setDateOfBirth(date: LocalDate) {
        dateOfBirth = date
        // The date is shown with US English short month names, for example 12 April 1990 as "Apr
        // 12, 1990".
        view.showDateOfBirth("${date.month.getDisplayName(TextStyle.SHORT, Locale.US)} ${date.dayOfMonth}, ${date.year}")
        updateSaveButton()
    }

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    fun setBankAccount(bankAccount: String) {
        this.bankAccount = bankAccount
        updateSaveButton()
    }

    fun submitBankAccount(stripe: Stripe) {
        // Only "au" maps to Australia and AUD; every other country, including an empty one, is
        // sent as US and USD.
        val countryCode = when (userSession.country) {
            "au" -> "AU"
            else -> "US"
        }

        val currencyCode = when (userSession.country) {
            "au" -> "AUD"
            else -> "USD"
        }
        val accountNumber = bankAccount
        val routingNumber = this.routingNumber
        val bankAccountParams = BankAccount(accountNumber, countryCode, currencyCode, routingNumber)
        // Progress is shown before the asynchronous Stripe call; BankAccountCallback.onError or
        // the end of updateUserInfo turns it off.
        view.showProgress(true)
        stripe.createBankAccountToken(bankAccountParams, BankAccountCallback(this))
    }

    /** The bank account's token goes to the backend; Stripe's refusal is shown. */
    private class BankAccountCallback(private val presenter: AccountInfoPresenter) : TokenCallback {
        /**
         * Only the token's id is forwarded to the backend request.
         */
        override fun onSuccess(token: Token) = presenter.sendBankAccountToken(token.id)

        override fun onError(error: Exception) {
            presenter.view.showProgress(false)
            presenter.errorHandler.handle(error)
        }
    }
}
