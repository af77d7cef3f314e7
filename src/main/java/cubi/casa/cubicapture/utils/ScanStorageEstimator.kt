package cubi.casa.cubicapture.utils

import java.io.File

/**
 * Utility object that estimates how many minutes of scanning the available storage allows.
 */
object ScanStorageEstimator {
    private const val BYTES_PER_FRAME_JSON_ZIP = 12500L   // 12.5 kb
    private const val BYTES_PER_FRAME_VIDEO = 12000L      // 12.0 kb
    private const val TOTAL_BYTES_PER_FRAME = BYTES_PER_FRAME_JSON_ZIP + BYTES_PER_FRAME_VIDEO

    /**
     * Returns available storage in minutes.
     */
    fun getAvailableStorageMinutes(allScansDirectory: File, framesCaptured: Int): Int {
        // Frames already captured are charged their JSON-zip share against the current usable
        // space. The Long multiply cannot overflow Int.
        val availableStorage = allScansDirectory.usableSpace - framesCaptured * BYTES_PER_FRAME_JSON_ZIP
        // Integer division by 600 means 600 frames make one minute. Example: 1,000,000,000 bytes /
        // 24,500 = 40,816 frames, / 600 = 68 minutes.
        var availableStorageMinutes = (availableStorage / TOTAL_BYTES_PER_FRAME).toInt() / 600
        // Negative when captured frames exceed usable space.
        if (availableStorageMinutes < 0) {
            availableStorageMinutes = 0
        }
        return availableStorageMinutes
    }
}
