package cubi.casa.cubicapture.utils

import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.LightEstimate
import com.google.ar.core.Session
import cubi.casa.cubicapture.processing.DepthSampleData
import kotlin.math.abs

class TorchHelper(private var session: Session?, private var callback: TorchStateListener? = null) {

    private companion object {
        /**
         * The gap between the on and off thresholds keeps the torch from flickering when intensity
         * hovers near one value.
         */
        private const val TURN_ON_THRESHOLD = 0.2f // Turn on torch if intensity is below this
        private const val TURN_OFF_THRESHOLD = 0.45f // Turn off torch if intensity is above this
        private const val MAX_SAMPLES = 5
        private const val EXPOSURE_DELAY_MILLIS = 1000L // Delay of 1 second between torch changes
        private const val DEPTH_THRESHOLD = 2.0f // Depth threshold (e.g., turn off torch if depth exceeds this)
        private const val DEPTH_CONFIDENCE_THRESHOLD = 0.25f
        /**
         * Nanoseconds (0.5 s), compared against ARCore frame timestamps.
         */
        private const val DEPTH_DATA_RECENCY_THRESHOLD = 500_000_000L
    }

    private var lastTorchChangeTime = 0L
    private val pixelIntensitySamples = mutableListOf<Float>()

    interface TorchStateListener {
        fun onTorchStateChanged(enabled: Boolean)
    }

    fun updateTorchState(frame: Frame, depthSampleData: DepthSampleData?) {
        val lightEstimate = frame.lightEstimate
        if (lightEstimate.state != LightEstimate.State.VALID) return // Skip if lighting state is invalid

        // Update pixel intensity samples and compute average
        val averageIntensity = updatePixelIntensitySamples(lightEstimate.pixelIntensity)

        // Ensure sufficient time has passed since the last torch change
        val currentTime = System.currentTimeMillis()
        // Samples are still recorded during the delay, so the average is current once it ends.
        if (currentTime - lastTorchChangeTime <= EXPOSURE_DELAY_MILLIS) return

        // Check if torch should be turned on or off
        if (!isTorchCurrentlyOn() && averageIntensity < TURN_ON_THRESHOLD) {
            // Turn on torch
            toggleTorch(true)
            lastTorchChangeTime = currentTime
        } else if (isTorchCurrentlyOn() && averageIntensity > TURN_OFF_THRESHOLD && canTurnOffTorchBasedOnDepth(depthSampleData,
                frame.timestamp)) {
            // Turn off torch when it is bright enough and the depth data allows it
            toggleTorch(false)
            lastTorchChangeTime = currentTime
        }
    }

    fun torchOff() {
        toggleTorch(false)
    }

    /**
     * After this, toggles do nothing and no listener is called.
     */
    fun cleanup() {
        session = null
        callback = null
    }

    private fun updatePixelIntensitySamples(pixelIntensity: Float): Float {
        pixelIntensitySamples.add(pixelIntensity)
        // This is a rolling average of the last five values. Given 0.1, 0.1, 0.1, 0.3 and 0.3, the
        // average of 0.18 turns the torch on.
        if (pixelIntensitySamples.size > MAX_SAMPLES) pixelIntensitySamples.removeAt(0) // Maintain only 5 samples

        return pixelIntensitySamples.average().toFloat()
    }

    private fun canTurnOffTorchBasedOnDepth(depthSampleData: DepthSampleData?, frameTimestamp: Long): Boolean {
        // Without depth data the torch stays on. Turning it off needs bright light plus distant,
        // confident depth.
        if(depthSampleData == null) return false

        // Requires a recent depth data capture
        if(abs(frameTimestamp - depthSampleData.timestamp) >= DEPTH_DATA_RECENCY_THRESHOLD) return false

        // Check total average depth and confidence against their thresholds
        return depthSampleData.totalAverageDepth > DEPTH_THRESHOLD && depthSampleData.totalAverageConfidence > DEPTH_CONFIDENCE_THRESHOLD
    }

    private fun toggleTorch(enable: Boolean) {
        session?.let {
            val flashMode = if (enable) Config.FlashMode.TORCH else Config.FlashMode.OFF
            val config = it.config
            config.flashMode = flashMode
            it.configure(config)
            callback?.onTorchStateChanged(enable)
        }
    }

    private fun isTorchCurrentlyOn(): Boolean {
        // The state is read from the session rather than cached. A null session reads as off.
        return session?.config?.flashMode == Config.FlashMode.TORCH
    }
}
