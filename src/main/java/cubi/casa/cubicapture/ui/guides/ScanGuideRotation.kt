package cubi.casa.cubicapture.ui.guides

/**
 * Rotation of the guide banner, in degrees, so that it reads upright however the device is held.
 */
enum class ScanGuideRotation(val rotation: Float) {
    ROTATION_0(0f),
    ROTATION_90(90f),
    ROTATION_180(180f),
    ROTATION_270(270f),
}
