/*
 * Lists every status the capture flow can report, each tying a numeric code to a fixed message and
 * a LogLevel. StatusUpdate reads all three from a constant. The code and message, plus any
 * appended extra text or stack trace, go to the listener's onStatus, and the level's stringValue
 * goes into the scan log entry. Codes fall into loose ranges: scanning and guidance below 30,
 * failures and sensors from 51 to 94, session setup from 100, permissions from 120 and encoding
 * from 140, with gaps between them.
 */
package cubi.casa.cubicapture.utils

/**
 * Listeners receive code, not ordinal, and the two diverge from the sixth entry on:
 * CUBICAPTURE_FINISHED has ordinal 6 but code 5.
 */
enum class StatusCode(val code: Int, val message: String, val level: LogLevel) {
    CORRECT_ORIENTATION(0, "Device turned to correct orientation.", LogLevel.INFO),
    STARTED_RECORDING(1, "Started recording.", LogLevel.INFO),
    FINISHED_RECORDING(2, "Finished recording.", LogLevel.INFO),
    NOT_ENOUGH_DATA(3, "Finished recording - Not enough data.", LogLevel.INFO),
    SAVING_FINISHED(4, "Saving of scan files finished.", LogLevel.INFO),
    /**
     * Shares code 4 with SAVING_FINISHED, so a listener keyed on the code alone cannot tell them
     * apart; only the message text differs.
     */
    SAVING_FINISHED_STARTING_ZIPPING(4, "Saving of scan files finished. Beginning to zip files.", LogLevel.INFO),
    CUBICAPTURE_FINISHED(5, "CubiCapture is finished. You can now finish your scanning Activity.", LogLevel.INFO),
    /**
     * sendScanDirectory appends ": " and the directory's absolute path to this message before
     * sending it.
     */
    SCAN_DIRECTORY_PATH(6, "Scan directory location", LogLevel.INFO),
    /**
     * sendZipFile appends the zip file's absolute path the same way.
     */
    ZIP_COMPLETED_WITH_FILE_PATH(7, "Zipping completed successfully. Zip file location", LogLevel.INFO),
    INSUFFICIENT_LIGHT(8, "ARCore TrackingFailureReason: INSUFFICIENT_LIGHT", LogLevel.WARNING),
    EXCESSIVE_MOTION(9, "ARCore TrackingFailureReason: EXCESSIVE_MOTION", LogLevel.WARNING),
    INSUFFICIENT_FEATURES(10, "ARCore TrackingFailureReason: INSUFFICIENT_FEATURES", LogLevel.WARNING),
    TRACKING_AGAIN(11, "ARCore TrackingState is TRACKING.", LogLevel.INFO),

    DEVICE_POSITION_SLIDING(13, "Device position is sliding in an unnatural manner.", LogLevel.INFO),
    WRONG_ORIENTATION_FOR_TOO_LONG(14, "The device was in the wrong orientation for too long.", LogLevel.INFO),
    /**
     * Logged at INFO: the level written to the scan log comes only from this third argument, not
     * from the name.
     */
    ERROR_SHUTDOWN(15, "Error shutdown.", LogLevel.INFO),
    CORRECT_ORIENTATION_REQUIRED_TO_START(16, "Device needs to be in correct orientation in order to start recording.", LogLevel.INFO),
    WRONG_ORIENTATION(17, "Device is in the wrong orientation.", LogLevel.WARNING),
    PLAYING_WARNING_SOUND(18, "Playing warning sound.", LogLevel.INFO),
    /**
     * Like CUBICAPTURE_FINISHED, its message tells the host it may finish its Activity.
     */
    CLOSE_BUTTON_PRESS_CONFIRMED(19, "Close button press confirmed. You can now finish your scanning Activity.", LogLevel.INFO),

    TILTING_TOO_FAR_DOWN(21, "Tilting too far down.", LogLevel.WARNING),
    TILTING_TOO_FAR_UP(22, "Tilting too far up.", LogLevel.WARNING),
    TILT_ANGLE_OPTIMAL(23, "Tilt angle optimal.", LogLevel.INFO),
    TRACKING_PAUSED(24, "ARCore TrackingState is PAUSED.", LogLevel.WARNING),
    SIDEWAYS_LEFT(25, "Walking sideways. Displaying turn left warning.", LogLevel.WARNING),
    SIDEWAYS_RIGHT(26, "Walking sideways. Displaying turn right warning.", LogLevel.WARNING),
    NOT_SIDEWAYS_ANYMORE(27, "Not walking sideways anymore.", LogLevel.INFO),
    NOT_ABLE_TO_START_TRACKING(28, "ARCore was unable to start tracking during the first five seconds.", LogLevel.INFO),

    /**
     * When an exception is passed with one of these, StatusUpdate appends its full stack trace
     * after ": " instead of any additional text.
     */
    ZIPPING_ERROR(51, "Zipping failed due to an error", LogLevel.ERROR),
    OPEN_GL_THREAD_ERROR(52, "Exception on the OpenGL thread", LogLevel.ERROR),
    ASSET_READ_ERROR(53, "Failed to read an asset file", LogLevel.ERROR),
    WRITE_AR_DATA_ERROR(54, "Failed to write AR data file", LogLevel.ERROR),
    WRITE_CONFIG_ERROR(56, "Failed to write config file", LogLevel.ERROR),

