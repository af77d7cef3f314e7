/*
 * Lets the user search for an address and returns the picked one to the caller as an activity
 * result. presenter.onViewReady calls initViews here, which sets up the toolbar, location
 * permission, the suggestion list and a stream of the typed text. Each text change goes to the
 * presenter, which debounces, searches and sends matches back through showAddresses. A tapped
 * suggestion comes back converted through returnChosenLocation. Location updates start once
 * permission is held and stop in onDestroy.
 */
package com.mellera.app.ui.dashboard.requester.request.shared.request_address_details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.widget.textChanges
import com.mellera.app.R
import com.mellera.app.core.extensions.hide
import com.mellera.app.core.extensions.show
import com.mellera.app.core.manager.JobManager
import com.mellera.app.core.location.LocationManager
import com.google.android.gms.location.LocationCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import android.view.View
import javax.inject.Inject
import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.google.GoogleLocationResult
import com.mellera.app.ui.BaseActivity
import com.mellera.app.util.InputFieldHelper
import com.mellera.app.util.locationPermissions
import kotlinx.android.synthetic.main.activity_find_address.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class FindAddressActivity : BaseActivity<FindAddressPresenter>(), FindAddressView {

    override val layoutId = R.layout.activity_find_address

    @Inject override lateinit var presenter: FindAddressPresenter

    lateinit var jobManager: JobManager

    @Inject lateinit var locationManager: LocationManager

    /**
     * Created in setupSuggestionList; resetSearch, showAddresses and clearSuggestions use it and
     * would fail before initViews runs.
     */
    private lateinit var addressSuggestionsAdapter: AddressSuggestionsAdapter

    private val permissionCallbacks = FindAddressPermissionCallbacks(this)

    private val locationListener = FindAddressLocationCallback(this)

    private val searchCallback = SearchCallback(this)

    private val suggestionClickListener = SuggestionClickListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter calls back initViews and then subscribes to its debounced search stream.
        presenter.onViewReady()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions passes the outcome to permissionCallbacks, whose grant handler calls
        // requestLocationPermission again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallbacks)
    }

    override fun initViews() {
        setupToolbar()
        requestLocationPermission()
        // The list is set up before the input because textChanges emits the current text on
        // subscription. The resulting empty-text call clears the adapter, which must exist by
        // then.
        setupSuggestionList()
        setupSearchInput()
        InputFieldHelper.configureInput(address)
    }

    private fun setupToolbar() {
        toolbar.setTitle(getString(R.string.find_address))
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener(FindAddressNavigationClickListener(this))
    }

    private fun setupSearchInput() {
        clearButton.setOnClickListener(ClearButtonClickListener(this))
        address.textChanges()
            .subscribe(SearchTextObserver(this))
    }

    private fun setupSuggestionList() {
        addressSuggestionsAdapter = AddressSuggestionsAdapter(emptyList(), suggestionClickListener)
        addressSuggestionList.layoutManager = LinearLayoutManager(this)
        addressSuggestionList.adapter = addressSuggestionsAdapter
    }

    private fun startLocationUpdates() {
        locationManager.init(this)
        locationManager.startLocationUpdates(locationListener)
    }

    // Request code 0 identifies the location permission request
    @AfterPermissionGranted(0)
    private fun requestLocationPermission() {
        // Only the first entry of locationPermissions is checked and requested.
        if (EasyPermissions.hasPermissions(this, locationPermissions[0])) {
            startLocationUpdates()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location_distance_rationale), 0, locationPermissions[0])
        }
    }

    override fun onDestroy() {
        // Updates are stopped before the activity is torn down, since initViews may have started
        // them.
        locationManager.stopLocationUpdates()
        super.onDestroy()
    }

    override fun resetSearch() {
        // Clearing the text also emits an empty string to the presenter, which clears the
        // suggestions once more.
        address.setText("")
        setClearButtonVisible(false)
        addressSuggestionsAdapter.clear()
    }

    override fun showAddresses(addresses: List<GoogleLocationResult>) = addressSuggestionsAdapter.setAddresses(addresses)

    override fun clearSuggestions() {
        setClearButtonVisible(false)
        addressSuggestionsAdapter.clear()
    }

    override fun setClearButtonVisible(visible: Boolean) {
        if (visible) clearButton.show() else clearButton.hide()
    }

    override fun returnChosenLocation(chosenLocation: Location) {
        // The activity's own intent is replaced by a new one holding only the location under
        // EXTRA_ADDRESS; RESULT_OK and finish deliver it to the caller's onActivityResult.
        intent = Intent()
        intent.putExtra("EXTRA_ADDRESS", chosenLocation)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /** Granted: location updates start. */
    private class FindAddressPermissionCallbacks(private val activity: FindAddressActivity) : EasyPermissions.PermissionCallbacks {
        /**
         * Any granted request code leads here; the second call finds the permission and starts
         * location updates.
         */
        override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) = activity.requestLocationPermission()
        override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
    }

    /** The phone's position while the screen searches; nothing here reads it yet. */
    private class FindAddressLocationCallback(private val activity: FindAddressActivity) : LocationCallback()

    /** Matches found: they are offered. */
    private class SearchCallback(private val activity: FindAddressActivity) : (List<GoogleLocationResult>) -> Unit {
        override fun invoke(addresses: List<GoogleLocationResult>) = activity.showAddresses(addresses)
    }

    /** A suggestion was tapped: it becomes the chosen address. */
    private class SuggestionClickListener(private val activity: FindAddressActivity) : (GoogleLocationResult) -> Unit {
        /**
         * The presenter converts the result to a Location and calls returnChosenLocation, which
         * closes this screen.
         */
        override fun invoke(address: GoogleLocationResult) = activity.presenter.onLocationSelected(address)
    }

    private class FindAddressNavigationClickListener(private val activity: FindAddressActivity) : View.OnClickListener {
        override fun onClick(v: View?) = activity.finish()
    }

    private class ClearButtonClickListener(private val activity: FindAddressActivity) : View.OnClickListener {
        /**
         * The presenter empties the field and list and cancels running searches.
         */
        override fun onClick(v: View?) = activity.presenter.onClearClick()
    }

    /** Each change of the text typed goes to the presenter. */
    private class SearchTextObserver(private val activity: FindAddressActivity) : Observer<CharSequence> {
        override fun onSubscribe(d: Disposable) {}
        /**
         * Each edit reaches onSearchTextChanged, and so does the initial text; errors from the
         * text stream are ignored.
         */
        override fun onNext(text: CharSequence) = activity.presenter.onSearchTextChanged(text.toString())
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }
}
