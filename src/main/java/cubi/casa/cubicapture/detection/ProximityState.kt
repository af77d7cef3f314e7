package cubi.casa.cubicapture.detection

/**
 * ProximityDetection keeps TOO_CLOSE for at least 30 frames once entered.
 */
enum class ProximityState {
    /**
     * The user is not too close to the object.
     */
    NORMAL,

    /**
     * At least three areas have depths data points below the minimum proximity distance.
     * So the user is probably too close to the object.
     */
    TOO_CLOSE,
}
