package com.mellera.app.core.interactors.password

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.ChangePasswordRequest
import io.reactivex.Observable
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Sets a new password with the token from a reset link. */
class ChangePasswordInteractor @Inject constructor(private val api: ApiService) {

    fun changePassword(token: String, password: String): Observable<Unit> =
            api.changePassword(ObjectDocument(ChangePasswordRequest(password, token))).toSingleDefault(Unit).toObservable()
}
