package com.mellera.app.domain.interactor.device

import com.mellera.app.data.api.ApiService
import io.reactivex.Observable
import javax.inject.Inject

/** Removes a device from the signed-in user's devices. */
class DeleteDeviceInteractor @Inject constructor(private val api: ApiService) {

    fun execute(deviceId: String): Observable<Unit> = api.deleteDevice(deviceId).toSingleDefault(Unit).toObservable()
}
