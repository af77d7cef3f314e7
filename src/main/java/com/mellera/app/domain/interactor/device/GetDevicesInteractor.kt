package com.mellera.app.domain.interactor.device

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Device
import io.reactivex.Observable
import javax.inject.Inject

/** The devices registered for the signed-in user's push notifications. */
class GetDevicesInteractor @Inject constructor(private val api: ApiService) {

    fun execute(): Observable<List<Device>> = api.getDevices().map { it.get() }
}
