package com.mellera.app.ui.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.waitForStart
import com.mellera.app.AppTest.waitForText
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.ui.forgotpass.ForgotPassActivity
import com.mellera.app.ui.login.LoginActivity
import com.mellera.app.ui.reset_password.ResetPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PasswordTest {

    /** Asks for a reset link from the log-in screen, as the user would; both screens close. */
    private fun requestResetLink(email: String): String {
        val login = launch<LoginActivity>()
        login.findViewById<EditText>(R.id.email).setText(email)
        login.findViewById<View>(R.id.forgotPassButton).performClick()
        // The intent is kept so the same one can be handed back along with the result below.
        val forgotIntent = shadowOf(login).nextStartedActivity
        val forgot = launch<ForgotPassActivity>(forgotIntent)
        // The address typed on the log-in screen must arrive pre-filled here.
        assertEquals(email, forgot.findViewById<EditText>(R.id.emailField).text.toString())
        forgot.findViewById<View>(R.id.sendButton).performClick()

        waitUntil("the screen to close") { forgot.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).resultCode)
        // Robolectric does not deliver activity results by itself; feeding RESULT_OK back is what
        // makes the log-in screen close.
        shadowOf(login).receiveResult(forgotIntent, Activity.RESULT_OK, null)
        assertTrue(login.isFinishing)
        // The token is matched as the word characters after token=; the !! fails the test if no
        // such link was mailed.
        return Regex("mellera://reset_password\\?token=\\w+").find(backend.outbox.last { it.to == email }.body)!!.value
    }

    private fun reset(link: String, password: String): ResetPasswordActivity {
        val reset = launch<ResetPasswordActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // Lets the screen finish handling the link before the fields are filled.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        reset.findViewById<EditText>(R.id.passwordInput).setText(password)
        reset.findViewById<EditText>(R.id.passwordConfirmationInput).setText(password)
        reset.findViewById<View>(R.id.createPasswordButton).performClick()
        return reset
    }

    @Test
    fun resetLinkChangesThePasswordOnce() {
        val email = newAccount()
        val link = requestResetLink(email)

        val reset = reset(link, "brand-new")
        waitForStart(reset, LoginActivity::class.java)
        assertTrue(reset.isFinishing)
        // The new password must now log in.
        logIn(email, "brand-new")

        // Opening the same link a second time must be refused.
        val again = reset(link, "another1")
        waitForText(again, "Reset password token is invalid")
        val old = launch<LoginActivity>().apply {
            findViewById<EditText>(R.id.email).setText(email)
            // secret1 is tried as the earlier password, which must no longer work.
            findViewById<EditText>(R.id.password).setText("secret1")
            findViewById<View>(R.id.loginButton).performClick()
        }
        waitForText(old, "Invalid email or password")
    }

    @Test
    fun linkWithoutParametersShowsTheErrorAndLeadsToLogIn() {
        val reset = launch<ResetPasswordActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("mellera://reset_password")))
        // The dialog may appear only after launch returns, so the test polls for it.
        waitUntil("the error dialog") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("no parameters"))
        // Confirming the dialog is what starts LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(reset).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgotPasswordRefusesAnIllFormedAddressAndShowsAnUnknownOne() {
        val forgot = launch<ForgotPassActivity>()
        forgot.findViewById<EditText>(R.id.emailField).setText("nobody@")
        forgot.findViewById<View>(R.id.sendButton).performClick()
        // nobody@ is refused by the screen itself.
        waitForText(forgot, forgot.getString(R.string.invalid_email_error))

        forgot.findViewById<EditText>(R.id.emailField).setText("nobody@example.com")
        forgot.findViewById<View>(R.id.sendButton).performClick()
        // A well-formed address with no account gets the backend's message, and the screen stays
        // open.
        waitForText(forgot, "We couldn't find an account with that email")
        assertFalse(forgot.isFinishing)
    }

    @Test
    fun mismatchedNewPasswordsAreRefusedHere() {
        // The token is arbitrary; the mismatch is expected to be caught on this screen.
        val reset = launch<ResetPasswordActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("mellera://reset_password?token=abc")))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        reset.findViewById<EditText>(R.id.passwordInput).setText("secret1")
        reset.findViewById<EditText>(R.id.passwordConfirmationInput).setText("secret2")
        reset.findViewById<View>(R.id.createPasswordButton).performClick()
        waitForText(reset, reset.getString(R.string.passwords_dont_match_error))
    }
}
