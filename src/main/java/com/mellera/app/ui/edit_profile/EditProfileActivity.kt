/*
 * Shows the signed-in user's profile for editing. onCreate asks the presenter to load the profile;
 * the presenter calls initView to build the toolbar and listeners, then fills in the first name,
 * last name and phone fields. Each field's text stream feeds the presenter, which holds the
 * current values, and the toolbar save item asks the presenter to save. On success the screen
 * shows a toast, finishes and opens MainActivity. Back, the close icon and the password, country
 * and licenses rows all go through the presenter, which calls the view back to finish or to start
 * the matching activity.
 */
package com.mellera.app.ui.edit_profile

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mellera.app.R
import com.mellera.app.core.utils.ViewUtils
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.edit_profile.change_country.ChangeCountryActivity
import com.mellera.app.ui.edit_profile.change_password.ChangePasswordActivity
import com.mellera.app.ui.edit_profile.license.LicenseActivity
import com.mellera.app.ui.main.MainActivity
import com.mellera.app.ui.shared.views.MelleRaInfo
import com.mellera.app.ui.shared.views.MelleRaInput
import io.reactivex.functions.Consumer
import javax.inject.Inject

class EditProfileActivity : BaseActivity<EditProfilePresenter>(), EditProfileView {

	@Inject override lateinit var presenter: EditProfilePresenter

	override val layoutId = R.layout.activity_edit_profile

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		presenter.loadProfile()
	}

	override fun onBackPressed() {
		// Back does not call the superclass. Closing goes through the presenter, which finishes
		// this view, the same path the close icon takes.
		presenter.close()
	}

	override fun initView() {
		setupToolbar()
		// Runs before the presenter writes the session values into the fields, so the text streams
		// are already subscribed when those values are set.
		setupListeners()
	}

	private fun setupListeners() {
		val changePassword = findViewById<MelleRaInput>(R.id.changePassword)
		changePassword.setOnClickListener(ChangePasswordClickListener(this))

		val changeCountry = findViewById<MelleRaInput>(R.id.changeCountry)
		changeCountry.setOnClickListener(ChangeCountryClickListener(this))

		val licenses = findViewById<MelleRaInput>(R.id.licenses)
		licenses.setOnClickListener(LicensesClickListener(this))

		val firstName = findViewById<MelleRaInfo>(R.id.firstNameInput)
		firstName.textChanges().subscribe(FirstNameConsumer(this))

		val lastName = findViewById<MelleRaInfo>(R.id.lastNameInput)
		lastName.textChanges().subscribe(LastNameConsumer(this))

		val phoneNo = findViewById<MelleRaInfo>(R.id.phoneNumberInput)
		phoneNo.textChanges().subscribe(PhoneNumberConsumer(this))
	}

	private fun setupToolbar() {
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		toolbar.title = getString(R.string.edit_profile)
		toolbar.navigationIcon = ViewUtils.loadIcon(this, R.drawable.ic_close)
		toolbar.setNavigationOnClickListener(CloseClickListener(this))
		// The subtitle is the user name from the session, read once when the toolbar is built.
		toolbar.subtitle = presenter.getSubtitle()

		toolbar.inflateMenu(R.menu.menu_edit_profile)
		toolbar.setOnMenuItemClickListener(SaveMenuItemListener(this))
	}

	override fun setLastName(lastName: String) {
		val lastNameInput = findViewById<MelleRaInfo>(R.id.lastNameInput)
		lastNameInput.setContentText(lastName)
	}

	override fun setFirstName(firstName: String) {
		val firstNameInput = findViewById<MelleRaInfo>(R.id.firstNameInput)
		firstNameInput.setContentText(firstName)
	}

	override fun setPhoneNo(phoneNo: String) {
		val phoneNoInput = findViewById<MelleRaInfo>(R.id.phoneNumberInput)
		phoneNoInput.setContentText(phoneNo)
	}

	override fun showLicenseCount(count: Int) {
		val licensesInput = findViewById<MelleRaInput>(R.id.licenses)
		// The license count is formatted into the license_licenses_number string resource, so
		// wording changes belong there.
		val content = getString(R.string.license_licenses_number, count)
		licensesInput.setInputContent(content)
	}

	override fun openChangeCountry() {
		val countryActivityIntent = Intent(this, ChangeCountryActivity::class.java)
		startActivity(countryActivityIntent.addFlags(0))
	}

	override fun openChangePassword() {
		val passwordActivityIntent = Intent(this, ChangePasswordActivity::class.java)
		startActivity(passwordActivityIntent.addFlags(0))
	}

	override fun openLicenses() {
		val licenseActivityIntent = Intent(this, LicenseActivity::class.java)
		startActivity(licenseActivityIntent.addFlags(0))
	}

	override fun showSaveSuccess() {
		val successMessage = getString(R.string.edit_profile_success)
		ViewUtils.showToast(successMessage)

		// The toast is shown first, then this screen finishes and MainActivity is started from it.
		finish()
		val mainActivityIntent = Intent(this, MainActivity::class.java)
		startActivity(mainActivityIntent.addFlags(0))
	}

	/**
	 * Each listener and consumer below keeps a reference to the activity and forwards one event to
	 * the presenter, which decides what happens.
	 */
	private class ChangePasswordClickListener(private val activity: EditProfileActivity) : View.OnClickListener {
		override fun onClick(v: View) = activity.presenter.openChangePassword()
	}

	private class ChangeCountryClickListener(private val activity: EditProfileActivity) : View.OnClickListener {
		override fun onClick(v: View) = activity.presenter.openChangeCountry()
	}

	private class LicensesClickListener(private val activity: EditProfileActivity) : View.OnClickListener {
		override fun onClick(v: View) = activity.presenter.openLicenses()
	}

	/**
	 * Each emitted text replaces the presenter's current value for that field, and saveChanges
	 * compares that value with the one loaded from the session.
	 */
	private class FirstNameConsumer(private val activity: EditProfileActivity) : Consumer<CharSequence> {
		override fun accept(text: CharSequence) = activity.presenter.setFirstName(text.toString())
	}

	private class LastNameConsumer(private val activity: EditProfileActivity) : Consumer<CharSequence> {
		override fun accept(text: CharSequence) = activity.presenter.setLastName(text.toString())
	}

	private class PhoneNumberConsumer(private val activity: EditProfileActivity) : Consumer<CharSequence> {
		override fun accept(text: CharSequence) = activity.presenter.setPhoneNo(text.toString())
	}

	private class CloseClickListener(private val activity: EditProfileActivity) : View.OnClickListener {
		override fun onClick(v: View) = activity.presenter.close()
	}

	private class SaveMenuItemListener(private val activity: EditProfileActivity) : Toolbar.OnMenuItemClickListener {
		override fun onMenuItemClick(item: MenuItem): Boolean {
			activity.presenter.saveChanges()
			return true
		}
	}
}
