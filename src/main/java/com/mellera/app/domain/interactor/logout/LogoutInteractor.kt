package com.mellera.app.domain.interactor.logout

import com.mellera.app.core.session.UserSession
import com.mellera.app.data.api.ApiService
import io.reactivex.Observable
import javax.inject.Inject

/** Ends the session on the backend, then forgets it here. */
class LogoutInteractor @Inject constructor(private val api: ApiService, private val userSession: UserSession) {

    fun execute(): Observable<Unit> = api.logout().doOnComplete { userSession.clear() }.toSingleDefault(Unit).toObservable()
}
