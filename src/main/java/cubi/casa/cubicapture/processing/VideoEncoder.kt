package cubi.casa.cubicapture.processing

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * [VideoEncoder] handles encoding of NV12 frames into an MP4 video.
 *
 * @property callback A [Listener] for observing encoding events and errors.
 * @param outputDirectory The directory where the video file will be saved.
 * @param width The width of the video frames in pixels.
 * @param height The height of the video frames in pixels.
 */
class VideoEncoder(
    private var callback: Listener?,
    outputDirectory: File,
    width: Int,
    height: Int,
) {

    val strideForCodec: Int get() = stride
    val yPlaneHeightForCodec: Int get() = yPlaneHeight

    private var state: State = State.NOT_STARTED
    private val bufferInfo = MediaCodec.BufferInfo()
    private val nv12Buffer: Queue<ByteArray> = ConcurrentLinkedQueue()

    private val totalFramesAdded: AtomicInteger = AtomicInteger(0)
    private val totalFramesEncoded: AtomicInteger = AtomicInteger(0)

    private var presentationTime: Long = 0
    private var videoTrackIndex: Int = -1

    private var encoder: MediaCodec? = null
    private var muxer: MediaMuxer? = null
    private var encoderScope: CoroutineScope? = null

    // Defaults until the encoder reports its own stride and Y-plane height
    private var stride: Int = 480
    private var yPlaneHeight: Int = 640

    private var isRecordingMarkedAsFinished: Boolean = false
    private var recordingMarkedAsFinishedMillis: Long = 0
    private var muxerStarted: Boolean = false

    /** Callback interface for observing [VideoEncoder] events and errors. */
    interface Listener {
        /**
         * Called when the encoder state changes.
         * @param state The new [State] value.
         */
        fun onEncodingStateChanged(state: State)

        /**
         * Called when an error occurs during encoding.
         * @param message A descriptive error message.
         * @param exception The [Exception] that caused the error.
         */
        fun onEncodingError(message: String, exception: Exception)
    }

    /**
     * Enum representing the state of the [VideoEncoder].
     *
     * @property isFinalState A [Boolean] indicating if the state is final.
     */
    enum class State(val isFinalState: Boolean) {
        // Encoder has not started
        NOT_STARTED(false),
        // Encoder encountered an error while starting
        ERROR_STARTING(true),
        // Encoder has started
        ENCODING(false),
        // Encoder has finished the remaining frames in the buffer
        COMPLETED(true),
        // Encoder was aborted before it could finish
        ABORTED(true),
        // Encoder timed out before finishing the remaining frames in the buffer
        TIMEOUT_ERROR(true);

        var exception: Exception? = null
            private set

        /**
         * Sets the [exception] associated with this state.
         * @param exception The [Exception] to associate with the state.
         * @return The [State] with the associated [exception].
         */
        fun withException(exception: Exception): State {
            // Enum constants are single shared instances, so this sets the exception on the one
            // constant for every encoder. It stays until the next withException call.
            this.exception = exception
            return this
        }
    }

    init {
        // Initialize codec, muxer, and start encoding
        val frameSize: Int = width * height
        // Bit rate is width × height × 10 × QUALITY_FACTOR; for 480×640 that is 307200 × 10 × 0.3
        // = 921600 bits per second.
        val format: MediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            COLOR_FORMAT,
        )
        format.setInteger(
            MediaFormat.KEY_BIT_RATE,
            (frameSize * 10 * QUALITY_FACTOR).toInt(),
        )
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
        // An NV12 frame takes width × height × 3 / 2 bytes, so twice the pixel count leaves room
        // above one padded frame.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, frameSize * 2)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL)

        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            encoder!!.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder!!.start()

            // Set the stride and Y-plane height based on encoder-reported format
            stride = encoder!!.inputFormat?.let { inputFormat ->
                getStride(inputFormat)
            } ?: width
            yPlaneHeight = encoder!!.inputFormat?.let { inputFormat ->
                getYPlaneHeight(inputFormat)
            } ?: height

            muxer = MediaMuxer(File(outputDirectory, FILE_NAME).absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

            updateState(State.ENCODING)
        } catch (e: Exception) {
            callback?.onEncodingError("Failed to initialize the encoder", e)
            // On failure the state is final, so the encoding loop exits at once and later
            // stopEncoder calls cannot override it.
            updateState(State.ERROR_STARTING.withException(e))
        }
    }

    /** Starts the encoding loop. */
    fun startEncoder() {
        // A single-thread executor runs the loop; a caller's stopEncoder waits for the loop's pass
        // to end before it stops and releases codec and muxer.
        val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
        scope.launch {
            while (shouldContinueEncoding()) {
                try {
                    synchronized(this@VideoEncoder) {
                        processFrame()
                        handleOutputBuffer()
                    }
                } catch (e: Exception) {
                    callback?.onEncodingError("Error in encoding loop", e)
                }
                // When frames are pending, the dequeue timeouts of 100 ms pace the loop instead of
                // this delay.
                if (!hasPendingFrames()) {
                    // If there are no frames, sleep briefly
                    delay(FRAME_TIME_MILLIS)
                }
            }
            // This runs only after the loop exits. Without markRecordingAsFinished, an exit caused
            // by a state change stops nothing here.
            handleEncodingCompletion()
        }

        encoderScope = scope
    }

    /** Called when caller is finished submitting all frames. */
    fun markRecordingAsFinished() {
        isRecordingMarkedAsFinished = true
        // Starts the 10 second window in which the loop keeps draining pending frames.
        recordingMarkedAsFinishedMillis = System.currentTimeMillis()
    }

    /**
     * Submits a frame for encoding.
     * @param nv12 The frame in NV12 format.
     */
    fun encodeNV12(nv12: ByteArray) {
        // The queue and the counter are concurrent, so frames may be added from a thread other
        // than the encoding loop.
        nv12Buffer.add(nv12)
        totalFramesAdded.incrementAndGet()
    }

    /** Stops the encoder by its caller. */
    fun stopEncoder() {
        stopEncoder(State.ABORTED)
    }

    private fun handleEncodingCompletion() {
        if (isRecordingMarkedAsFinished) {
            if (hasPendingFrames()) {
                val timeoutException = createTimeoutException()
                callback?.onEncodingError(
                    "Encoding timed out due to frame mismatch",
                    timeoutException,
                )
                stopEncoder(State.TIMEOUT_ERROR.withException(timeoutException))
            } else {
                stopEncoder(State.COMPLETED)
            }
        }
    }

    /**
     * The order matters. Codec and muxer are released first, then the state is reported while the
     * callback is still set, and the listener is cleared last.
     */
    @Synchronized
    private fun stopEncoder(state: State) {
        encoder?.let { enc ->
            try {
                enc.stop()
            } catch (e: IllegalStateException) {
                callback?.onEncodingError("Failed to stop the encoder", e)
            } finally {
                enc.release()
                encoder = null
            }
        }

        muxer?.let { mux ->
            try {
                if (muxerStarted) mux.stop()
            } catch (e: IllegalStateException) {
                callback?.onEncodingError("Failed to stop the muxer", e)
            } finally {
                mux.release()
            }
            muxer = null
        }

        muxerStarted = false

        // After the first final state, later final states are ignored.
        updateState(state)

        encoderScope?.cancel()
        (encoderScope?.coroutineContext?.get(ContinuationInterceptor) as? ExecutorCoroutineDispatcher)?.close()
        encoderScope = null

        // Drop the listener so no further events are delivered
        callback = null
    }

    private fun updateState(newState: State) {
        // Once a final state is reached, ignore any other final state
        if (newState.isFinalState && state.isFinalState) return

        if (state != newState) {
            state = newState
            callback?.onEncodingStateChanged(newState)
        }
    }

    private fun shouldContinueEncoding(): Boolean {
        if (state != State.ENCODING) return false
        if (!isRecordingMarkedAsFinished) return true
        if (!hasPendingFrames()) return false

        // After finishing is marked, the loop runs until the encoded count catches up or 10 s
        // pass, whichever comes first.
        return System.currentTimeMillis() - recordingMarkedAsFinishedMillis < RECORDING_FINISHED_TIMEOUT_THRESHOLD
    }

    /**
     * Counters are compared rather than the queue, so a frame already queued to the codec still
     * counts as pending until its output is written.
     */
    private fun hasPendingFrames(): Boolean = totalFramesAdded.get() > totalFramesEncoded.get()

    private fun processFrame() {
        // The frame is only peeked. It is polled after the codec accepts it, so a frame with no
        // free input buffer is retried on the next pass.
        nv12Buffer.peek()?.let { nv12 ->
            queueInputBuffer(nv12)
        }
    }

    private fun queueInputBuffer(nv12: ByteArray) {
        try {
            // Waits up to 100 ms for a free buffer; a negative index, or -1 with no encoder,
            // leaves the frame queued.
            val inputBufferIndex = encoder?.dequeueInputBuffer(FRAME_TIME_MICROS) ?: -1
            if (inputBufferIndex >= 0) {
                try {
                    encoder?.getInputBuffer(inputBufferIndex)?.apply {
                        clear()
                        put(nv12)
                        encoder?.queueInputBuffer(inputBufferIndex, 0, nv12.size, presentationTime, 0)
                        // Timestamps advance by a fixed 100000 µs per frame at 10 fps and ignore
                        // wall-clock capture time.
                        presentationTime += FRAME_TIME_MICROS
                        nv12Buffer.poll()
                    }
                } catch (e: IllegalStateException) {
                    callback?.onEncodingError("Failed to queue input buffer", e)
                } catch (e: Exception) {
                    callback?.onEncodingError("Unexpected error when queuing input buffer", e)
                }
            }
        } catch (e: Exception) {
            callback?.onEncodingError("Error during input buffer queueing", e)
        }
    }

    private fun handleOutputBuffer() {
        try {
            val outputBufferIndex = encoder?.dequeueOutputBuffer(bufferInfo, FRAME_TIME_MICROS) ?: -1
            // The muxer needs the encoder's output format for addTrack, and that format only
            // arrives with this signal, before any encoded data.
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && !muxerStarted) startMediaMuxer()
            if (muxerStarted && outputBufferIndex >= 0) processOutputBuffer(outputBufferIndex)
        } catch (e: Exception) {
            callback?.onEncodingError("Error during output buffer handling", e)
        }
    }

    private fun startMediaMuxer() {
        videoTrackIndex = muxer!!.addTrack(encoder!!.outputFormat)
        muxer!!.start()
        muxerStarted = true
    }

    private fun processOutputBuffer(outputBufferIndex: Int) {
        try {
            encoder?.getOutputBuffer(outputBufferIndex)?.let { outputBuffer ->
                // The codec config data already reached the muxer with the output format, so it is
                // neither written nor counted as a frame.
                if (bufferInfo.size != 0 && bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                    // Restricts the buffer to the valid encoded bytes the codec reported.
                    outputBuffer.position(bufferInfo.offset)
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                    try {
                        muxer?.writeSampleData(videoTrackIndex, outputBuffer, bufferInfo)
                        // Counts every non-empty sample written. hasPendingFrames compares this
                        // with totalFramesAdded.
                        totalFramesEncoded.incrementAndGet()
                    } catch (e: Exception) {
                        callback?.onEncodingError("Failed to write sample data", e)
                    }
                }

                try {
                    encoder?.releaseOutputBuffer(outputBufferIndex, false)
                } catch (e: IllegalStateException) {
                    callback?.onEncodingError("Failed to release output buffer", e)
                }
            }
        } catch (e: Exception) {
            callback?.onEncodingError("Error processing output buffer", e)
        }
    }

    private fun createTimeoutException(): EncodingTimeoutException {
        return EncodingTimeoutException(
            "Mismatch between total frames added (${totalFramesAdded.get()}) and total frames encoded (${totalFramesEncoded.get()})",
        )
    }

    private fun getStride(format: MediaFormat): Int? {
        return if (format.containsKey("stride")) format.getInteger("stride") else null
    }

    private fun getYPlaneHeight(format: MediaFormat): Int? {
        return if (format.containsKey("slice-height")) format.getInteger("slice-height") else null
    }

    companion object {
        const val FILE_NAME = "video.mp4"

        private const val COLOR_FORMAT: Int = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
        /**
         * KEY_I_FRAME_INTERVAL is in seconds, so at 10 fps a key frame comes every 100 frames.
         */
        private const val I_FRAME_INTERVAL: Int = 10
        private const val FRAME_RATE: Int = 10
        private const val QUALITY_FACTOR: Double = 0.3 // Lower means more compression and lower quality
        /**
         * 1000000 / 10 = 100000 µs per frame; this is also the dequeue timeout.
         */
        private const val FRAME_TIME_MICROS: Long = 1000000L / FRAME_RATE
        /**
         * 100000 / 1000 = 100 ms.
         */
        private const val FRAME_TIME_MILLIS = FRAME_TIME_MICROS / 1000

        // Timeout threshold in milliseconds
        private const val RECORDING_FINISHED_TIMEOUT_THRESHOLD: Long = 10000 // 10 seconds
    }
}
