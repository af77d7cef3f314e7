/*
 * Drives the licence screens under Robolectric. An assignee adds a licence by picking a type from
 * a dialog, an expiry date from a date picker and a photo from a faked camera result, then finds
 * it in the licence list and opens its detail view. The other tests check two cases: saving
 * without a type keeps the screen open behind a message, and an account with no licences sees only
 * the empty view. Each test logs in a fresh account first, because the screens read the session.
 */
package com.mellera.app.ui.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.AppTest.idle
import com.mellera.app.AppTest.launch
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.press
import com.mellera.app.AppTest.texts
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.R
import com.mellera.app.ui.edit_profile.license.LicenseActivity
import com.mellera.app.ui.edit_profile.license.add_licence.AddLicenceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LicenceTest {

    /**
     * Saving goes through the toolbar menu item, as a user would press it, rather than through the
     * activity's save code directly.
     */
    private fun AddLicenceActivity.save() = findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)

    @Test
    fun licenceAddedWithAPhotoIsListedWithItsTypeAndExpiry() {
        logIn(newAccount(userType = "assignee"))
        val add = launch<AddLicenceActivity>()

        add.findViewById<View>(R.id.licenceTypeLayout).performClick()
        waitUntil("the licence types") { ShadowDialog.getLatestDialog() is AlertDialog }
        val types = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The type is picked by matching each adapter item's text, so the test does not depend on
        // where Drone pilot sits in the list.
        types.performItemClick(null, (0 until types.adapter.count).first { types.adapter.getItem(it) == "Drone pilot" }, 0)
        add.findViewById<View>(R.id.expiryDateLayout).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months start at zero, so month 0 is January and the list later has to
            // show 2031-01-15.
            updateDate(2031, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        add.findViewById<View>(R.id.buttonTakeLicensePhoto).performClick()
        val camera = shadowOf(add).nextStartedActivityForResult
        // No camera runs, so the test fills the file the activity prepared for the photo before
        // handing back RESULT_OK. The image view must then become visible.
        add.photoFile!!.writeBytes(ByteArray(64) { it.toByte() })
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.imageLicense).visibility)
        assertEquals("Drone pilot", add.findViewById<TextView>(R.id.textAddLicenceType).text.toString())
        add.save()

        // The list is launched only after the add screen finishes, so it reads the licence that
        // was just saved.
        waitUntil("the licence to be saved") { add.isFinishing }
        val list = launch<LicenseActivity>()
        waitUntil("the list") { list.findViewById<RecyclerView>(R.id.recyclerViewActiveLicences).childCount == 1 }
        assertTrue(texts(list).containsAll(listOf("Drone pilot", "2031-01-15")))
        list.findViewById<RecyclerView>(R.id.recyclerViewActiveLicences).getChildAt(0).performClick()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.oneLicenceView).visibility)
        assertEquals("Drone pilot", list.findViewById<TextView>(R.id.textLicenceTypeName).text.toString())
        // Back on the detail view returns to the list inside the same activity, as the visibility
        // check after it shows.
        list.onBackPressed()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.licenceList).visibility)
    }

    @Test
    fun savingWithoutATypeShowsTheMessageAndStays() {
        logIn(newAccount())
        val add = launch<AddLicenceActivity>()
        add.save()
        idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog has to show the app's own string for a missing licence type, and dismissing
        // it must leave the screen open.
        assertEquals(add.getString(R.string.license_add_license_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(add.isFinishing)
    }

    @Test
    fun noLicencesShowsTheEmptyView() {
        logIn(newAccount())
        val list = launch<LicenseActivity>()
        waitUntil("the empty view") { list.findViewById<View>(R.id.emptyLicenseView).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.findViewById<View>(R.id.licenceList).visibility)
    }
}
