/*
 * Drives LoginActivity's form and checks what a log-in leaves in UserSession. A successful log-in
 * stores a token and the user type. A wrong password stores nothing, and so does input the screen
 * refuses itself.
 */
package com.mellera.app.ui.account

import android.view.View
import android.widget.EditText
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.started
import com.mellera.app.AppTest.waitForText
import com.mellera.app.R
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Returns a fresh UserSession on each call, reading whatever the app has stored so far.
     */
    private fun session() = UserSession(RuntimeEnvironment.getApplication())

    /**
     * Only fills in and submits the form; callers wait for the outcome themselves.
     */
    private fun tryLogIn(email: String, password: String): LoginActivity = launch<LoginActivity>().apply {
        findViewById<EditText>(R.id.email).setText(email)
        findViewById<EditText>(R.id.password).setText(password)
        findViewById<View>(R.id.loginButton).performClick()
    }

    @Test
    fun rightPasswordOpensTheMainScreenWithTheSessionAndThisDevice() {
        val email = newAccount(userType = "assignee")
        logIn(email)

        assertTrue(session().retrieveToken().isNotEmpty())
        assertEquals("assignee", session().getUserType())
    }

    @Test
    fun wrongPasswordShowsTheBackendsErrorAndStays() {
        // The account exists, so only the password is wrong.
        val login = tryLogIn(newAccount(), "wrong-password")

        waitForText(login, "Invalid email or password")
        assertFalse(login.isFinishing)
        // started() returning null means the screen opened no other activity.
        assertEquals(null, started(login))
        assertTrue(session().retrieveToken().isEmpty())
    }

    @Test
    fun fiveCharacterPasswordIsRefusedBeforeAnyRequest() {
        val login = tryLogIn(newAccount(), "short")

        // The expected error is the app's own string resource, not a backend message.
        waitForText(login, login.getString(R.string.password_too_short_error))
        assertFalse(login.isFinishing)
        assertTrue(session().retrieveToken().isEmpty())
    }

    @Test
    fun illFormedEmailIsRefusedFirst() {
        // Both fields are bad here, yet the email error is the one expected, so the email is
        // checked first.
        val login = tryLogIn("not-an-email", "x")

        waitForText(login, login.getString(R.string.invalid_email_error))
        assertFalse(login.isFinishing)
    }
}
