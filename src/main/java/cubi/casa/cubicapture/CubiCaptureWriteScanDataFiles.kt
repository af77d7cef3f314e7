/*
 * Waits for pending background work, then writes AR data into the scan directory.
 */
package cubi.casa.cubicapture

import java.io.File
import kotlinx.coroutines.Deferred

private suspend fun CubiCapture.writeScanDataFiles(
    feedbackItemsDeferred: Deferred<Unit>?,
    logEntriesDeferred: Deferred<Unit>?,
    capturedPhotosDeferred: Deferred<Unit>?,
    scanDirectory: File
) {
    // Null tasks are skipped.
    feedbackItemsDeferred?.await()
    logEntriesDeferred?.await()
    capturedPhotosDeferred?.await()
    writeArData(scanDirectory)
}
