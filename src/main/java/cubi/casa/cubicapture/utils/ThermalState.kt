/*
 * Reads the device thermal status through PowerManager, both as a one-off heat check and as a
 * listener that forwards each change to a callback as a StatusCode. The started flag makes every
 * later start return early, so at most one listener is registered, and destroy removes it only if
 * it was registered.
 */
package cubi.casa.cubicapture.utils

import android.content.Context
import android.os.PowerManager

class ThermalState(context: Context) {

    /**
     * This is set only in startThermalStatusListener, and destroy reads it only once started is
     * true.
     */
    private lateinit var thermalStatusListener: PowerManager.OnThermalStatusChangedListener
    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    private var started = false

    fun isTooHotToStartScanning(): Boolean {
        // The status constants rise with severity, so CRITICAL, EMERGENCY and SHUTDOWN all count
        // as too hot.
        return powerManager.currentThermalStatus >= PowerManager.THERMAL_STATUS_CRITICAL
    }

    fun startThermalStatusListener(callback: (StatusCode) -> Unit) {
        if(started)
            return

        thermalStatusListener = PowerManager.OnThermalStatusChangedListener { status ->
            when(status) {
                PowerManager.THERMAL_STATUS_NONE -> { callback(StatusCode.THERMAL_NOMINAL) }
                PowerManager.THERMAL_STATUS_LIGHT -> { callback(StatusCode.THERMAL_LIGHT) }
                PowerManager.THERMAL_STATUS_MODERATE -> { callback(StatusCode.THERMAL_MODERATE) }
                PowerManager.THERMAL_STATUS_SEVERE -> { callback(StatusCode.THERMAL_SEVERE) }
                PowerManager.THERMAL_STATUS_CRITICAL -> { callback(StatusCode.THERMAL_CRITICAL) }
                PowerManager.THERMAL_STATUS_EMERGENCY -> { callback(StatusCode.THERMAL_EMERGENCY) }
                PowerManager.THERMAL_STATUS_SHUTDOWN -> { callback(StatusCode.THERMAL_SHUTDOWN) }
                else -> {} // Do nothing...
            }
        }.also {
            powerManager.addThermalStatusListener(it)
        }
        started = true
    }

    fun destroy() {
        if(started)
            powerManager.removeThermalStatusListener(thermalStatusListener)
    }
}
