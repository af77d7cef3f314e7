/*
 * Hosts an ARCore session inside a Fragment, draws the camera feed through a GLSurfaceView and,
 * while recording, turns sampled frames into an encoded video plus per-frame AR data saved into a
 * scan directory. On each GL draw, onNewFrame passes a frame on only when more than 95 ms have
 * passed since the last one it passed on. It hands that frame to a single-thread coroutine scope,
 * where handleFrame runs the tracking, orientation, tilt, proximity, motion, drift and storage
 * checks that drive status updates, scan guides and feedback events. processFrame then starts one
 * worker thread per frame for image conversion and frame data, and the shared atomic counters
 * processingFrameNumber and lastProcessedFrameNumber allow only one worker at a time. Finishing
 * waits for that worker to complete, then relies on the encoder's COMPLETED callback. That
 * callback starts a chain that writes the JSON logs, then the AR data, then the config, and
 * finally zips the scan or hands the directory back.
 */
package cubi.casa.cubicapture

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.Image
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment

import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.exceptions.DeadlineExceededException
import com.google.ar.core.exceptions.NotYetAvailableException
import com.google.ar.core.exceptions.ResourceExhaustedException

import cubi.casa.cubicapture.data.PropertyType
import cubi.casa.cubicapture.databinding.CaptureLayoutBinding
import cubi.casa.cubicapture.detection.AzimuthDetection
import cubi.casa.cubicapture.detection.CCTrackingState
import cubi.casa.cubicapture.detection.DriftDetection
import cubi.casa.cubicapture.detection.DriftState
import cubi.casa.cubicapture.detection.FastMovementDetection
import cubi.casa.cubicapture.detection.FastMovementState
import cubi.casa.cubicapture.detection.Orientation
import cubi.casa.cubicapture.detection.OrientationDetection
import cubi.casa.cubicapture.detection.ProximityDetection
import cubi.casa.cubicapture.detection.ProximityState
import cubi.casa.cubicapture.detection.SidewaysWalkDetection
import cubi.casa.cubicapture.detection.SidewaysWalkState
import cubi.casa.cubicapture.detection.TiltDetection
import cubi.casa.cubicapture.detection.TiltState
import cubi.casa.cubicapture.detection.TrackingFailureState
import cubi.casa.cubicapture.detection.TrackingManager
import cubi.casa.cubicapture.processing.ARDataWriter
import cubi.casa.cubicapture.processing.ConfigJsonWriter
import cubi.casa.cubicapture.processing.DepthDataProcessor
import cubi.casa.cubicapture.processing.DepthSampleData
import cubi.casa.cubicapture.processing.NV12Converter
import cubi.casa.cubicapture.processing.ScanZipper
import cubi.casa.cubicapture.processing.VideoEncoder
import cubi.casa.cubicapture.ui.dialog.ScanDialog
import cubi.casa.cubicapture.ui.dialog.ScanDialogHelper
import cubi.casa.cubicapture.ui.guides.ScanGuide
import cubi.casa.cubicapture.ui.helpers.DisplayRotationHelper
import cubi.casa.cubicapture.ui.helpers.FullScreenHelper
import cubi.casa.cubicapture.ui.helpers.ScanGuideHelper
import cubi.casa.cubicapture.ui.renderer.BackgroundRenderer
import cubi.casa.cubicapture.utils.CameraPermissionHelper
import cubi.casa.cubicapture.utils.CubiEventListener
import cubi.casa.cubicapture.utils.EventType
import cubi.casa.cubicapture.utils.FeedbackGatherer
import cubi.casa.cubicapture.utils.FrameInfoProvider
import cubi.casa.cubicapture.utils.LogEntry
import cubi.casa.cubicapture.utils.LogLevel
import cubi.casa.cubicapture.utils.PhotoCapturer
import cubi.casa.cubicapture.utils.ScanLog
import cubi.casa.cubicapture.utils.ScanStorageEstimator
import cubi.casa.cubicapture.utils.ScanTimer
import cubi.casa.cubicapture.utils.SensorDataManager
import cubi.casa.cubicapture.utils.SessionSetupHelper
import cubi.casa.cubicapture.utils.StatusCode
import cubi.casa.cubicapture.utils.StatusUpdate
import cubi.casa.cubicapture.utils.SystemMonitor
import cubi.casa.cubicapture.utils.ThermalState
import cubi.casa.cubicapture.utils.TorchHelper
import cubi.casa.cubicapture.utils.TrueNorth
import cubi.casa.cubicapture.utils.locationPermissionGranted

import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import kotlin.coroutines.ContinuationInterceptor
import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as its own GL renderer, encoder listener, scan guide listener, torch listener and frame
 * info provider, so callbacks reach this one object from the GL thread, the frame-handling thread,
 * worker threads and the UI thread.
 */
