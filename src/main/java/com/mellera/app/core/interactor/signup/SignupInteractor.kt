/*
 * Sends the new user's fields to the backend and, on success, starts the session before the caller
 * sees the user.
 */
package com.mellera.app.core.interactor.signup

import com.mellera.app.core.session.UserSession
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UserRequest
import io.reactivex.Observable
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Creates an account and its session; the token and the user are kept in the UserSession. */
class SignupInteractor @Inject constructor(private val api: ApiService, private val userSession: UserSession) {

    /**
     * doOnNext runs before map, so startSession still gets the whole document and can read the
     * token from its meta; the caller receives only the SessionResponse.
     */
    fun signup(email: String, password: String, firstName: String, lastName: String, phoneNumber: String,
               userType: String, country: String): Observable<SessionResponse> =
            api.signup(ObjectDocument(UserRequest(email = email, password = password, firstName = firstName,
                    lastName = lastName, phoneNumber = phoneNumber, userType = userType, country = country)))
                    .doOnNext { userSession.startSession(it) }
                    .map { it.get() }
}
