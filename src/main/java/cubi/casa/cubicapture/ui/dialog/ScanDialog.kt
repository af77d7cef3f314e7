/*
 * Each confirmation pairs the string resources for its title and its explanation, which
 * ScanDialogHelper puts into its dialog layout.
 */
package cubi.casa.cubicapture.ui.dialog

import cubi.casa.cubicapture.R

/**
 * The confirmations the capture asks for.
 */
enum class ScanDialog(val titleResId: Int, val infoResId: Int) {
    CANCEL_SCAN_CONFIRMATION(R.string.cc_dialog_cancel_scan_title, R.string.cc_dialog_cancel_scan_info),
    FINISH_SCAN_CONFIRMATION(R.string.cc_dialog_finish_scan_title, R.string.cc_dialog_finish_scan_info),
}
