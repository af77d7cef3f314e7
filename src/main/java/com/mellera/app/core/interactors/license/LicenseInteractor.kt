/*
 * Unwraps the licence list from its response document.
 */
package com.mellera.app.core.interactors.license

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.License
import io.reactivex.Observable
import javax.inject.Inject

/** The signed-in user's licences. */
class LicenseInteractor @Inject constructor(private val api: ApiService) {

    /**
     * This is a getter, so each read builds a new request stream.
     */
    val licenses: Observable<List<License>>
        get() = api.getLicenses().map { it.get() }
}
