package com.mellera.app.core.interactor.device

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Device
import io.reactivex.Observable
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Registers this device for the signed-in user's push notifications. */
class CreateDeviceInteractor @Inject constructor(private val api: ApiService) {

    fun createDevice(device: Device): Observable<Device> = api.createDevice(ObjectDocument(device))
}
