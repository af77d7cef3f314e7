/*
 * Loads the user's licences from the interactor and splits them into an active and an expired list
 * for LicenseView. It also routes row clicks and add requests back to the view. start must come
 * first: it sets up the toolbar and then starts the load. LicensesLoadedConsumer then refills the
 * lists and sets which sections appear, and whether the list or the empty view is shown.
 */
package com.mellera.app.ui.edit_profile.license

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.license.LicenseInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.License
import com.mellera.app.data.model.api.Status
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class LicensePresenter @Inject
constructor(view: LicenseView,
            prefs: Preferences,
            private val licenseInteractor: LicenseInteractor,
            private val compositeDisposable: CompositeDisposable) : BasePresenter<LicenseView>(view, prefs) {

    // Public and mutable. LicensesLoadedConsumer refills both on each load.
    val activeLicences: MutableList<License> = mutableListOf()
    val expiredLicences: MutableList<License> = mutableListOf()

    fun onLicenceClicked(license: License) {
        view.showLicenceDetail(license)
    }

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    fun loadLicences() {
        licenseInteractor.licenses
            .bindView(view)
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, LicensesLoadedConsumer(this)))
    }

    fun start() {
        view.setupToolbar()
        loadLicences()
    }

    fun onAddLicenceClicked() {
        view.openAddLicence()
    }

    /** Expired and revoked licences are listed apart from the rest. */
    private class LicensesLoadedConsumer(private val presenter: LicensePresenter) : (List<License>) -> Unit {
        override fun invoke(licenses: List<License>) {
            // partition puts matches first. With one expired, one revoked and one other licence,
            // expired gets two and active gets one, and both sections show.
            val (expired, active) = licenses.partition { it.status == Status.expired || it.status == Status.revoked }
            with(presenter) {
                // Cleared and refilled in place, so the list objects handed to the view are the
                // presenter's same two on every load.
                activeLicences.apply { clear(); addAll(active) }
                expiredLicences.apply { clear(); addAll(expired) }
                view.setActiveLicences(activeLicences)
                view.setExpiredLicences(expiredLicences)
                view.showActiveLicences(active.isNotEmpty())
                view.showExpiredLicences(expired.isNotEmpty())
                // An empty result hides both sections and the list and shows only the empty view.
                view.showLicenceList(licenses.isNotEmpty())
                view.showEmptyView(licenses.isEmpty())
            }
        }
    }
}
