/*
 * Posts the bank-account request and keeps the returned user locally.
 */
package com.mellera.app.core.interactors.bankaccount

import com.mellera.app.core.session.UserSession
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.SessionResponse
import com.mellera.app.data.model.api.UserRequest
import io.reactivex.Observable
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Makes a Stripe bank-account token (in the request's stripeToken) the user's payout account. */
class SendBankAccountTokenInteractor @Inject constructor(private val api: ApiService, private val userSession: UserSession) {

    /**
     * doOnNext saves the returned user, including the bank name and the last four digits, into
     * UserSession before the caller gets it.
     */
    fun sendToken(request: UserRequest): Observable<SessionResponse> =
            api.sendBankAccountToken(ObjectDocument(request)).doOnNext { userSession.save(it) }
}
