/*
 * Holds the country code being edited, fills it from the user session and sends it as a user
 * update when asked to save. The view must call loadUserCountry first, since that call is what
 * triggers initView. A successful update calls back onCountryChangeSuccess.
 */
package com.mellera.app.ui.edit_profile.change_country

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.user.UpdateUserInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UserRequest
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ChangeCountryPresenter @Inject
constructor(view: ChangeCountryView,
            prefs: Preferences,
            private val updateUserInteractor: UpdateUserInteractor,
            private val userSession: UserSession,
            private val compositeDisposable: CompositeDisposable) : BasePresenter<ChangeCountryView>(view, prefs) {

    // Set by loadUserCountry and by the activity's radio listener; saveCountry sends whatever it
    // holds.
    var countryCode: String? = null

    fun loadUserCountry() {
        // Loaded first: initView checks the radio button of this code.
        this.countryCode = userSession.country
        view.initView()
    }

    fun saveCountry() {
        updateUserInteractor.updateUser(UserRequest(country = countryCode))
            .bindView(view)
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, CountryChangeConsumer(this)))
    }

    override fun releaseResources() {
        // Disposes every subscription held in the composite and leaves it reusable.
        compositeDisposable.clear()
    }

    private class CountryChangeConsumer(private val presenter: ChangeCountryPresenter) : (SessionResponse) -> Unit {
        /**
         * The response body is ignored; only success matters.
         */
        override fun invoke(user: SessionResponse) = presenter.view.onCountryChangeSuccess()
    }
}
