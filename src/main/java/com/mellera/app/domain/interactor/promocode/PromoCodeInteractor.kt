package com.mellera.app.domain.interactor.promocode

import com.mellera.app.core.session.UserSession
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.SessionResponse
import io.reactivex.Observable
import javax.inject.Inject

/** Applies a promo code; the UserSession keeps the raised promotional credit. */
class PromoCodeInteractor @Inject constructor(private val api: ApiService, private val userSession: UserSession) {

    fun execute(code: String): Observable<SessionResponse> =
            api.applyPromoCode(mapOf("code" to code)).doOnNext { userSession.save(it) }
}
