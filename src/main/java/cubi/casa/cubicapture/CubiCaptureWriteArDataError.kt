package cubi.casa.cubicapture

import cubi.casa.cubicapture.utils.StatusCode

/**
 * Reports an error writing the AR data and shuts down.
 */
private fun CubiCapture.writeArDataError(exception: Exception) {
    // The status is sent before errorShutdown. If statusUpdate is null, the report is skipped but
    // the shutdown still happens.
    statusUpdate?.sendStatusUpdate(StatusCode.WRITE_AR_DATA_ERROR, exception)
    errorShutdown()
}
