/*
 * Deletes the card and keeps the returned user in UserSession.
 */
package com.mellera.app.core.interactors.stripe

import com.mellera.app.core.session.UserSession
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.SessionResponse
import io.reactivex.Observable
import javax.inject.Inject

/** Removes the user's card. */
class DeleteStripeTokenInteractor @Inject constructor(private val api: ApiService, private val userSession: UserSession) {

    /**
     * unit is ignored; saving the response stores the card fields as the backend returns them.
     */
    fun delete(unit: Unit): Observable<SessionResponse> = api.deleteCard().doOnNext { userSession.save(it) }
}
