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
import com.mellera.app.core.manager.LocationManager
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

    override lateinit var presenter: FindAddressPresenter

    lateinit var jobManager: JobManager

    lateinit var locationManager: LocationManager

    private lateinit var addressSuggestionsAdapter: AddressSuggestionsAdapter

    private val permissionCallbacks = FindAddressPermissionCallbacks(this)

    private val locationListener = FindAddressLocationCallback(this)

    private val searchCallback = SearchCallback(this)

    private val suggestionClickListener = SuggestionClickListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onViewReady()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallbacks)
    }

    override fun initViews() {
        setupToolbar()
        requestLocationPermission()
        setupSuggestionList()
        setupSearchInput()
        InputFieldHelper.setup(address)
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
        locationManager.bind(this)
        locationManager.addCallback(locationListener)
    }

    // Request code 0 identifies the location permission request
    @AfterPermissionGranted(0)
    private fun requestLocationPermission() {
        if (EasyPermissions.hasPermissions(this, locationPermissions()[0])) {
            startLocationUpdates()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location_distance_rationale), 0, locationPermissions()[0])
        }
    }

    override fun resetSearch() {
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
        intent = Intent()
        intent.putExtra("EXTRA_ADDRESS", chosenLocation)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
