/*
 * Calls a presenter makes on the address search screen. They set up and reset the search, show or
 * clear the Google location suggestions, and toggle the clear button. They also hand back the
 * location the user chose.
 */
package com.mellera.app.ui.dashboard.requester.request.shared.request_address_details

import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.google.GoogleLocationResult
import com.mellera.app.ui.BaseView

interface FindAddressView : BaseView {
    fun initViews()
    fun resetSearch()
    fun showAddresses(addresses: List<GoogleLocationResult>)
    fun clearSuggestions()
    fun setClearButtonVisible(visible: Boolean)
    fun returnChosenLocation(chosenLocation: Location)
}
