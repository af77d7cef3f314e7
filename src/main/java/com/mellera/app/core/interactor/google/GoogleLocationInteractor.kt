package com.mellera.app.core.interactor.google

import android.content.Context
import com.mellera.app.R
import com.mellera.app.data.api.GeocodingService
import com.mellera.app.data.model.api.google.GoogleLocationResult
import io.reactivex.Observable
import javax.inject.Inject

/** The places whose address matches the text typed, by the geocoding API. */
class GoogleLocationInteractor @Inject constructor(private val geocoding: GeocodingService, private val context: Context) {

    fun search(address: String): Observable<List<GoogleLocationResult>> =
            geocoding.geocode(address, context.getString(R.string.google_maps_key)).map { it.results }
}
