package cubi.casa.cubicapture

import cubi.casa.cubicapture.utils.StatusCode

/**
 * Called when there is an issue writing the config json
 */
private fun CubiCapture.writeConfigJsonError(exception: Exception) {
    // The status is sent before errorShutdown. If statusUpdate is null, the report is skipped but
    // the shutdown still happens.
    statusUpdate?.sendStatusUpdate(StatusCode.WRITE_CONFIG_ERROR, exception)
    errorShutdown()
}
