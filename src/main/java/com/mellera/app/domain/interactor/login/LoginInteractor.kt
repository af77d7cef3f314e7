/*
 * Posts the credentials as a JSON:API document, stores the returned session, then unwraps it for
 * the caller.
 */
package com.mellera.app.domain.interactor.login

import com.mellera.app.core.session.UserSession
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.SessionRequest
import com.mellera.app.data.model.api.SessionResponse
import io.reactivex.Observable
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Opens a session; the token and the user are kept in the UserSession. */
class LoginInteractor @Inject constructor(private val api: ApiService, private val userSession: UserSession) {

    /**
     * doOnNext runs before map, so the UserSession holds the new session by the time a subscriber
     * sees the SessionResponse. A failed request reaches neither step and stores nothing.
     */
    fun login(email: String, password: String): Observable<SessionResponse> =
            api.login(ObjectDocument(SessionRequest(email, password)))
                    .doOnNext { userSession.startSession(it) }
                    .map { it.get() }
}
