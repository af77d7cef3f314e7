package cubi.casa.cubicapture.utils

/**
 * Interface for accessing frame info.
 */
interface FrameInfoProvider {
    fun getCurrentFrameNumber(): Int

    /**
     * Float, matching the time field stored in LogEntry.
     */
    fun getTime(): Float
}
