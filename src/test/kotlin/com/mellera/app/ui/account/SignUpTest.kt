/*
 * Walks SignUpActivity's paged form and checks three things: the session a successful sign-up
 * stores, the backend's error for a taken email, and a page's own input check. type(), next() and
 * signUp() are extension functions on the activity. Each page's field is found inside its
 * container view, and the floating button moves the pager on. signUp() fills the pages in order,
 * ticks the terms and submits.
 */
package com.mellera.app.ui.account

import android.view.View
import android.widget.EditText
import com.mellera.app.AppTest
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.waitForStart
import com.mellera.app.AppTest.waitForText
import com.mellera.app.R
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.signup.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    /**
     * Pages reuse R.id.inputField, so the field is looked up inside the named container to reach
     * the right one.
     */
    private fun SignUpActivity.type(field: Int, text: String) =
            findViewById<View>(field).findViewById<EditText>(R.id.inputField).setText(text)

    private fun SignUpActivity.next() = findViewById<View>(R.id.fab).performClick()

    /** Fills every page, from the account type to the ticked terms, and creates the account. */
    private fun SignUpActivity.signUp(type: Int, email: String) {
        // The account type is the first page and is chosen by clicking its button.
        findViewById<View>(type).performClick()
        next()
        type(R.id.nameView, "Ann")
        next()
        type(R.id.surnameView, "Lee")
        next()
        findViewById<View>(R.id.countryUs).performClick()
        next()
        type(R.id.phoneView, "0400000000")
        next()
        type(R.id.emailView, email)
        next()
        type(R.id.passwordView, "secret1")
        findViewById<View>(R.id.termsCheck).performClick()
        findViewById<View>(R.id.createAccountButton).performClick()
    }

    @Test
    fun newRequesterEndsOnTheMainScreenWithAStoredSession() {
        val signUp = launch<SignUpActivity>()
        // newEmail() gives an address the backend has not seen yet.
        signUp.signUp(R.id.requesterButton, AppTest.newEmail())

        waitForStart(signUp, MainActivity::class.java)
        val session = UserSession(RuntimeEnvironment.getApplication())
        assertTrue(session.retrieveToken().isNotEmpty())
        assertEquals("requester", session.getUserType())
        // The values us and Ann Lee come from the country and name pages that signUp() filled in.
        assertEquals("us", session.country)
        assertEquals("Ann Lee", session.getUserName())
    }

    @Test
    fun takenEmailShowsTheBackendsErrorAndStays() {
        val signUp = launch<SignUpActivity>()
        // newAccount() registers the address first, so signing up with it again must fail.
        signUp.signUp(R.id.assigneeButton, newAccount())

        waitForText(signUp, "Email has already been taken")
        // peek leaves the queue untouched; null means nothing was started.
        assertEquals(null, shadowOf(signUp).peekNextStartedActivity())
        assertTrue(UserSession(RuntimeEnvironment.getApplication()).retrieveToken().isEmpty())
    }

    @Test
    fun nameTooShortIsRefusedOnItsPage() {
        val signUp = launch<SignUpActivity>()
        // Moves from the first page straight to the name page, with no account type chosen.
        signUp.next()
        signUp.type(R.id.nameView, "A")
        signUp.next()

        waitForText(signUp, signUp.getString(R.string.invalid_name_error))
        // Item 1 is the name page, so the pager did not move on.
        assertEquals(1, signUp.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
    }
}
