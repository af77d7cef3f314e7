/*
 * Wraps a licence request in a JSON:API object document, posts it, and passes the backend's
 * licence on as an Observable.
 */
package com.mellera.app.domain.interactor.license

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.License
import com.mellera.app.data.model.api.LicenseRequest
import io.reactivex.Observable
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Adds a licence whose photo is already uploaded. */
class CreateLicenseInteractor @Inject constructor(private val api: ApiService) {

    /**
     * Nothing is kept locally: each call makes a new request.
     */
    fun execute(request: LicenseRequest): Observable<License> = api.createLicense(ObjectDocument(request))
}
