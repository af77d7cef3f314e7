package com.mellera.app.data.services.firebase

import com.mellera.app.AppTest.backend
import com.mellera.app.AppTest.logIn
import com.mellera.app.AppTest.newAccount
import com.mellera.app.AppTest.waitUntil
import com.mellera.app.MelleRaApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProxyFirebaseMessagingServiceTest {

    @Test
    fun theNextLogInRegistersTheDeviceWithANewToken() {
        val email = newAccount()
        MelleRaApp.appComponent.tokenManager().saveToken("fcm-token-1")
        logIn(email)
        waitUntil("the device with the new token") { backend.deviceTokens(email) == listOf("fcm-token-1") }
    }
}