class CubiCapture : Fragment(), GLSurfaceView.Renderer, VideoEncoder.Listener,
    ScanGuideHelper.Listener, TorchHelper.TorchStateListener, FrameInfoProvider {

    /**
     * States move only forward in the shown code: NOT_STARTED to RECORDING on the record button,
     * RECORDING to WAITING_TO_FINISH in finishRecording, then FINISHED in finalizeRecording; the
     * two finishing states make onNewFrame drop every frame.
     */
    enum class RecordingState(val isFinishingState: Boolean = false) {
        NOT_STARTED, RECORDING, WAITING_TO_FINISH(isFinishingState = true), FINISHED(isFinishingState = true)
    }

    /**
     * Throws if read before onCreateView or after onDestroyView; code that can run off the UI
     * thread or after the view is gone checks _binding first or goes through runOnUiThread.
     */
    private val binding get() = _binding!!
    private var _binding: CaptureLayoutBinding? = null

    /**
     * Must be non-blank by onViewCreated, otherwise getUninitializedVariables reports it and the
     * fragment shuts down with an error.
     */
    var scanDirectoryName: String = ""
    /**
     * Must be assigned before onViewCreated; it is the parent of the scan directory and the volume
     * whose free space estimateRemainingStorageMinutes measures.
     */
    lateinit var allScansDirectory: File
    /**
     * Must be assigned before onViewCreated; it is passed into ARDataWriter when recording starts.
     */
    lateinit var propertyType: PropertyType
    /**
     * Stays null until setUpForRecording creates the directory, so errorShutdown before recording
     * has nothing to delete, and capturePhoto and writeScanDataFiles return early.
     */
    private var scanDirectory: File? = null
    internal var statusUpdate: StatusUpdate? = null
    private var scanGuideHelper: ScanGuideHelper? = null
    private var eventListener: CubiEventListener? = null

    var safeMode = false
    var storageWarningsEnabled = true
    var photoCapturingEnabled = false
    var autoZippingEnabled = true
    var timerEnabled = true
    var trueNorth = TrueNorth.ENABLED
    /**
     * The setter moves the buttons only when the view exists and photo capturing is on;
     * onViewCreated assigns the property to itself so a value set earlier is applied then.
     */
    var isCapturePhotoButtonOnRight = true
        set(value) {
            field = value
            if (_binding != null && photoCapturingEnabled) {
                switchCaptureButtonPositions(value)
            }
        }
    /**
     * Applied to the button right away if the view exists, and again by the self-assignment in
     * onViewCreated.
     */
    var recordButtonEnabled = true
        set(value) {
            field = value
            _binding?.recordButton?.isEnabled = value
        }
    /**
     * Controls visibility of the close button in the same way: immediately if the view exists,
     * otherwise when onViewCreated re-assigns it.
     */
    var closeButtonEnabled = true
        set(value) {
            field = value
            _binding?.closeButton?.isVisible = value
        }
    /**
     * Forwarded to the scan guide helper when one exists; onViewCreated also passes it to the
     * helper when it creates one.
     */
    var trackingWarningSoundResId = R.raw.warning_sound
        set(value) {
            field = value
            scanGuideHelper?.setTrackingWarningSound(value)
        }

    /**
     * Filled from the session setup result in createAndConfigureSession, so it reads false until a
     * session has been created.
     */
    var depthApiSupported = false
        private set

    var appVersion: String? = null
    var appBuild: Int? = null

    companion object {
        /**
         * With a camera delivering 30 frames a second (about 33 ms apart), every third frame
         * (about 100 ms after the last handled one) passes this 95 ms gap, giving roughly the 10
         * handled frames a second that FRAME_RATE names.
         */
        private const val FRAME_HANDLING_THRESHOLD_NANOS = 95_000_000L
        const val FRAME_RATE = 10
        /**
         * Sixty frames, that is six seconds at FRAME_RATE; finalizeRecording rejects a scan with
         * fewer processed frames as NOT_ENOUGH_DATA.
         */
        private const val MIN_FRAMES_REQUIRED = FRAME_RATE * 6
        /**
         * Passes zero frames, so the estimate needs no fragment or recording and can be shown
         * before a scan starts.
         */
        fun estimatePreScanStorageMinutes(allScansDirectory: File) =
            ScanStorageEstimator.getAvailableStorageMinutes(allScansDirectory, 0)
    }

    private var session: Session? = null
    /**
     * Cleared in onResume so the next onDrawFrame hands the renderer's texture id to the session
     * again before calling update.
     */
    private var isCameraTextureSet = false
    private var recordingState = RecordingState.NOT_STARTED
    // frames
    private var framesHandled = 0
    /**
     * Timestamp of the newest frame seen by onNewFrame; getTime measures from
     * recordingStartedFrameTimestampNanos to it.
     */
    private var currentFrameTimestampNanos = 0L
    private var recordingStartedFrameTimestampNanos = 0L
    // Renderer
    private val backgroundRenderer = BackgroundRenderer()
    // Displays and helpers
    private var displayRotationHelper: DisplayRotationHelper? = null
    /**
     * Exists only during recording with the timer on; stopObjects destroys it and clears the
     * field.
     */
    private var scanTimer: ScanTimer? = null
    // depth
    private var isRawDepthEnabled = false
    // torch
    private var isTorchAvailable = false
    private var torchHelper: TorchHelper? = null
    // Processors/watchers
    private val handleFrameScope by lazy { CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher()) }
    private var depthDataProcessor: DepthDataProcessor? = null
    private var thermalState: ThermalState? = null
    private val driftDetection = DriftDetection()
    private var fastMovementDetection: FastMovementDetection? = null
    private val orientationDetection = OrientationDetection()
    private val sidewaysWalkDetection = SidewaysWalkDetection()
    private val tiltDetection = TiltDetection()
    private var proximityDetection: ProximityDetection? = null
    private val trackingManager = TrackingManager()
    private var azimuthDetection: AzimuthDetection? = null
    private var sensorDataManager: SensorDataManager? = null
    private val systemMonitor = SystemMonitor()
    // Video encoding
    private var videoEncoder: VideoEncoder? = null
    /**
     * Defaults until a session is created, then replaced with the camera image size, height and
     * width swapped.
     */
    private var outputVideoWidth = 480
    private var outputVideoHeight = 640
    private var arDataWriter: ARDataWriter? = null
    // Conversion
    private val nv12Converter = NV12Converter()
    // for ordering in processFrame
    private val processingFrameNumber = AtomicInteger(-1)
    /**
     * Set by the worker when its frame is done (or failed hard), which reopens the gate for the
     * next frame.
     */
    private val lastProcessedFrameNumber = AtomicInteger(-1)
    /**
     * Written by the worker for frame 0 and read by every later worker to make image timestamps
     * relative to the first image.
     */
    private var firstImageTimestampMillis = 0L
    // Feedback + Logs
    private val feedbackGatherer = FeedbackGatherer()
    private var photoCapturer: PhotoCapturer? = null
    /**
     * Set on button release from the UI thread and read and cleared in capturePhoto on the GL
     * thread.
     */
    private var capturingPhoto = false
    private val scanLog = ScanLog()
    /**
     * Held so onDestroy can cancel any file writing still running.
     */
    private var writerScope: CoroutineScope? = null
    // Error handling
    private var errorShutdownCalled = false
    /**
     * onResume resumes the session only while this is true; it starts true and is set back to true
     * only in onStop.
     */
    private var canResumeSession = true

    /**
     * Clamps the initial -1 to 0, so callers see frame 0 before any frame has been numbered.
     */
    private val frameNumber
        get() = processingFrameNumber.get().coerceAtLeast(0)

    /**
     * Registered in a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created; the result is only reported through statusUpdate.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            statusUpdate?.sendStatusUpdate(if (isGranted) StatusCode.CAMERA_GRANTED else StatusCode.CAMERA_DENIED)
        }

    /**
     * The host context must implement CubiEventListener; otherwise the cast throws when the
     * fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        eventListener = context as CubiEventListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on onAttach having already set eventListener, which the Fragment lifecycle
        // guarantees.
        statusUpdate = StatusUpdate(eventListener, this, scanLog)
        displayRotationHelper = DisplayRotationHelper(requireContext())
        fastMovementDetection = FastMovementDetection(requireContext())
        sensorDataManager = SensorDataManager(requireContext())
        thermalState = ThermalState(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = CaptureLayoutBinding.inflate(inflater, container, false)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These self-assignments run the custom setters now that _binding exists, pushing values
        // set before the view was created onto the buttons.
        recordButtonEnabled = recordButtonEnabled
        closeButtonEnabled = closeButtonEnabled
        isCapturePhotoButtonOnRight = isCapturePhotoButtonOnRight

        // Checks required properties before any helper or GL setup; on failure the missing names
        // are reported joined by commas, e.g. "scanDirectoryName, propertyType".
        val uninitializedVariables = getUninitializedVariables()
        if (uninitializedVariables.isNotEmpty()) {
            val error = uninitializedVariables.joinToString()
            statusUpdate?.sendStatusUpdate(StatusCode.NOT_INITIALIZED_VARIABLES, error)
            errorShutdown()
            return
        }
        // Created only after the required-property check passes, so the early return above leaves
        // scanGuideHelper null and later guide calls do nothing.
        scanGuideHelper = ScanGuideHelper(this, this, requireContext(), _binding).apply {
            setTrackingWarningSound(trackingWarningSoundResId)
        }
        // Requests an OpenGL ES 3 context with 8-bit RGBA, 16-bit depth and no stencil, keeps it
        // across pause so the camera texture survives, and renders continuously so onDrawFrame
        // keeps pulling ARCore frames.
        binding.surfaceView.apply {
            preserveEGLContextOnPause = true
            setEGLContextClientVersion(3)
            setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            setRenderer(this@CubiCapture)
            renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
            setWillNotDraw(false)
        }
        // The cancel confirmation only reports the press; closing the fragment is left to the
        // status listener.
        binding.closeButton.setOnClickListener {
            ScanDialogHelper.showDialog(requireContext(), ScanDialog.CANCEL_SCAN_CONFIRMATION) {
                statusUpdate?.sendStatusUpdate(StatusCode.CLOSE_BUTTON_PRESS_CONFIRMED)
            }
        }
        // Starts recording from NOT_STARTED, asks for confirmation before finishing from
        // RECORDING, and ignores presses in the two finishing states.
        binding.recordButton.setOnClickListener {
            if (recordingState == RecordingState.NOT_STARTED) {
                onStartRecordingPressed()
            } else if (recordingState == RecordingState.RECORDING) {
                ScanDialogHelper.showDialog(requireContext(), ScanDialog.FINISH_SCAN_CONFIRMATION) {
                    finishRecording()
                }
            }
        }
        binding.textTimer.isInvisible = !timerEnabled
        binding.capturePhotoButton.isVisible = photoCapturingEnabled
        binding.photoThumbnail.isVisible = photoCapturingEnabled
        binding.photoCountTextView.isVisible = photoCapturingEnabled
        // Down prepares a photo, up flags it for the next GL frame, cancel abandons it; any other
        // action returns false so the event is not consumed.
        binding.capturePhotoButton.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> onPhotoCaptureButtonPressed()
                MotionEvent.ACTION_UP -> onPhotoCaptureButtonReleased()
                MotionEvent.ACTION_CANCEL -> onPhotoCaptureButtonCancelled()
                else -> return@setOnTouchListener false
            }
            return@setOnTouchListener true
        }
        // Refuses to start on an overheated device, after the button listeners are already
        // attached.
        if (thermalState?.isTooHotToStartScanning() == true) {
            statusUpdate?.sendStatusUpdate(StatusCode.DEVICE_IS_TOO_HOT_TO_START_SCANNING)
            errorShutdown()
            return
        }
        val availableStorageInMinutes = estimateRemainingStorageMinutes()
        statusUpdate?.sendStatusUpdate(78, "Storage: $availableStorageInMinutes minutes left", LogLevel.INFO)
        // Azimuth detection exists only with true north enabled and location permission granted;
        // otherwise it stays null and every later azimuth call is skipped.
        if (trueNorth == TrueNorth.ENABLED && locationPermissionGranted(requireContext())) {
            azimuthDetection = AzimuthDetection(requireContext(), statusUpdate, this)
        }
        if (photoCapturingEnabled) {
            photoCapturer = PhotoCapturer()
        }
    }

    override fun onResume() {
        super.onResume()
        // Forces the camera texture to be bound again on the next draw after any resume.
        isCameraTextureSet = false
        // Without camera permission, shows a guide whose button asks again and returns without
        // touching the session.
        if (!CameraPermissionHelper.hasCameraPermission(requireContext())) {
            statusUpdate?.sendStatusUpdate(StatusCode.CAMERA_NOT_GRANTED)
            scanGuideHelper?.addScanGuide(ScanGuide.NO_CAMERA_ACCESS.apply { setOnButtonClick { requestCameraPermission() } })
            return
        }
        // Reports a grant that happened in the app settings screen while the fragment was away.
        if (CameraPermissionHelper.wasGrantedViaSettingsLaunch(true)) {
            statusUpdate?.sendStatusUpdate(StatusCode.CAMERA_GRANTED)
        }
        scanGuideHelper?.removeScanGuide(ScanGuide.NO_CAMERA_ACCESS)
        // The flag is cleared before resuming so a second onResume without an onStop in between
        // does not resume again.
        if (canResumeSession) {
            canResumeSession = false
            resumeSession()
        }
    }

    /**
     * Pauses the AR session and GL view, then stops sensors and destroys the timer; sensors are
     * started again only by setUpForRecording.
     */
    override fun onPause() {
        super.onPause()
        pauseSession()
        stopObjects()
    }

    /**
     * Leaving the screen in the middle of a recording aborts the scan and deletes its directory.
     */
    override fun onStop() {
        super.onStop()
        if (recordingState == RecordingState.RECORDING) {
            errorShutdown()
        }
        canResumeSession = true
    }

    /**
     * Drops the guide helper and binding with the view; later callbacks see null and skip UI work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        scanGuideHelper?.cleanup()
        scanGuideHelper = null
        _binding = null
    }

    /**
     * Releases session and detectors first, then the torch and encoder, then cancels writing and
     * frame handling, before clearing the remaining references and calling super.
     */
    override fun onDestroy() {
        releaseObjects()
        torchHelper?.cleanup()
        torchHelper = null
        videoEncoder?.stopEncoder()
        videoEncoder = null
        writerScope?.cancel()
        writerScope = null
        handleFrameScope.cancel()
        (handleFrameScope.coroutineContext[ContinuationInterceptor] as? ExecutorCoroutineDispatcher)?.close()
        arDataWriter = null
        statusUpdate?.cleanup()
        statusUpdate = null
        azimuthDetection?.cleanup()
        azimuthDetection = null
        sensorDataManager = null
        backgroundRenderer.release()
        nv12Converter.cleanup()
        eventListener = null
        super.onDestroy()
    }

    /**
     * Runs on the GL thread; an asset read failure is reported, but the renderer keeps running.
     */
    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES30.glClearColor(0.1f, 0.1f, 0.1f, 1.0f)
        try {
            backgroundRenderer.createOnGlThread(requireContext())
        } catch (e: IOException) {
            statusUpdate?.sendStatusUpdate(StatusCode.ASSET_READ_ERROR, e)
        }
    }

    /**
     * Keeps the rotation helper, photo capturer and GL viewport in step with the surface size.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        displayRotationHelper?.onSurfaceChanged(width, height)
        photoCapturer?.onSurfaceChanged(width, height)
        GLES30.glViewport(0, 0, width, height)
    }

    /**
     * Called on the GL thread for every frame; with no session it only clears the screen.
     */
    override fun onDrawFrame(gl: GL10?) {
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT or GLES30.GL_DEPTH_BUFFER_BIT)
        val session = session ?: return
        // The texture id is given to the session once per resume, before the first update.
        if (!isCameraTextureSet) {
            session.setCameraTextureName(backgroundRenderer.cameraTextureId)
            isCameraTextureSet = true
        }
        displayRotationHelper?.updateSessionIfNeeded(session)
        // Any throwable in update, frame handling, drawing or photo capture is reported and
        // swallowed, so the GL thread keeps drawing.
        try {
            val frame = session.update()
            // Frame handling is started before the background is drawn; a photo requested by a
            // button release is taken after drawing in the same pass.
            onNewFrame(frame)
            backgroundRenderer.draw(frame)
            if (capturingPhoto) {
                capturePhoto()
            }
        } catch (t: Throwable) {
            statusUpdate?.sendStatusUpdate(StatusCode.OPEN_GL_THREAD_ERROR, Log.getStackTraceString(t))
        }
    }

    /**
     * Throws IllegalStateException when allScansDirectory is unset; otherwise passes the current
     * frame number to the estimator.
     */
    fun estimateRemainingStorageMinutes(): Int {
        if (!this::allScansDirectory.isInitialized) {
            error("All scans directory is not initialized.")
        }
        return ScanStorageEstimator.getAvailableStorageMinutes(allScansDirectory, frameNumber)
    }

    /**
     * Meant to be called by the host activity from its own window-focus callback.
     */
    fun onWindowFocusChanged(hasFocus: Boolean, activity: Activity) {
        FullScreenHelper.setFullScreenOnWindowFocusChanged(activity, hasFocus)
    }

    /**
     * Silently drops the action when the fragment is null, not added, or has no activity, so late
     * callbacks do nothing after detach.
     */
    private fun runOnUiThread(fragment: Fragment?, action: () -> Unit) {
        if (fragment != null && fragment.isAdded) {
            fragment.activity?.runOnUiThread { action() }
        }
    }

    /**
     * Clears the scanning container and then removes it from the capture layout.
     */
    private fun removeAllScanViews() {
        binding.scanningView.removeAllViews()
        binding.captureLayout.removeView(binding.scanningView)
    }

    /**
     * Closes the session and drops detectors and helpers; handleFrame uses safe calls, so later
     * frames skip the nulled detectors.
     */
    private fun releaseObjects() {
        session?.close()
        session = null
        depthDataProcessor = null
        proximityDetection = null
        fastMovementDetection = null
        thermalState?.destroy()
        thermalState = null
        displayRotationHelper = null
    }

    /**
     * Launches the system request when no rationale is needed, otherwise opens the app settings
     * screen; either path is reported first.
     */
    private fun requestCameraPermission() {
        if (!CameraPermissionHelper.shouldShowRequestPermissionRationale(this)) {
            statusUpdate?.sendStatusUpdate(StatusCode.REQUESTING_CAMERA)
            requestPermissionLauncher.launch("android.permission.CAMERA")
        } else {
            statusUpdate?.sendStatusUpdate(StatusCode.LAUNCHING_APP_SETTINGS_CAMERA)
            CameraPermissionHelper.launchPermissionSettings(requireContext())
        }
    }

    /**
     * On creation failure the helper's callbacks report the error and the result is null; on
     * success depth, raw-depth and torch support and the image size are copied from it.
     */
    private fun createAndConfigureSession(): Session? {
        val result = SessionSetupHelper.createAndConfigureSession(
            context = requireContext(),
            safeMode = safeMode,
            onFatalException = { e ->
                statusUpdate?.sendStatusUpdate(StatusCode.SESSION_CREATION_FATAL_ERROR, e)
            },
            onDeviceNotCompatibleException = { e ->
                statusUpdate?.sendStatusUpdate(StatusCode.NOT_COMPATIBLE_WITH_ARCORE, e)
            }
        )
        result?.let {
            depthApiSupported = it.isDepthApiSupported
            isRawDepthEnabled = it.isRawDepthEnabled
            isTorchAvailable = it.isTorchAvailable

            // Width and height are swapped for the output video
            outputVideoWidth = it.imageHeight
            outputVideoHeight = it.imageWidth
        }
        return result?.session
    }

    /**
     * Reuses the existing session if there is one, otherwise creates one; when creation fails it
     * shuts down with an error.
     */
    private fun resumeSession() {
        val session = session ?: createAndConfigureSession() ?: run {
            return errorShutdown()
        }
        this.session = session
        session.resume()
        binding.surfaceView.onResume()
        displayRotationHelper?.onResume()
        // The depth processor and torch helper are created once and only with raw depth; the torch
        // also needs torch support.
        if (depthDataProcessor == null && isRawDepthEnabled) {
            depthDataProcessor = DepthDataProcessor()
        }
        if (torchHelper == null && isTorchAvailable && isRawDepthEnabled) {
            torchHelper = TorchHelper(session, this)
        }
    }

    /**
     * Does nothing without a session; the rotation helper and GL view are paused before the
     * session itself.
     */
    private fun pauseSession() {
        session?.let {
            displayRotationHelper?.onPause()
            binding.surfaceView.onPause()
            it.pause()
        }
    }

    /**
     * Runs once: stops the encoder, deletes the scan directory if it was created, reports the
     * shutdown with the deleted path when deletion succeeded, and always ends with
     * CUBICAPTURE_FINISHED.
     */
    internal fun errorShutdown() {
        if (errorShutdownCalled) return
        errorShutdownCalled = true
        videoEncoder?.stopEncoder()
        if (scanDirectory?.deleteRecursively() == true) {
            statusUpdate?.sendStatusUpdate(StatusCode.ERROR_SHUTDOWN, "Deleted scan directory ${scanDirectory?.absolutePath}")
        } else {
            statusUpdate?.sendStatusUpdate(StatusCode.ERROR_SHUTDOWN)
        }
        statusUpdate?.sendStatusUpdate(StatusCode.CUBICAPTURE_FINISHED)
    }

    /**
     * Stops sensor and azimuth updates and discards the timer; shared by onPause and
     * finishRecording.
     */
    private fun stopObjects() {
        azimuthDetection?.stop()
        fastMovementDetection?.stop()
        sensorDataManager?.stop()
        scanTimer?.destroy()
        scanTimer = null
    }

    /**
     * Requires portrait orientation and an initialized tracking session, reporting which one
     * failed.
     */
    private fun onStartRecordingPressed() {
        if (orientationDetection.lastKnownOrientation != Orientation.PORTRAIT) {
            statusUpdate?.sendStatusUpdate(StatusCode.CORRECT_ORIENTATION_REQUIRED_TO_START)
            return
        }
        if (!trackingManager.sessionInitialized) {
            statusUpdate?.sendStatusUpdate(StatusCode.NOT_INITIALIZED_YET)
            return
        }
        // Encoder and writer are created before the state becomes RECORDING, so frames that see
        // RECORDING find them ready.
        setUpForRecording()
        recordingState = RecordingState.RECORDING
        recordingStartedFrameTimestampNanos = currentFrameTimestampNanos
        statusUpdate?.sendStatusUpdate(StatusCode.STARTED_RECORDING)
        scanLog.recording = true
        feedbackGatherer.recording = true
        if (photoCapturingEnabled) {
            val initializedState = if (photoCapturer != null) "and ready" else "and missing"
            scanLog.addLogEntry(LogEntry.info("photoCapturing - enabled $initializedState"))
        }
    }

    /**
     * Leaving RECORDING stops onNewFrame from starting new frame handling and lets feedback events
     * close at the current frame number.
     */
    private fun finishRecording() {
        recordingState = RecordingState.WAITING_TO_FINISH
        scanLog.recording = false
        feedbackGatherer.endAllEvents(frameNumber)
        feedbackGatherer.recording = false
        stopObjects()
        torchHelper?.torchOff()
        // Polls every 10 ms on the frame-handling thread until the last worker has finished;
        // because delay suspends, handleFrame calls already queued can still run between polls.
        handleFrameScope.launch {
            while (!shouldFinalizeRecording()) {
                delay(10)
            }
            finalizeRecording()
        }
    }

    /**
     * Runs on the frame-handling thread, so the count check and UI changes are posted to the UI
     * thread. With frameNumber 58 there are 59 frames, fewer than 60, so the scan is rejected and
     * deleted.
     */
    private fun finalizeRecording() {
        recordingState = RecordingState.FINISHED
        runOnUiThread(this) {
            // frameNumber is the last frame's index, so the count is one more.
            if (frameNumber + 1 < MIN_FRAMES_REQUIRED) {
                statusUpdate?.sendStatusUpdate(StatusCode.NOT_ENOUGH_DATA)
                errorShutdown()
            } else {
                statusUpdate?.sendStatusUpdate(StatusCode.FINISHED_RECORDING)
                // writeScanDataFiles starts only when the encoder later reports COMPLETED through
                // onEncodingStateChanged.
                videoEncoder?.markRecordingAsFinished()
                binding.savingView.isVisible = true
                binding.scanningView.isVisible = false
                // Posted to the saving view so the session is paused and released after the saving
                // screen is shown.
                binding.savingView.post {
                    pauseSession()
                    releaseObjects()
                    removeAllScanViews()
                }
            }
        }
    }

    private fun setUpForRecording() {
        // The scan directory is created under allScansDirectory and stored in the field that
        // errorShutdown and the writers use.
        val scanDirectory = File(allScansDirectory, scanDirectoryName).apply { mkdirs() }.also { this.scanDirectory = it }

        // sensors start
        sensorDataManager?.startUpdating()
        azimuthDetection?.startUpdating(requireContext())
        fastMovementDetection?.startUpdating()
        // Thermal status changes during recording are forwarded as status codes.
        thermalState?.startThermalStatusListener { statusCode ->
            statusUpdate?.sendStatusUpdate(statusCode)
        }

        // Proximity checks need raw depth; without it proximityDetection stays null and
        // handleProximityState does nothing.
        if (isRawDepthEnabled) {
            proximityDetection = ProximityDetection()
        }

        // video encoding
        videoEncoder = VideoEncoder(this, scanDirectory, width = outputVideoWidth, height = outputVideoHeight)
            .apply { startEncoder() }
        // Location-services state is read once here; without azimuth detection it is recorded as
        // off.
        arDataWriter = ARDataWriter(
            context = requireContext(),
            outputDirectory = scanDirectory,
            appVersion = appVersion,
            appBuild = appBuild,
            propertyType = propertyType,
            isStorageWarningEnabled = storageWarningsEnabled,
            trueNorth = trueNorth,
            isLocationServicesOn = azimuthDetection?.locationServicesOn ?: false
        )
        // The timer callback may arrive off the UI thread, so it posts to it and checks that the
        // view still exists.
        if (timerEnabled) {
            scanTimer = ScanTimer().apply {
                startScanTimer(
                    callback = { timer ->
                        runOnUiThread(this@CubiCapture) {
                            if (_binding != null) {
                                binding.textTimer.text = timer
                            }
                        }
                    }
                )
            }
            binding.textTimer.background = context?.getDrawable(R.drawable.cc_scan_timer_background)
        }
        binding.recordButton.setImageResource(R.drawable.cc_recording)
        binding.capturePhotoButton.alpha = 1.0f
        scanGuideHelper?.removeScanGuide(ScanGuide.START_SCANNING)
    }

    /**
     * Runs on the GL thread and passes the ARCore frame to the frame-handling thread; the
     * timestamp is recorded for every frame, the handled-frame timestamp only for frames that pass
     * the gap check.
     */
    private fun onNewFrame(frame: Frame) {
        if (recordingState.isFinishingState) return // Do not handle frames if we are done with the scan.
        currentFrameTimestampNanos = frame.timestamp
        if (shouldHandleFrame(currentTimestamp = currentFrameTimestampNanos)) {
            lastHandledFrameTimestampNanos = currentFrameTimestampNanos

            // process tracking and orientation and initialize session
            handleFrameScope.launch {
                handleFrame(frame)
            }
        }
    }

    /**
     * Tracking, orientation, depth sampling and torch updates run for every handled frame; all
     * remaining checks and data capture run only while recording.
     */
    private fun handleFrame(frame: Frame) {
        handleTrackingState(frame)
        handleOrientation(frame)
        val depthSampleData = depthDataProcessor?.getDepthSampleData(frame) { e ->
            statusUpdate?.sendStatusUpdate(StatusCode.DEPTH_DATA_ERROR, e)
        }
        torchHelper?.updateTorchState(frame, depthSampleData)
        // framesHandled is incremented only past this return, so it counts frames handled during
        // recording.
        if (recordingState != RecordingState.RECORDING) return
        if (sensorDataManager?.axesStateDetermined == false) {
            sensorDataManager?.updateAxesState(frame)
        }
        processFrame(frame)
        handleProximityState(frame, depthSampleData)
        handleFastMovementState(frame)
        handleSidewaysWalkState(frame)
        handleTiltState(frame)
        handleTrackingFailureState(frame)
        handleDriftState(frame)
        // Runs on the first recorded frame and then every 50th; at about 10 handled frames a
        // second that is roughly every five seconds.
        if (framesHandled % 50 == 0) {
            handleStorageState()
            // Azimuth values are saved only once at least one frame has been given a number.
            if (processingFrameNumber.get() >= 0) {
                azimuthDetection?.saveNextValue()
            }
        }
        framesHandled++
    }

    /**
     * Acts only when the tracking state changes: swaps the scan guides, closes the old state's
     * feedback event, opens the new one and sends the new state's status code.
     */
    private fun handleTrackingState(frame: Frame) {
        trackingManager.getCCTrackingState(frame.camera, recordingState) { currentState, newState ->
            if (currentState != newState) {
                // Leaving NONE for anything other than INITIALIZING is reported as tracking
                // paused.
                if (currentState == CCTrackingState.NONE && newState != CCTrackingState.INITIALIZING) {
                    statusUpdate?.sendStatusUpdate(StatusCode.TRACKING_PAUSED)
                }
                val currentTrackingGuide = currentState.scanGuide
                val newTrackingGuide = newState.scanGuide

                // Add/remove scan guides if needed
                newTrackingGuide?.let { scanGuideHelper?.addScanGuide(it) }
                currentTrackingGuide?.let { guide ->
                    if (guide == ScanGuide.INITIALIZING) {
                        scanGuideHelper?.addScanGuide(ScanGuide.START_SCANNING)
                    }
                    scanGuideHelper?.removeScanGuide(guide)
                }

                // End the event of the previous state and start the one of the new state
                currentState.eventType?.let { feedbackGatherer.endEvent(it, frameNumber) }
                newState.eventType?.let { feedbackGatherer.startEvent(it, frameNumber) }

                val statusCode = newState.getStatusCode(currentState)
                statusUpdate?.sendStatusUpdate(statusCode)
            }
        }
    }

    /**
     * Too long in a wrong orientation shuts the scan down; the orientation change itself is still
     * processed below.
     */
    private fun handleOrientation(frame: Frame) {
        orientationDetection.getOrientation(frame) { currentOrientation, newOrientation, takenTooLongToCorrect ->
            if (takenTooLongToCorrect) {
                statusUpdate?.sendStatusUpdate(StatusCode.WRONG_ORIENTATION_FOR_TOO_LONG)
                errorShutdown()
            }
            if (currentOrientation != newOrientation) {
                // Returning to a valid orientation reports the correction only if the previous
                // orientation was invalid, and ends the wrong-orientation event either way.
                if (newOrientation.isValidOrientation()) {
                    if (!currentOrientation.isValidOrientation()) {
                        statusUpdate?.sendStatusUpdate(StatusCode.CORRECT_ORIENTATION)
                    }
                    feedbackGatherer.endEvent(EventType.WRONG_ORIENTATION, frameNumber)
                } else {
                    statusUpdate?.sendStatusUpdate(StatusCode.WRONG_ORIENTATION)
                    feedbackGatherer.startEvent(EventType.WRONG_ORIENTATION, frameNumber)
                }
                newOrientation.getScanGuide()?.let { scanGuideHelper?.addScanGuide(it) }
                currentOrientation.getScanGuide()?.let { scanGuideHelper?.removeScanGuide(it) }
            }
        }
    }

    /**
     * On change, NORMAL closes whichever floor or ceiling event and guide the previous state had
     * open; each too-far state reports, opens its event and shows its guide.
     */
    private fun handleTiltState(frame: Frame) {
        tiltDetection.getTiltState(frame) { previousState, currentState ->
            if (previousState != currentState) {
                when (currentState) {
                    TiltState.NORMAL -> {
                        statusUpdate?.sendStatusUpdate(StatusCode.TILT_ANGLE_OPTIMAL)
                        when (previousState) {
                            TiltState.TOO_MUCH_DOWN -> {
                                feedbackGatherer.endEvent(EventType.FLOOR_SCANNING, frameNumber)
                                scanGuideHelper?.removeScanGuide(ScanGuide.RAISE_THE_DEVICE)
                            }
                            TiltState.TOO_MUCH_UP -> {
                                feedbackGatherer.endEvent(EventType.CEILING_SCANNING, frameNumber)
                                scanGuideHelper?.removeScanGuide(ScanGuide.LOWER_THE_DEVICE)
                            }
                            else -> Unit
                        }
                    }
                    TiltState.TOO_MUCH_DOWN -> {
                        statusUpdate?.sendStatusUpdate(StatusCode.TILTING_TOO_FAR_DOWN)
                        feedbackGatherer.startEvent(EventType.FLOOR_SCANNING, frameNumber)
                        scanGuideHelper?.addScanGuide(ScanGuide.RAISE_THE_DEVICE)
                    }
                    TiltState.TOO_MUCH_UP -> {
                        statusUpdate?.sendStatusUpdate(StatusCode.TILTING_TOO_FAR_UP)
                        feedbackGatherer.startEvent(EventType.CEILING_SCANNING, frameNumber)
                        scanGuideHelper?.addScanGuide(ScanGuide.LOWER_THE_DEVICE)
                    }
                }
            }
        }
    }

    /**
     * Only proximityDetection created at recording start with raw depth produces states; TOO_CLOSE
     * and NORMAL toggle the close-range event and guide, other states are ignored.
     */
    private fun handleProximityState(frame: Frame, depthSampleData: DepthSampleData?) {
        proximityDetection?.getProximityState(frame, depthSampleData, frameNumber) { previousState, currentState ->
            if (previousState != currentState) {
                when (currentState) {
                    ProximityState.TOO_CLOSE -> {
                        statusUpdate?.sendStatusUpdate(StatusCode.TOO_CLOSE)
                        feedbackGatherer.startEvent(EventType.PROXIMITY_CLOSE, frameNumber)
                        scanGuideHelper?.addScanGuide(ScanGuide.PROXIMITY_CLOSE)
                    }
                    ProximityState.NORMAL -> {
                        statusUpdate?.sendStatusUpdate(StatusCode.SCAN_RANGE_NORMAL)
                        feedbackGatherer.endEvent(EventType.PROXIMITY_CLOSE, frameNumber)
                        scanGuideHelper?.removeScanGuide(ScanGuide.PROXIMITY_CLOSE)
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * FAST_TURNING opens the fast-rotation event and guide and NORMAL closes them; FAILURE only
     * reports a missing gyroscope.
     */
    private fun handleFastMovementState(frame: Frame) {
        fastMovementDetection?.getFastMovementState(frame) { previousState, newState ->
            if (previousState != newState) {
                when (newState) {
                    FastMovementState.NORMAL -> {
                        statusUpdate?.sendStatusUpdate(StatusCode.NOT_MOVING_TOO_FAST_ANYMORE)
                        feedbackGatherer.endEvent(EventType.FAST_ROTATION, frameNumber)
                        scanGuideHelper?.removeScanGuide(ScanGuide.FAST_ROTATION)
                    }
                    FastMovementState.FAST_TURNING -> {
                        statusUpdate?.sendStatusUpdate(StatusCode.TOO_FAST_ROTATIONS)
                        feedbackGatherer.startEvent(EventType.FAST_ROTATION, frameNumber)
                        scanGuideHelper?.addScanGuide(ScanGuide.FAST_ROTATION)
                    }
                    FastMovementState.FAILURE -> {
                        statusUpdate?.sendStatusUpdate(StatusCode.NO_GYROSCOPE)
                    }
                }
            }
        }
    }

    /**
     * A new state without a guide means walking normally again; one with a guide is reported as
     * left or right sideways walking. The previous state's guide is removed in both cases.
     */
    private fun handleSidewaysWalkState(frame: Frame) {
        sidewaysWalkDetection.getSidewaysWalkState(frame, framesHandled) { prevState, newState ->
            if (prevState != newState) {
                val guide = newState.scanGuide
                if (guide == null) {
                    statusUpdate?.sendStatusUpdate(StatusCode.NOT_SIDEWAYS_ANYMORE)
                    feedbackGatherer.endEvent(EventType.SIDEWAYS_WALK, frameNumber)
                } else {
                    val statusCode = if (newState == SidewaysWalkState.TURN_LEFT) StatusCode.SIDEWAYS_LEFT else StatusCode.SIDEWAYS_RIGHT
                    statusUpdate?.sendStatusUpdate(statusCode)
                    feedbackGatherer.startEvent(EventType.SIDEWAYS_WALK, frameNumber)
                    scanGuideHelper?.addScanGuide(guide)
                }
                prevState.scanGuide?.let {
                    scanGuideHelper?.removeScanGuide(it)
                }
            }
        }
    }

    /**
     * Either tracking failure state ends the scan with an error shutdown; other states are
     * ignored.
     */
    private fun handleTrackingFailureState(frame: Frame) {
        val failureState = trackingManager.getTrackingFailureState(frame.camera)
        when (failureState) {
            TrackingFailureState.NOT_ABLE_TO_START_TRACKING -> {
                statusUpdate?.sendStatusUpdate(StatusCode.NOT_ABLE_TO_START_TRACKING)
                errorShutdown()
            }
            TrackingFailureState.NOT_TRACKING_FOR_TOO_LONG -> {
                statusUpdate?.sendStatusUpdate(StatusCode.INCORRECT_POSITION_VALUES)
                errorShutdown()
            }
            else -> Unit
        }
    }

    /**
     * Both drift states are reported, but only SLIDING triggers a shutdown.
     */
    private fun handleDriftState(frame: Frame) {
        val driftState = driftDetection.getDriftState(frame)
        if (driftState == DriftState.NONE) return
        val isSlidingDetected = driftState == DriftState.SLIDING
        if (isSlidingDetected) {
            statusUpdate?.sendStatusUpdate(StatusCode.DEVICE_POSITION_SLIDING)
        } else {
            statusUpdate?.sendStatusUpdate(StatusCode.DEVICE_POSITION_JUMPED)
        }
        // Shutdown only in the sliding case.
        if (isSlidingDetected) errorShutdown()
    }

    /**
     * Reporting and the low-storage guide follow the system monitor's rules; an estimate of zero
     * minutes always ends the scan.
     */
    private fun handleStorageState() {
        val availableStorageInMinutes = estimateRemainingStorageMinutes()
        if (systemMonitor.shouldReportAvailableStorage(availableStorageInMinutes)) {
            statusUpdate?.sendStatusUpdate(78, "Storage: $availableStorageInMinutes minutes left", LogLevel.INFO)
            val isLowStorage = availableStorageInMinutes < systemMonitor.getLowStorageMinutesInfoThreshold()
            if (storageWarningsEnabled && isLowStorage) {
                scanGuideHelper?.addScanGuide(ScanGuide.LOW_STORAGE.apply { setInfoNumber(availableStorageInMinutes) })
            }
        }
        if (availableStorageInMinutes == 0) {
            statusUpdate?.sendStatusUpdate(StatusCode.OUT_OF_STORAGE)
            errorShutdown()
        }
    }

    /**
     * Runs on the frame-handling thread; a frame that arrives while the previous one is still
     * being processed is skipped rather than queued.
     */
    private fun processFrame(frame: Frame) {
        // These can get cleared while encoding in a separate thread.
        val videoEncoder = videoEncoder ?: return
        val arDataWriter = arDataWriter ?: return

        // Make sure we are done processing the current image and writing its data before processing the next frame.
        if (!isPreviousFrameProcessed()) return

        // for ordering of frames in encoder and arDataWriter. The number is taken before the
        // worker starts, so the next handled frame already finds this one in progress.
        val currentProcessingFrameNumber = processingFrameNumber.incrementAndGet()
        // Process the camera image and the frame data in a new thread.
        Thread {
            // The image is closed by use even when processing throws, so the camera image is
            // released on every path.
            try {
                frame.acquireCameraImage().use { image ->
                    val currentImageTimestampMillis = image.timestamp / 1_000_000L
                    // Only the frame numbered 0 sets up the converter with the encoder's stride
                    // and plane height and fixes the first timestamp. If frame 0 is dropped, the
                    // number goes back to -1 and the next frame becomes frame 0 again.
                    if (currentProcessingFrameNumber == 0) {
                        setupNv12Converter(image, videoEncoder)
                        firstImageTimestampMillis = currentImageTimestampMillis
                    }
                    processImage(image, videoEncoder)
                    // Example: first image at 1_000_000_000 ns gives 1000 ms; an image at
                    // 1_100_000_000 ns gives 1100 ms, so its relative time is 100 ms.
                    val relativeTimestamp = currentImageTimestampMillis - firstImageTimestampMillis
                    processFrameData(frame, currentProcessingFrameNumber, relativeTimestamp, arDataWriter)
                    handleSensorData(relativeTimestamp)
                    // Mark that we are finished processing this frame.
                    lastProcessedFrameNumber.set(currentProcessingFrameNumber)
                }
            } catch (e: Exception) {
                // These exceptions drop the frame without an error. Decrementing returns the
                // counter to the last processed number, e.g. 5 back to 4, so the gate reopens and
                // the next frame takes 5 again.
                if (
                    e is NullPointerException ||
                    e is DeadlineExceededException ||
                    e is ResourceExhaustedException ||
                    e is NotYetAvailableException
                ) {
                    // Drop the frame and give its number back.
                    processingFrameNumber.decrementAndGet()
                } else {
                    // Consider the frame processed so that recording does not get blocked
                    lastProcessedFrameNumber.set(processingFrameNumber.get())
                    // Here the number stays used, so the next frame gets the following number.
                    statusUpdate?.sendStatusUpdate(StatusCode.FRAME_PROCESSING_ERROR, e)
                }
            }
        }.start()
    }

    /**
     * True when no worker is in flight, including the initial state where both counters are -1.
     */
    private fun isPreviousFrameProcessed() = processingFrameNumber.get() == lastProcessedFrameNumber.get()

    /**
     * Used by the finish-wait loop: the state must be WAITING_TO_FINISH and the last worker must
     * be done.
     */
    private fun shouldFinalizeRecording() =
        recordingState == RecordingState.WAITING_TO_FINISH && isPreviousFrameProcessed()

    /**
     * Sizes the converter from the first camera image and the encoder's buffer layout; later
     * images are assumed to match.
     */
    private fun setupNv12Converter(image: Image, videoEncoder: VideoEncoder) {
        nv12Converter.setup(
            image = image,
            strideForCodec = videoEncoder.strideForCodec,
            yPlaneHeightForCodec = videoEncoder.yPlaneHeightForCodec
        )
    }

    /**
     * The camera image is closed right after conversion, so it is held only while its pixels are
     * copied, not during encoding.
     */
    private fun processImage(image: Image, videoEncoder: VideoEncoder) {
        val nv12 = nv12Converter.convert(image)
        image.close()
        videoEncoder.encodeNV12(nv12)
    }

    /**
     * Uses the number captured when the worker started, and the orientation last seen by the
     * frame-handling thread.
     */
    private fun processFrameData(frame: Frame, currentProcessingFrameNumber: Int, timestampMillis: Long, arDataWriter: ARDataWriter) {
        val frameData = arDataWriter.getFrameData(
            frame.camera,
            frameNumber = currentProcessingFrameNumber,
            uiInterfaceOrientation = orientationDetection.lastKnownOrientation,
            frameTimestamp = timestampMillis
        )
        arDataWriter.addFrameData(frameData)
    }

    /**
     * Sensor data is recorded only once axes are determined, stamped with the same relative time
     * as the frame being processed.
     */
    private fun handleSensorData(timestampMillis: Long) {
        if (sensorDataManager != null && sensorDataManager?.axesStateDetermined == true) {
            sensorDataManager?.gyroValues?.let { sensorDataManager?.addGyroData(it, timestampMillis) }
            sensorDataManager?.accelerometerValues?.let { sensorDataManager?.addAccelerometerData(it, timestampMillis) }
        }
    }

    /**
     * Returns 0 until the first frame is numbered, then the number of the frame most recently
     * handed to a worker.
     */
    override fun getCurrentFrameNumber() = frameNumber

    /**
     * Seconds between the recording start frame and the newest frame, e.g. 12_500_000_000 ns apart
     * gives 12.5; before recording starts the start timestamp is 0.
     */
    override fun getTime() = abs(currentFrameTimestampNanos - recordingStartedFrameTimestampNanos) / 1e9f

    // Callback for encoder state changes.
    override fun onEncodingStateChanged(state: VideoEncoder.State) {
        // Encoder states arrive on the UI thread here; start and timeout errors abort the scan,
        // and COMPLETED starts writing the remaining files.
        runOnUiThread(this@CubiCapture) {
            when (state) {
                VideoEncoder.State.ERROR_STARTING -> {
                    statusUpdate?.sendStatusUpdate(StatusCode.ENCODER_ERROR_STARTING, state.exception)
                    errorShutdown()
                }
                VideoEncoder.State.TIMEOUT_ERROR -> {
                    statusUpdate?.sendStatusUpdate(StatusCode.ENCODER_TIMEOUT_ERROR, state.exception)
                    errorShutdown()
                }
                VideoEncoder.State.COMPLETED -> writeScanDataFiles()
                else -> Unit
            }
        }
    }

    override fun onTorchStateChanged(enabled: Boolean) {
        scanLog.addLogEntry(LogEntry.info("Torch switched ${if (enabled) "on" else "off"}"))
    }

    /**
     * The three JSON logs are written in parallel on the IO dispatcher; the AR data is written
     * only after all three have finished, whether or not their writes succeeded.
     */
    private fun writeScanDataFiles() {
        val scanDirectory = scanDirectory ?: return
        val writerScope = CoroutineScope(Dispatchers.IO).also { writerScope = it }
        val deferredFeedback = writerScope.async { writeFeedbackJson(scanDirectory) }
        val deferredScanLog = writerScope.async { writeScanLogJson(scanDirectory) }
        val deferredPhotoLogs = writerScope.async { writePhotoLogsJson(scanDirectory) }
        writerScope.launch {
            // Write the AR data once the other files are written
            deferredFeedback.await()
            deferredScanLog.await()
            deferredPhotoLogs.await()
            writeArData(scanDirectory)
        }
    }

    /**
     * Closes the feedback file at the current frame number; errors are only reported.
     */
    private fun writeFeedbackJson(scanDirectory: File) {
        feedbackGatherer.writeFeedbackJson(scanDirectory, frameNumber) { exception ->
            statusUpdate?.sendStatusUpdate(StatusCode.WRITE_FEEDBACK_ERROR, exception)
        }
    }

    /**
     * Scan log write errors are reported without stopping the save.
     */
    private fun writeScanLogJson(scanDirectory: File) {
        scanLog.writeScanLogJson(scanDirectory) { e ->
            statusUpdate?.sendStatusUpdate(StatusCode.WRITE_SCAN_LOG_ERROR, e)
        }
    }

    /**
     * Does nothing when photo capturing was off and no capturer exists.
     */
    private fun writePhotoLogsJson(scanDirectory: File) {
        photoCapturer?.writePhotoLogsJson(scanDirectory) { exception ->
            statusUpdate?.sendStatusUpdate(StatusCode.WRITE_PHOTO_LOG_ERROR, exception)
        }
    }

    /**
     * Hands all collected feedback, logs, locations, sensor data and photos to the writer before
     * writing. Success continues to the config file, a write error is reported and the scan is
     * aborted on the main thread, and progress updates the percentage.
     */
    internal fun writeArData(scanDirectory: File) {
        arDataWriter?.setFeedbackItems(feedbackItems = feedbackGatherer.getEvents())
        arDataWriter?.setLogEntries(logEntries = scanLog.getScanLogs())
        arDataWriter?.setLocationPoints(azimuthDetection?.getLocationPoints())
        arDataWriter?.setGyroData(sensorDataManager?.gyroData)
        arDataWriter?.setAccelerometerData(sensorDataManager?.accelerometerData)
        arDataWriter?.setCapturedPhotos(photoCapturer?.getCapturesPhotos())
        arDataWriter?.writeJsonFile(
            onWriteSuccess = { writeConfigJson(scanDirectory) },
            onWriteError = { e ->
                CoroutineScope(Dispatchers.Main).launch {
                    statusUpdate?.sendStatusUpdate(StatusCode.WRITE_AR_DATA_ERROR, e)
                    errorShutdown()
                }
            },
            onProgressUpdate = { progress ->
                updateProgress(percentage = progress)
            }
        )
    }

    /**
     * On success, finishing or zipping follows; on failure the error is reported and the scan
     * aborted on the main thread.
     */
    private fun writeConfigJson(scanDirectory: File) {
        ConfigJsonWriter.writeJson(
            scanDirectory = scanDirectory,
            onWriteSuccess = { handlePostConfigWriteSuccess(scanDirectory) },
            onWriteError = { e ->
                CoroutineScope(Dispatchers.Main).launch {
                    statusUpdate?.sendStatusUpdate(StatusCode.WRITE_CONFIG_ERROR, e)
                    errorShutdown()
                }
            }
        )
    }

    /**
     * With auto zipping the scan is zipped; otherwise the directory is handed back and capture
     * reports finished.
     */
    private fun handlePostConfigWriteSuccess(scanDirectory: File) {
        if (autoZippingEnabled) {
            statusUpdate?.sendStatusUpdate(StatusCode.SAVING_FINISHED_STARTING_ZIPPING)
            zipFiles(scanDirectory)
        } else {
            statusUpdate?.sendStatusUpdate(StatusCode.SAVING_FINISHED)
            statusUpdate?.sendScanDirectory(scanDirectory)
            statusUpdate?.sendStatusUpdate(StatusCode.CUBICAPTURE_FINISHED)
        }
    }

    /**
     * The zip gets a random UUID name and is created inside the scan directory it archives.
     */
    private fun zipFiles(scanDirectory: File) {
        val zipFile = File(scanDirectory, "${UUID.randomUUID()}.zip")
        ScanZipper.zip(
            scanDirectory = scanDirectory,
            zipFile = zipFile,
            onSuccess = { z ->
                onZipSuccess(scanDirectory, z)
            },
            onError = { e ->
                onZipError(scanDirectory, e)
            }
        )
    }

    /**
     * Sets 100% directly because updateProgress stops at 99 while zipping is pending; the
     * directory and zip file are both handed back.
     */
    private fun onZipSuccess(scanDirectory: File, zipFile: File) {
        binding.percentageText.text = "100%"
        statusUpdate?.sendScanDirectory(scanDirectory)
        statusUpdate?.sendZipFile(zipFile)
        statusUpdate?.sendStatusUpdate(StatusCode.CUBICAPTURE_FINISHED)
    }

    /**
     * A zip failure still hands back the unzipped directory and finishes capture.
     */
    private fun onZipError(scanDirectory: File, exception: Exception) {
        statusUpdate?.sendStatusUpdate(StatusCode.ZIPPING_ERROR, exception)
        statusUpdate?.sendScanDirectory(scanDirectory)
        statusUpdate?.sendStatusUpdate(StatusCode.CUBICAPTURE_FINISHED)
    }

    /**
     * Example: with auto zipping, a writer progress of 100 shows as 99% until onZipSuccess sets
     * 100%; without zipping it shows 100%.
     */
    private fun updateProgress(percentage: Int) {
        val progress = (if (autoZippingEnabled) percentage.coerceAtMost(99) else percentage)
        runOnUiThread(this) {
            binding.percentageText.text = "$progress%"
        }
    }

    /**
     * Returns the property names of unset required values, using property references so the names
     * follow the declarations.
     */
    private fun getUninitializedVariables(): List<String> {
        return listOfNotNull(
            this::scanDirectoryName.name.takeIf { scanDirectoryName.isBlank() },
            this::allScansDirectory.name.takeIf { !this::allScansDirectory.isInitialized },
            this::propertyType.name.takeIf { !this::propertyType.isInitialized }
        )
    }

    /**
     * Starts at 0; the comparison uses the absolute difference, so a timestamp that moves backward
     * by more than the threshold also passes.
     */
    private var lastHandledFrameTimestampNanos = 0L
    /**
     * Example: last handled at 1_000_000_000 ns, a frame at 1_090_000_000 ns (90 ms) is skipped
     * and one at 1_100_000_000 ns (100 ms) is handled.
     */
    private fun shouldHandleFrame(currentTimestamp: Long): Boolean {
        val timeDiff = abs(currentTimestamp - lastHandledFrameTimestampNanos)
        return timeDiff > FRAME_HANDLING_THRESHOLD_NANOS
    }

    /**
     * Encoding errors reported here include the stack trace but do not shut the scan down.
     */
    override fun onEncodingError(message: String, exception: Exception) {
        statusUpdate?.sendStatusUpdate(StatusCode.ENCODING_ERROR, "$message: ${Log.getStackTraceString(exception)}")
    }

    override fun onPlayingWarningSound() {
        statusUpdate?.sendStatusUpdate(StatusCode.PLAYING_WARNING_SOUND)
    }

    /**
     * Ignored unless recording; the capturer is prepared with the current frame number on touch
     * down.
     */
    private fun onPhotoCaptureButtonPressed() {
        if (recordingState != RecordingState.RECORDING) return
        photoCapturer?.prepare(frameNumber)
    }

    /**
     * Only sets the flag; the photo is taken by the next onDrawFrame after it draws the
     * background.
     */
    private fun onPhotoCaptureButtonReleased() {
        capturingPhoto = true
    }

    /**
     * Clears a pending request and cancels the capturer's preparation.
     */
    private fun onPhotoCaptureButtonCancelled() {
        capturingPhoto = false
        photoCapturer?.cancel()
    }

    /**
     * Runs on the GL thread; the flag is cleared before capturing so one release yields one photo.
     * A failed photo or thumbnail is only logged as a warning.
     */
    private fun capturePhoto() {
        if (!capturingPhoto || recordingState != RecordingState.RECORDING) return
        val photoCapturer = photoCapturer ?: return
        val scanDirectory = scanDirectory ?: return
        capturingPhoto = false
        photoCapturer.capture(frameNumber, scanDirectory) { capturedPhoto, thumbImage ->
            if (capturedPhoto == null) {
                logPhotoCaptureError("photoCapturing - capturePhoto failed")
            } else if (thumbImage == null) {
                logPhotoCaptureError("photoCapturing - thumbImage failed")
            } else {
                animateCapturedPhoto(capturedPhoto, thumbImage)
            }
        }
    }

    private fun logPhotoCaptureError(message: String) {
        scanLog.addLogEntry(LogEntry.warning(message))
    }

    /**
     * Shrinks the preview to 10% and fades it while moving it onto the thumbnail over 666 ms. The
     * pivot is the bottom-left corner when the capture button is on the right and the bottom-right
     * otherwise.
     */
    private fun animateCapturedPhoto(capturedPhoto: Bitmap, thumbImage: Bitmap) {
        val capturedPhotoPreview = binding.capturedPhotoPreview
        capturedPhotoPreview.pivotX = if (isCapturePhotoButtonOnRight) 0.0f else capturedPhotoPreview.width.toFloat()
        capturedPhotoPreview.pivotY = capturedPhotoPreview.height.toFloat()
        val finalPosition = Rect()
        binding.photoThumbnail.getGlobalVisibleRect(finalPosition)
        val startPosition = Rect()
        capturedPhotoPreview.getGlobalVisibleRect(startPosition)

        // Example: thumbnail left edge at 900 px and preview at 100 px gives a translation of 800
        // px to the right.
        val translationX = finalPosition.left - startPosition.left.toFloat()
        val translationY = finalPosition.top.toFloat() - startPosition.top

        val animatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(capturedPhotoPreview, View.TRANSLATION_X, translationX),
                ObjectAnimator.ofFloat(capturedPhotoPreview, View.TRANSLATION_Y, translationY),
                ObjectAnimator.ofFloat(capturedPhotoPreview, View.SCALE_X, 0.1f),
                ObjectAnimator.ofFloat(capturedPhotoPreview, View.SCALE_Y, 0.1f),
                ObjectAnimator.ofFloat(capturedPhotoPreview, View.ALPHA, 0.0f),
            )
            duration = 666
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                // After the animation the thumbnail and count are updated and the preview is put
                // back to its starting state for the next photo.
                override fun onAnimationEnd(animator: Animator) {
                    updateThumbnail(thumbImage)
                    resetCapturedPhotoPreview()
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
        // The animator is built on the calling thread, but the preview is shown and the animation
        // started on the UI thread.
        runOnUiThread(this@CubiCapture) {
            capturedPhotoPreview.isVisible = true
            capturedPhotoPreview.setImageBitmap(capturedPhoto)
            animatorSet.start()
        }
    }

    /**
     * Undoes every property the animation changed and drops the bitmap so the preview is hidden
     * and reusable.
     */
    private fun resetCapturedPhotoPreview() {
        val capturedPhotoPreview = binding.capturedPhotoPreview
        capturedPhotoPreview.isInvisible = true
        capturedPhotoPreview.translationX = 0.0f
        capturedPhotoPreview.translationY = 0.0f
        capturedPhotoPreview.scaleX = 1.0f
        capturedPhotoPreview.scaleY = 1.0f
        capturedPhotoPreview.alpha = 1.0f
        capturedPhotoPreview.setImageDrawable(null)
    }

    /**
     * Does nothing without a photo capturer; otherwise shows the thumbnail and the capturer's
     * photo count.
     */
    private fun updateThumbnail(thumbImage: Bitmap) {
        val photoCapturer = photoCapturer ?: return
        binding.photoThumbnail.setImageBitmap(thumbImage)
        updatePhotoCount(photoCapturer.getCapturesPhotosCount())
    }

    /**
     * A null background marks the zero-count style, so the non-zero style is applied once when the
     * count first becomes positive and reset only at zero.
     */
    private fun updatePhotoCount(count: Int) {
        val photoCountTextView = binding.photoCountTextView
        photoCountTextView.text = count.toString()
        val context = photoCountTextView.context ?: return
        when {
            count > 0 && photoCountTextView.background == null -> {
                photoCountTextView.background = context.getDrawable(R.drawable.cc_photo_count_non_zero_text_background)
                photoCountTextView.setTextColor(context.getColor(R.color.cc_photo_count_non_zero_text_color))
            }
            count == 0 -> {
                photoCountTextView.background = null
                photoCountTextView.setTextColor(context.getColor(R.color.cc_scan_text_color))
            }
        }
    }

    /**
     * On the right, the capture button starts at the record button's end and the thumbnail ends at
     * its start; on the left the constraints are mirrored, with UNSET clearing the opposite side.
     */
    private fun switchCaptureButtonPositions(isRight: Boolean) {
        val recordButtonId = binding.recordButton.id

        binding.capturePhotoButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
            startToEnd = if (isRight) recordButtonId else ConstraintLayout.LayoutParams.UNSET
            endToStart = if (isRight) ConstraintLayout.LayoutParams.UNSET else recordButtonId
        }
        binding.photoThumbnail.updateLayoutParams<ConstraintLayout.LayoutParams> {
            startToEnd = if (isRight) ConstraintLayout.LayoutParams.UNSET else recordButtonId
            endToStart = if (isRight) recordButtonId else ConstraintLayout.LayoutParams.UNSET
        }
    }
}
