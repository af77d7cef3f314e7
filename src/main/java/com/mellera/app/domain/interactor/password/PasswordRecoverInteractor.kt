package com.mellera.app.domain.interactor.password

import com.mellera.app.data.api.ApiService
import io.reactivex.Observable
import javax.inject.Inject

/** Asks the backend to mail a password-reset link to the address. */
class PasswordRecoverInteractor @Inject constructor(private val api: ApiService) {

    fun recover(email: String): Observable<Unit> = api.recoverPassword(mapOf("email" to email)).toSingleDefault(Unit).toObservable()
}
