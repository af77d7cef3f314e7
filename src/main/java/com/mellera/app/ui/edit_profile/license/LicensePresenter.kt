package com.mellera.app.ui.edit_profile.license

import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactors.license.LicenseInteractor
import com.mellera.app.core.session.Preferences
import com.mellera.app.data.model.api.License
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class LicensePresenter @Inject
constructor(view: LicenseView,
            prefs: Preferences,
            private val licenseInteractor: LicenseInteractor,
            private val compositeDisposable: CompositeDisposable) : BasePresenter<LicenseView>(view, prefs) {

    // Public and mutable. Nothing in this class fills or clears them.
    val activeLicences: MutableList<License> = mutableListOf()
    val expiredLicences: MutableList<License> = mutableListOf()

    fun onLicenceClicked(license: License) {
        view.showLicenceDetail(license)
    }

    override fun releaseResources() {
        compositeDisposable.clear()
    }

    fun loadLicences() {
        // Results go to LicensesLoadedConsumer and errors to errorHandler.
        licenseInteractor.getLicences()
            .bindView(view)
            .subscribe(ObservableSubscriber(compositeDisposable, errorHandler, LicensesLoadedConsumer(this)))
    }

    fun start() {
        // The toolbar is ready before the licence request starts.
        view.setupToolbar()
        loadLicences()
    }

    fun onAddLicenceClicked() {
        view.openAddLicence()
    }
}
