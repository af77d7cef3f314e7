package cubi.casa.cubicapture

/**
 * Kind of a [ScanEvent]. [ScanTimeline] draws in declaration order, so warnings lie on top.
 */
enum class PlaybackEventType {
    INFO,
    WARNING
}
