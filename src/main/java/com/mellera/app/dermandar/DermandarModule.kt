/*
 * Bridges React Native to DermandarActivity and relays its result back to JavaScript. A JavaScript
 * call to startPanorama opens the activity. A local "onFinishPanorama" broadcast then arrives
 * here, and its "URL" extra is re-emitted as a JavaScript event with the same name.
 */
package com.mellera.app.dermandar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

class DermandarModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // If the extra is missing this is null, and null is emitted to JavaScript unchanged.
            val url = intent.getStringExtra("URL")
            reactApplicationContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("onFinishPanorama", url)
        }
    }
    /**
     * JavaScript looks up this module by the returned name.
     */
    override fun getName(): String {
        return "DermandarPano"
    }
    override fun initialize() {
        super.initialize()
        // Must be paired with the unregister in invalidate, or the receiver outlives the module.
        LocalBroadcastManager.getInstance(reactApplicationContext).registerReceiver(mMessageReceiver, IntentFilter("onFinishPanorama"))
    }

    override fun invalidate() {
        LocalBroadcastManager.getInstance(reactApplicationContext).unregisterReceiver(mMessageReceiver)
        super.invalidate()
    }


    @ReactMethod
    fun startPanorama() {
        val intent = Intent(reactApplicationContext, DermandarActivity::class.java)
        // The start comes from the application context rather than an activity, so Android
        // requires a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        reactApplicationContext.startActivity(intent)
    }
}
