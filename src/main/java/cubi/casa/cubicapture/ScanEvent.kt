package cubi.casa.cubicapture

/**
 * A stretch of the scan, in video frames, shown on the [ScanTimeline].
 */
data class ScanEvent(
    val startFrame: Int,
    val endFrame: Int,
    val playbackEventType: PlaybackEventType
)
