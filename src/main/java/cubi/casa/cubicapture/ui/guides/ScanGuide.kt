/*
 * Catalogue of the guides the capture can show, each constant fixing its rank, banner style,
 * overlay, texts, optional icon, banner rotation, warning sound and timed removal. Ranks run from
 * 10 for START_SCANNING up to 100 for NO_CAMERA_ACCESS. Enum constants are single objects, so the
 * info number and button action set on one are shared by every user of that constant and stay
 * until set again.
 */
package cubi.casa.cubicapture.ui.guides

import cubi.casa.cubicapture.R

/**
 * Guidance shown while scanning. Only the active guide with the highest [priority] is shown.
 * [infoNumber] fills the info text's number (low storage minutes); [onButtonClick] gives a
 * fullscreen guide its button.
 */
enum class ScanGuide(
    val priority: Int,
    val type: ScanGuideType,
    val scanOverlayResId: Int?,
    val titleResId: Int,
    val infoResId: Int,
    val iconResId: Int? = null,
    val iconBackgroundResId: Int? = null,
    val scanGuideRotation: ScanGuideRotation = ScanGuideRotation.ROTATION_0,
    val playWarningSound: Boolean = false,
    val removeAfterDelayMillis: Long? = null,
) {
    /**
     * The only FULLSCREEN_WARNING guide and the highest rank (100), so it outranks every other
     * guide whenever it is active.
     */
    NO_CAMERA_ACCESS(100, ScanGuideType.FULLSCREEN_WARNING, R.drawable.cc_overlay_warning_solid,
        R.string.cc_permission_camera_title, R.string.cc_permission_camera_info, R.drawable.cc_permission_camera_icon),
    /**
     * Lowest rank (10): any other active guide hides it.
     */
    START_SCANNING(10, ScanGuideType.INFO, R.drawable.cc_overlay_start_scanning,
        R.string.cc_start_scanning_title, R.string.cc_start_scanning_info, R.drawable.cc_guide_start_scanning_icon),
    /**
     * Ranks just above START_SCANNING (20 against 10) and, unlike it, has no icon.
     */
    INITIALIZING(20, ScanGuideType.INFO, R.drawable.cc_overlay_start_scanning,
        R.string.cc_tracking_initializing_title, R.string.cc_tracking_initializing_info),
    /**
     * The three tracking-loss warnings share rank 70 and, together with FAST_ROTATION, are the
     * only guides that play the warning sound.
     */
    INSUFFICIENT_LIGHTING(70, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_gradient,
        R.string.cc_tracking_insufficient_lighting_title, R.string.cc_tracking_insufficient_lighting_info,
        R.drawable.cc_tracking_insufficient_lighting_icon, playWarningSound = true),
    INSUFFICIENT_FEATURES(70, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_gradient,
        R.string.cc_tracking_insufficient_features_title, R.string.cc_tracking_insufficient_features_info,
        R.drawable.cc_tracking_insufficient_features_icon, playWarningSound = true),
    EXCESSIVE_MOTION(70, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_gradient,
        R.string.cc_tracking_excessive_motion_title, R.string.cc_tracking_excessive_motion_info,
        R.drawable.cc_tracking_excessive_motion_icon, playWarningSound = true),
    /**
     * RAISE_THE_DEVICE and LOWER_THE_DEVICE share rank 40, below every other warning.
     */
    RAISE_THE_DEVICE(40, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_gradient,
        R.string.cc_guide_raise_device_title, R.string.cc_guide_raise_device_info, R.drawable.cc_guide_raise_device_icon),
    /**
     * Alone in using the 180-degree gradient overlay, while its banner stays at ROTATION_0.
     */
    LOWER_THE_DEVICE(40, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_gradient_180,
        R.string.cc_guide_lower_device_title, R.string.cc_guide_lower_device_info, R.drawable.cc_guide_lower_device_icon),
    /**
     * Rank 50: above the sideways turns (45) but below FAST_ROTATION (60).
     */
    PROXIMITY_CLOSE(50, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_gradient,
        R.string.cc_guide_too_close_title, R.string.cc_guide_too_close_info, R.drawable.cc_guide_too_close_icon),
    FAST_ROTATION(60, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_gradient,
        R.string.cc_guide_fast_rotation_title, R.string.cc_guide_fast_rotation_info, R.drawable.cc_guide_fast_rotation_icon,
        playWarningSound = true),
    /**
     * The only guide with no overlay and the only one removed after a delay, 5000 ms (5 s); it is
     * an INFO banner ranked above INITIALIZING.
     */
    LOW_STORAGE(30, ScanGuideType.INFO, null,
        R.string.cc_guide_low_storage_title, R.string.cc_guide_low_storage_info, removeAfterDelayMillis = 5000L),
    /**
     * TURN_LEFT and TURN_RIGHT share rank 45, between raising or lowering (40) and proximity (50).
     */
    TURN_LEFT(45, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_gradient,
        R.string.cc_guide_sideways_left_title, R.string.cc_guide_sideways_left_info, R.drawable.cc_guide_sideways_left_icon),
    TURN_RIGHT(45, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_gradient,
        R.string.cc_guide_sideways_right_title, R.string.cc_guide_sideways_right_info, R.drawable.cc_guide_sideways_right_icon),
    /**
     * The three rotate guides share rank 80, strings and icon, and differ only in how far the
     * banner is turned.
     */
    ROTATE_YOUR_DEVICE_90(80, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_solid,
        R.string.cc_guide_rotate_title, R.string.cc_guide_rotate_info, R.drawable.cc_guide_rotate_device_icon,
        scanGuideRotation = ScanGuideRotation.ROTATION_90),
    ROTATE_YOUR_DEVICE_180(80, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_solid,
        R.string.cc_guide_rotate_title, R.string.cc_guide_rotate_info, R.drawable.cc_guide_rotate_device_icon,
        scanGuideRotation = ScanGuideRotation.ROTATION_180),
    ROTATE_YOUR_DEVICE_270(80, ScanGuideType.WARNING, R.drawable.cc_overlay_warning_solid,
        R.string.cc_guide_rotate_title, R.string.cc_guide_rotate_info, R.drawable.cc_guide_rotate_device_icon,
        scanGuideRotation = ScanGuideRotation.ROTATION_270);

    /**
     * Null until setInfoNumber is first called; the value then stays on this constant for every
     * later showing of the guide.
     */
    var infoNumber: Int? = null
        private set

    /**
     * Kept private behind the read-only onButtonClick, so only setOnButtonClick can change it;
     * null until that is called.
     */
    private var buttonClick: (() -> Unit)? = null
    val onButtonClick: (() -> Unit)?
        get() = buttonClick

    fun setInfoNumber(number: Int) {
        infoNumber = number
    }

    fun setOnButtonClick(action: () -> Unit) {
        buttonClick = action
    }
}