    FRAME_PROCESSING_ERROR(65, "Frame processing error", LogLevel.ERROR),
    INCORRECT_POSITION_VALUES(66, "Unable to get correct values for the device's position.", LogLevel.INFO),
    LOCATION_SERVICES_OFF(67, "Location Services are off.", LogLevel.INFO),
    LOCATION_SERVICES_STILL_OFF(68, "Not able to get true north because Location Services were still off once recording was started.", LogLevel.INFO),
    TRUE_NORTH_LOW_ACCURACY(69, "Sensor is reporting true north data with low or unreliable accuracy. Not saving these true north values.", LogLevel.INFO),
    /**
     * The thermal entries run from 70 to 76 in rising severity, with SEVERE and above logged as
     * WARNING.
     */
    THERMAL_NOMINAL(70, "Thermal state nominal", LogLevel.INFO),

    THERMAL_LIGHT(71, "Thermal state light", LogLevel.INFO),
    THERMAL_MODERATE(72, "Thermal state moderate", LogLevel.INFO),
    THERMAL_SEVERE(73, "Thermal state severe", LogLevel.WARNING),
    THERMAL_CRITICAL(74, "Thermal state critical", LogLevel.WARNING),
    THERMAL_EMERGENCY(75, "Thermal state emergency", LogLevel.WARNING),
    THERMAL_SHUTDOWN(76, "Thermal state shutdown", LogLevel.WARNING),
    /**
     * Numbers 77 and 78 are unused; the enum itself checks neither the order nor the uniqueness of
     * codes.
     */
    OUT_OF_STORAGE(79, "Device ran out of storage space.", LogLevel.INFO),

    TOO_CLOSE(85, "Scanning too close. Showing proximity warning.", LogLevel.INFO),
    TOO_FAST_ROTATIONS(87, "Too fast rotations. Showing fast movement warning.", LogLevel.INFO),
    SCAN_RANGE_NORMAL(88, "Scan range normal. Hiding proximity warning.", LogLevel.INFO),
    NOT_MOVING_TOO_FAST_ANYMORE(89, "Not moving too fast anymore.", LogLevel.INFO),
    WRITE_SCAN_LOG_ERROR(90, "Failed to write scan log file", LogLevel.ERROR),
    WRITE_FEEDBACK_ERROR(91, "Failed to write feedback file", LogLevel.ERROR),
    NO_GYROSCOPE(92, "Gyroscope sensor not available. Not able to detect fast movements.", LogLevel.INFO),
    DEPTH_DATA_ERROR(93, "Error in depth data processing", LogLevel.ERROR),
    ROTATION_VECTOR_NOT_SUPPORTED(94, "Rotation vector sensor is not supported. Using accelerometer and magnetometer instead.", LogLevel.INFO),

    /**
     * Session setup codes mix levels: the first three are INFO, and the rest from 103 to 107 are
     * ERROR.
     */
    SESSION_INITIALIZING(100, "ARCore session is initializing", LogLevel.INFO),
    SESSION_INITIALIZED(101, "ARCore session is initialized", LogLevel.INFO),
    NOT_INITIALIZED_YET(102, "ARCore session has to be initialized first in order to start recording.", LogLevel.INFO),
    NOT_INITIALIZED_VARIABLES(103, "Not initialized", LogLevel.ERROR),
    SESSION_CREATION_FATAL_ERROR(105, "Unable to create ARCore session", LogLevel.ERROR),
    NOT_COMPATIBLE_WITH_ARCORE(106, "Device is not compatible with ARCore", LogLevel.ERROR),
    DEVICE_IS_TOO_HOT_TO_START_SCANNING(107, "Device is too hot to start scanning.", LogLevel.ERROR),

    WRITE_PHOTO_LOG_ERROR(113, "Failed to write photo log file", LogLevel.ERROR),
    DEVICE_POSITION_JUMPED(116, "Device position jumped in an unnatural manner.", LogLevel.INFO),
    /**
     * Permission entries 120 to 124 are all logged at INFO, including the denial.
     */
    CAMERA_NOT_GRANTED(120, "CAMERA permission is not granted.", LogLevel.INFO),
    LAUNCHING_APP_SETTINGS_CAMERA(121, "Launching application settings to grant CAMERA permission.", LogLevel.INFO),
    REQUESTING_CAMERA(122, "Requesting CAMERA permission.", LogLevel.INFO),
    CAMERA_GRANTED(123, "User granted CAMERA permission.", LogLevel.INFO),
    CAMERA_DENIED(124, "User denied CAMERA permission.", LogLevel.INFO),

    /**
     * A trailing comma after the last entry is legal Kotlin here, so further codes can be appended
     * without editing that line.
     */
    ENCODING_ERROR(140, "Error in video encoding", LogLevel.ERROR),
    ENCODER_ERROR_STARTING(141, "Failed to initialize the encoder", LogLevel.ERROR),
    ENCODER_TIMEOUT_ERROR(142, "Encoding timed out due to frame mismatch", LogLevel.ERROR),
}
