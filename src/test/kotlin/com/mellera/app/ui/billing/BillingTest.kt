/*
 * Tests an assignee's billing settings: adding and removing a card, adding a bank account,
 * Stripe's refusal of bad bank details, and promo codes. The billing screen is driven through an
 * ActivityController. Opening a row pauses and stops billing, launches the screen the tap started,
 * and on return restarts billing, so each row is checked after billing comes back to the front.
 */
package com.mellera.app.ui.billing

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitForText
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.settings.accountinfo.AccountInfoActivity
import com.mellera.app.ui.settings.billinginfo.BillingInfoActivity
import com.mellera.app.ui.settings.cardinfo.CardInfoActivity
import com.mellera.app.ui.settings.promocode.PromoCodeActivity
import com.stripe.android.view.CardInputWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class BillingTest {

    /**
     * Reads what the app stored for the signed-in user.
     */
    private fun session() = UserSession(RuntimeEnvironment.getApplication())

    /** The billing screen of a newly signed-in assignee (country au). */
    private fun billing(): ActivityController<BillingInfoActivity> {
        logIn(newAccount(userType = "assignee"))
        // setup takes the billing screen through create, start and resume.
        return Robolectric.buildActivity(BillingInfoActivity::class.java).setup()
    }

    /**
     * All texts shown inside the row with this id.
     */
    private fun ActivityController<BillingInfoActivity>.row(id: Int) = texts(get().findViewById<View>(id))

    /** Taps the row and launches the screen it opens, billing going to the background. */
    private inline fun <reified A : Activity> ActivityController<BillingInfoActivity>.open(row: Int): A {
        get().findViewById<View>(row).performClick()
        // Billing is pushed to the background as a real switch of screens would do, so that
        // restart below is a legal lifecycle move.
        pause().stop()
        // Launches the intent the row's tap started.
        return launch(shadowOf(get()).nextStartedActivity)
    }

    /** Back on billing once the screen has closed. */
    private fun ActivityController<BillingInfoActivity>.backFrom(screen: Activity) {
        waitUntil("the screen to close") { screen.isFinishing }
        // Restarting brings billing to the front again, and the rows asserted afterwards show the
        // updated values.
        restart().start().resume()
    }

    /**
     * Each form field wraps its own EditText with id infoText, so the text goes into that inner
     * field.
     */
    private fun Activity.type(field: Int, text: String) =
            findViewById<View>(field).findViewById<EditText>(R.id.infoText).setText(text)

    /** Fills the payout form (born 5 March 1990) and saves it. */
    private fun AccountInfoActivity.save(accountNumber: String, routingNumber: String) {
        // The tap shows a DialogFragment tagged "datePicker"; idling lets its transaction commit
        // before the fragment is looked up.
        findViewById<View>(R.id.dateOfBirth).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        with((supportFragmentManager.findFragmentByTag("datePicker") as DialogFragment).dialog as DatePickerDialog) {
            // DatePicker months count from zero, so 2 is March, giving the 1990-03-05 the session
            // is later checked for.
            updateDate(1990, 2, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        type(R.id.bankAccount, accountNumber)
        type(R.id.routingNumber, routingNumber)
        val save = findViewById<View>(R.id.save)
        // The save button must already be enabled once the date and both numbers are filled.
        assertTrue(save.isEnabled)
        save.performClick()
    }

    @Test
    fun cardAddedShowsItsBrandAndLastFourOnBillingAndCanBeRemoved() {
        val billing = billing()
        val add = billing.open<CardInfoActivity>(R.id.creditCard)
        add.findViewById<View>(R.id.menuSaveCard).performClick()
        // Saving with an empty card input must leave the screen open.
        assertFalse("nothing entered, nothing saved", add.isFinishing)
        with(add.findViewById<CardInputWidget>(R.id.cardInput)) {
            // 4242 4242 4242 4242 is Stripe's Visa test number, which billing later shows as "Visa
            // ending in 4242".
            setCardNumber("4242 4242 4242 4242")
            setExpiryDate(12, 2040)
            setCvcCode("123")
        }
        add.findViewById<View>(R.id.menuSaveCard).performClick()
        billing.backFrom(add)
        assertTrue(billing.row(R.id.creditCard).contains("Visa ending in 4242"))

        val saved = billing.open<CardInfoActivity>(R.id.creditCard)
        saved.findViewById<View>(R.id.removeCardButton).performClick()
        billing.backFrom(saved)
        // With the card removed, the row goes back to the prompt that a card is needed to make
        // payments.
        assertTrue(billing.row(R.id.creditCard).contains(saved.getString(R.string.needed_to_make_payments)))
    }

    @Test
    fun bankAccountAddedShowsItsBankAndLastFour() {
        val billing = billing()
        val account = billing.open<AccountInfoActivity>(R.id.bankAccount)
        val routing = account.findViewById<View>(R.id.routingNumber).findViewById<EditText>(R.id.infoText)
        // An Australian assignee gets a BSB field for the routing number, which starts empty.
        assertEquals("BSB", routing.hint.toString())
        assertEquals("", routing.text.toString())
        account.save("000123456789", "082902")
        // The save is only known to be done once the stored date of birth changes.
        waitUntil("the user update") { session().dateOfBirth == "1990-03-05" }
        account.onBackPressed()
        billing.backFrom(account)
        // The row shows the bank name and the last four digits of 000123456789.
        assertTrue(billing.row(R.id.bankAccount).contains("TEST BANK AU ending in 6789"))
    }

    @Test
    fun bankDetailsStripeRefusesShowItsReason() {
        logIn(newAccount(userType = "assignee"))
        val account = launch<AccountInfoActivity>()
        // An account number of two digits is too short; the message on screen comes from the
        // backend's refusal.
        account.save("12", "082902")
        waitForText(account, "at least 4 of them")
        // Nothing is stored for the bank account after the refusal.
        assertTrue(session().lastBaDigits.isEmpty())
    }

    @Test
    fun promoCodeRaisesThePromoBalance() {
        val billing = billing()
        assertTrue(billing.row(R.id.promoCode).contains("Balance: \$0"))
        val promo = billing.open<PromoCodeActivity>(R.id.promoCode)
        // WELCOME10 must raise the promo balance from $0 to $10.
        promo.type(R.id.promoCodeInput, "WELCOME10")
        promo.findViewById<View>(R.id.applyCode).performClick()
        billing.backFrom(promo)
        assertTrue(billing.row(R.id.promoCode).contains("Balance: \$10"))
    }

    @Test
    fun unknownPromoCodeShowsTheBackendsError() {
        // newAccount is called with its default user type.
        logIn(newAccount())
        val promo = launch<PromoCodeActivity>()
        promo.type(R.id.promoCodeInput, "NOSUCHCODE")
        promo.findViewById<View>(R.id.applyCode).performClick()
        waitForText(promo, "Promo code is invalid")
        // An unknown code shows the backend's error and keeps the screen open.
        assertFalse(promo.isFinishing)
    }
}
