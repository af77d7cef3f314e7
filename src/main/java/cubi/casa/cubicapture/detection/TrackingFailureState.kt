package cubi.casa.cubicapture.detection

/**
 * Only NONE means there is no tracking failure to report.
 */
enum class TrackingFailureState {
    /**
     * Nothing to be done here.
     */
    NONE,

    /**
     * Tracking could not be started, user should change position or contact team
     */
    NOT_ABLE_TO_START_TRACKING,

    /**
     * User has not moved for some frames, so tracking was stopped.
     */
    NOT_TRACKING_FOR_TOO_LONG,
}
