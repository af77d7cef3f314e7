package com.mellera.app.data.api

import com.mellera.app.data.model.api.google.GoogleLocationResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** The Google Geocoding web API (plain JSON), at the geocoding_base_url setting. */
interface GeocodingService {

    @GET("geocode/json")
    fun geocode(@Query("address") address: String, @Query("key") key: String): Observable<GoogleLocationResponse>
}
