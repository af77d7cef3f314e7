/*
 * Maps each camera tracking problem to the scan guide shown to the user, an optional event type
 * and a status code; NONE, the healthy state, carries neither guide nor event.
 */
package cubi.casa.cubicapture.detection

import cubi.casa.cubicapture.ui.guides.ScanGuide
import cubi.casa.cubicapture.utils.EventType
import cubi.casa.cubicapture.utils.StatusCode

enum class CCTrackingState(val scanGuide: ScanGuide? = null, val eventType: EventType? = null) {
    NONE,
    INITIALIZING(ScanGuide.INITIALIZING),
    INSUFFICIENT_LIGHT(ScanGuide.INSUFFICIENT_LIGHTING, EventType.INSUFFICIENT_LIGHTING_OR_FEATURES),
    INSUFFICIENT_FEATURES(ScanGuide.INSUFFICIENT_FEATURES, EventType.INSUFFICIENT_LIGHTING_OR_FEATURES),
    EXCESSIVE_MOTION(ScanGuide.EXCESSIVE_MOTION, EventType.EXCESS_MOTION);

    fun getStatusCode(previousCCTrackingState: CCTrackingState): StatusCode = when (this) {
            // NONE reports SESSION_INITIALIZED only right after INITIALIZING, and TRACKING_AGAIN
            // after any other previous state, including NONE itself.
            NONE -> if (previousCCTrackingState == INITIALIZING) StatusCode.SESSION_INITIALIZED else StatusCode.TRACKING_AGAIN
            INITIALIZING -> StatusCode.SESSION_INITIALIZING
            INSUFFICIENT_LIGHT -> StatusCode.INSUFFICIENT_LIGHT
            INSUFFICIENT_FEATURES -> StatusCode.INSUFFICIENT_FEATURES
            EXCESSIVE_MOTION -> StatusCode.EXCESSIVE_MOTION
        }
}
