/*
 * Backs the profile screen. loadProfile sets up the view, stores the session's first name, last
 * name and phone as the initial values, shows them and starts loading licenses. The view's text
 * streams overwrite the current values through the three setters, and saveChanges compares them
 * with the initial values to decide whether to send an update. Network results come back through
 * callback classes that call the view, and releaseResources clears the shared disposable
 * container.
 */
package com.mellera.app.ui.edit_profile

import com.mellera.app.core.interactors.license.LicenseInteractor
import com.mellera.app.core.interactors.user.UpdateUserInteractor
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.model.api.License
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UserRequest
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class EditProfilePresenter
@Inject constructor(
		view: EditProfileView,
		prefs: Preferences,
		private val userSession: UserSession,
		private val updateUserInteractor: UpdateUserInteractor,
		private val compositeDisposable: CompositeDisposable,
		private val licenseInteractor: LicenseInteractor)
	: BasePresenter<EditProfileView>(view, prefs) {

	// These are set only through the setters. saveChanges reads all three, so the view's text
	// streams must have set them before save is pressed, or the lateinit read throws.
	private lateinit var firstName: String
	private lateinit var lastName: String
	private lateinit var phoneNo:String

	private lateinit var initialFirstName: String
	private lateinit var initialLastName: String
	private lateinit var initialPhoneNo : String

	fun loadProfile() {
		view.initView()

		// These initial values stay fixed for the screen's life and are the baseline for every
		// save check.
		initialFirstName = userSession.firstName
		initialLastName = userSession.lastName
		initialPhoneNo = userSession.phoneNo
		view.setFirstName(initialFirstName)
		view.setLastName(initialLastName)
		view.setPhoneNo(initialPhoneNo)

		loadLicenses()
	}

	fun loadLicenses() {
		licenseInteractor.licenses
			.bindView(view)
			.subscribe(ObservableSubscriber(compositeDisposable,
			                        errorHandler,
			                        LicensesCallback(this)))
	}

	fun setPhoneNo(updatedPhoneNumber:String) {
		phoneNo = updatedPhoneNumber
	}

	fun setFirstName(updatedFirstName: String) {
		firstName = updatedFirstName
	}

	fun setLastName(updatedLastName: String) {
		lastName = updatedLastName
	}

	fun close() {
		view.finish()
	}

	fun saveChanges() {
		// A name counts as changed only when it differs from its initial value and is not empty.
		// The phone counts as changed on any difference, including an empty value.
		val firstNameChanged = initialFirstName != firstName && !firstName.isEmpty()
		val lastNameChanged = initialLastName != lastName && !lastName.isEmpty()

		// Example: the initial values are Sam, Reed and 123, and the user clears the first name
		// and sets the phone to 456. Neither name counts as changed but the phone does, so Sam,
		// Reed and 456 are sent. When nothing has changed, no request is sent and the screen stays
		// open.
		if(firstNameChanged || lastNameChanged || (initialPhoneNo != phoneNo) ) {

			// All three values are sent, not just the changed ones; a name cleared to empty is sent as it was.
			val userUpdateRequest = UserRequest(firstName = firstName.ifEmpty { initialFirstName }, lastName = lastName.ifEmpty { initialLastName }, phoneNumber = phoneNo)

			updateUserInteractor.updateUser(userUpdateRequest)
				.bindView(view)
				.subscribe(ObservableSubscriber(compositeDisposable,
				                        errorHandler,
				                        SaveCallback(this)))

		}
	}

	fun openLicenses() {
		view.openLicenses()
	}

	fun openChangePassword() {
		view.openChangePassword()
	}

	fun openChangeCountry() {
		view.openChangeCountry()
	}

	fun getSubtitle(): String = userSession.getUserName()

	override fun releaseResources() {
		// This clears the same container given to both subscribers above, so it ends any license
		// load or save still running.
		compositeDisposable.clear()
	}

	private class LicensesCallback(private val presenter: EditProfilePresenter) : (List<License>) -> Unit {
		override fun invoke(licenses: List<License>) = presenter.view.showLicenseCount(licenses.size)
	}

	private class SaveCallback(private val presenter: EditProfilePresenter) : (SessionResponse) -> Unit {
		/**
		 * The response itself is not used; success only triggers the view's toast and navigation.
		 */
		override fun invoke(user: SessionResponse) = presenter.view.showSaveSuccess()
	}
}
