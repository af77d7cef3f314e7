package cubi.casa.cubicapture

/**
 * Implemented by the Activity that hosts a [ScanPlayback].
 */
interface ScanPlaybackListener {
    fun onIsPlayingChanged(isPlaying: Boolean)
}
