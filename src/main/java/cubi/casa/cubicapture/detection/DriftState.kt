/*
 * Outcome of one drift check on an ARCore frame.
 */
package cubi.casa.cubicapture.detection

enum class DriftState {
    NONE,
    SLIDING,
    JUMP
}
