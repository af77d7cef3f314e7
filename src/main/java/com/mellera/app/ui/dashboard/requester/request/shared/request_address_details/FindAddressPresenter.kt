/*
 * Turns typed address text into suggestion lists for the view. Text of three or more characters
 * goes into a PublishSubject. The debounced subscription made by onViewReady passes only the last
 * value of a typing burst to searchAddress. searchAddress queries the interactor and sends matches
 * to the view or errors to errorHandler. Search subscriptions are kept in disposables so a clear
 * can cancel them, and a tapped result becomes a Location that goes back to the view.
 */
package com.mellera.app.ui.dashboard.requester.request.shared.request_address_details

import com.mellera.app.core.extensions.addTo
import com.mellera.app.core.extensions.applySchedulers
import com.mellera.app.core.interactor.google.GoogleLocationInteractor
import com.mellera.app.core.model.location.Location
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.google.GoogleLocationResult
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

class FindAddressPresenter @Inject constructor(view: FindAddressView,
                           prefs: Preferences,
                           private val googleLocationInteractor: GoogleLocationInteractor) : BasePresenter<FindAddressView>(view, prefs) {

    /**
     * A PublishSubject only reaches current subscribers, so text pushed before
     * observeSearchSubject runs is dropped.
     */
    private val delayedPublishSubject = PublishSubject.create<String>()

    private val disposables = CompositeDisposable()

    fun onViewReady() {
        view.initViews()
        observeSearchSubject()
    }

    /**
     * clear disposes the held searches but leaves the container usable for later ones.
     */
    override fun releaseResources() = disposables.clear()

    fun onClearClick() {
        view.resetSearch()
        // Cancelling in-flight searches keeps late results from refilling the list just emptied.
        releaseResources()
    }

    // Searches start at three characters; shorter input only updates the clear button
    fun onSearchTextChanged(address: String) {
        // For example, "Ma" only shows the clear button, "Mai" is sent for search, and "" clears
        // the suggestions.
        if (address.length >= 3) {
            delayedPublishSubject.onNext(address)
        } else if (address.isEmpty()) {
            view.clearSuggestions()
        } else {
            view.setClearButtonVisible(true)
        }
    }

    private fun observeSearchSubject() {
        // Typing "Mai" then "Main" within 500 ms searches only "Main", 500 ms after the last
        // change.
        delayedPublishSubject.debounce(500, TimeUnit.MILLISECONDS)
            .applySchedulers()
            .subscribe(DelayedSearchObserver(this))

    }

    private fun searchAddress(input: String) {
        googleLocationInteractor.search(input)
                    .applySchedulers()
                    .subscribe(SearchSuccessConsumer(this), SearchErrorConsumer(errorHandler::handle))
                    .addTo(disposables)
    }

    fun onLocationSelected(location: GoogleLocationResult) = view.returnChosenLocation(Location.fromGoogleResult(location))

    /** Text that stood still for 500 ms is searched. */
    private class DelayedSearchObserver(private val presenter: FindAddressPresenter) : Observer<String> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(address: String) = presenter.searchAddress(address)
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    private class SearchSuccessConsumer(private val presenter: FindAddressPresenter) : Consumer<List<GoogleLocationResult>> {
        override fun accept(addresses: List<GoogleLocationResult>) = presenter.view.showAddresses(addresses)
    }

    private class SearchErrorConsumer(private val onError: (Throwable) -> Unit) : Consumer<Throwable> {
        override fun accept(error: Throwable) = onError(error)
    }
}
