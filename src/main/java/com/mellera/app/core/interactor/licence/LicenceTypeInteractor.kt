/*
 * Passes the backend's licence type map through untouched, with no scheduling of its own.
 */
package com.mellera.app.core.interactor.licence

import com.mellera.app.data.api.ApiService
import io.reactivex.Observable
import javax.inject.Inject

/** Licence type names by id. */
class LicenceTypeInteractor @Inject constructor(private val api: ApiService) {

    fun execute(): Observable<Map<Int, String>> = api.getLicenseTypes()
}
