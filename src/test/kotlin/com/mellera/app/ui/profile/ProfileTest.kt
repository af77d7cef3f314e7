/*
 * Checks that edits on the profile screens reach the stored session or the backend: name and
 * phone, password, and country. Each screen's fields are compound views with an inner infoText
 * EditText, and each save goes through the toolbar menu. Two small helpers therefore type into a
 * field and fire a menu item. Results are read back through a new UserSession on the test
 * application, or by logging in again with the changed password.
 */
package com.mellera.app.ui.profile

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.waitForStart
import com.mellera.app.AppTest.waitForText
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.core.session.UserSession
import com.mellera.app.ui.edit_profile.EditProfileActivity
import com.mellera.app.ui.edit_profile.change_country.ChangeCountryActivity
import com.mellera.app.ui.edit_profile.change_password.ChangePasswordActivity
import com.mellera.app.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * A new session object is made for each read, so the values come from what the app stored, not
     * from an object the test kept.
     */
    private fun session() = UserSession(RuntimeEnvironment.getApplication())

    private fun android.app.Activity.type(field: Int, text: String) =
            findViewById<View>(field).findViewById<EditText>(R.id.infoText).setText(text)

    private fun android.app.Activity.menuItem(id: Int) =
            findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    @Test
    fun nameAndPhoneChangePersist() {
        logIn(newAccount())
        val profile = launch<EditProfileActivity>()
        // The form is expected to open already filled with the account's first name, Ann.
        assertEquals("Ann", profile.findViewById<View>(R.id.firstNameInput).findViewById<EditText>(R.id.infoText).text.toString())

        profile.type(R.id.firstNameInput, "Anna")
        profile.type(R.id.phoneNumberInput, "0411111111")
        profile.menuItem(R.id.saveButton)

        waitForStart(profile, MainActivity::class.java)
        assertEquals(profile.getString(R.string.edit_profile_success), ShadowToast.getTextOfLatestToast())
        assertEquals("Anna", session().firstName)
        assertEquals("0411111111", session().phoneNo)
    }

    @Test
    fun passwordChangeLetsTheNewPasswordLogIn() {
        val email = newAccount()
        logIn(email)
        val change = launch<ChangePasswordActivity>()
        val save = change.findViewById<View>(R.id.saveButton)
        // The save item stays hidden until all three password fields are filled. It is checked
        // both before the typing and after it.
        assertEquals(View.GONE, save.visibility)
        change.type(R.id.currentPassword, "secret1")
        change.type(R.id.newPassword, "changed1")
        change.type(R.id.newPasswordConfirmation, "changed1")
        assertEquals(View.VISIBLE, save.visibility)
        change.menuItem(R.id.saveButton)

        waitUntil("the screen to close") { change.isFinishing }
        // Logging in with the new password is the test's proof that the backend accepted the
        // change.
        logIn(email, "changed1")
    }

    @Test
    fun wrongCurrentPasswordShowsTheBackendsError() {
        logIn(newAccount())
        val change = launch<ChangePasswordActivity>()
        change.type(R.id.currentPassword, "not-mine")
        change.type(R.id.newPassword, "changed1")
        change.type(R.id.newPasswordConfirmation, "changed1")
        change.menuItem(R.id.saveButton)

        // The message shown is the backend's own error text, and the screen must stay open.
        waitForText(change, "Current password is invalid")
        assertFalse(change.isFinishing)
    }

    @Test
    fun countryChangePersists() {
        logIn(newAccount())
        val change = launch<ChangeCountryActivity>()
        change.findViewById<View>(R.id.us).performClick()
        change.menuItem(R.id.saveButton)

        waitUntil("the screen to close") { change.isFinishing }
        assertEquals("us", session().country)
    }
}
