package cubi.casa.cubicapture.ui.guides

import cubi.casa.cubicapture.R

/**
 * How a guide is shown: a banner (warning or info) or a warning over the whole screen.
 */
enum class ScanGuideType(val backgroundResId: Int) {
    WARNING(R.drawable.cc_guide_warning_background),
    INFO(R.drawable.cc_guide_info_background),
    FULLSCREEN_WARNING(R.drawable.cc_guide_fullscreen_warning_background),
}
