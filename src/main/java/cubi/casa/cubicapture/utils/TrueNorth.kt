package cubi.casa.cubicapture.utils

// Enum to represent the state of the True North feature.

enum class TrueNorth {
    /**
     * There is no unknown state; callers must choose one of the two.
     */
    DISABLED, ENABLED
}
