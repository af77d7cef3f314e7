/*
 * Sends user changes and mirrors the backend's answer locally.
 */
package com.mellera.app.core.interactors.user

import com.mellera.app.core.session.UserSession
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UserRequest
import io.reactivex.Observable
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Changes the signed-in user; the UserSession keeps the user the backend returns. */
class UpdateUserInteractor @Inject constructor(private val api: ApiService, private val userSession: UserSession) {

    /**
     * doOnNext writes the returned user to UserSession before subscribers see it, so later reads
     * of its getters reflect the update; on error nothing is saved.
     */
    fun updateUser(request: UserRequest): Observable<SessionResponse> =
            api.updateUser(ObjectDocument(request)).doOnNext { userSession.save(it) }
}
