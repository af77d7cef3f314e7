package com.mellera.app.core.interactors.stripe

import com.mellera.app.core.session.UserSession
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UserRequest
import io.reactivex.Observable
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Makes a Stripe card token the user's card; the UserSession keeps the card's details. */
class SendStripeTokenInteractor @Inject constructor(private val api: ApiService, private val userSession: UserSession) {

    fun sendToken(token: String): Observable<SessionResponse> =
            api.sendCardToken(ObjectDocument(UserRequest(stripeToken = token))).doOnNext { userSession.save(it) }
}
