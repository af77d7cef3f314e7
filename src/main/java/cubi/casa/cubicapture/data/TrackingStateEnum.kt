package cubi.casa.cubicapture.data

/**
 * Tracking state with its numeric value
 */
enum class TrackingStateEnum(val value: Int) {
    /**
     * The number comes from value, not ordinal, so reordering constants keeps it.
     */
    TRACKING(0),
    NOT_TRACKING(1)
}
