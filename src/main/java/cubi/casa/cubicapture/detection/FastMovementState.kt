/*
 * Per-frame result; FAILURE means no gyroscope was found.
 */
package cubi.casa.cubicapture.detection

enum class FastMovementState {
    NORMAL,
    FAST_TURNING,
    FAILURE
}
