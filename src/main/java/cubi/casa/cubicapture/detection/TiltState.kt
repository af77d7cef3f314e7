package cubi.casa.cubicapture.detection

/**
 * States are decided over a 200-frame window. A warning needs at least 160 frames tilted the same
 * way.
 */
enum class TiltState {
    /**
     * Less than 80% of the measured frames were tilted too much up or down.
     * The user does not have to adjust his tilt.
     */
    NORMAL,

    /**
     * At least 80% of the measured frames were tilted too much down.
     * The user has to hold the device more upright.
     */
    TOO_MUCH_DOWN,

    /**
     * At least 80% of the measured frames were tilted too much up.
     * The user has to hold the device more bent-key style.
     */
    TOO_MUCH_UP,
}
