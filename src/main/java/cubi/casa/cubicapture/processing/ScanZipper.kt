package cubi.casa.cubicapture.processing

import cubi.casa.cubicapture.utils.PhotoCapturer
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ScanZipper {

    /** Buffer size used for all stream copying. */
    private const val BUFFER_SIZE = 16 * 1024

    /**
     * Files that must be present in every scan directory.
     * If any of these are absent, a [MissingRequiredFilesException] is passed to onError.
     */
    internal val requiredFileNames = listOf(
        "arkitData.json",
        "config.json",
        "video.mp4"
    )

    /**
     * Optional files included in the zip if they happen to exist.
     * Missing optional files are silently skipped.
     */
    private val additionalFileNames = listOf(
        "intrinsics.json",
        "allDepthFrames.bin",
        "feedbackData.json",
        "scanLog.json",
        "feedback.json",
        "photo_capturer.json"
    )

    fun zip(
        scanDirectory: File,
        zipFile: File,
        onSuccess: (File) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // Each call starts a new IO-bound coroutine, and onSuccess or onError is always invoked on
        // the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val requiredFiles = requiredFileNames.map { File(scanDirectory, it) }
            // Only existence is checked, so a directory with a required name passes.
            val missing = requiredFiles.filter { !it.exists() }

            if (missing.isNotEmpty()) {
                val names = missing.joinToString { it.name }
                withContext(Dispatchers.Main) {
                    onError(MissingRequiredFilesException("Missing required files: $names"))
                }
                // Stops here, so no archive is written and onSuccess is never called.
                return@launch
            }

            val allFiles = gatherFilesToZip(scanDirectory, requiredFiles)
            try {
                val zipped = writeZipFile(zipFile, allFiles)
                withContext(Dispatchers.Main) { onSuccess(zipped) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onError(e) }
            }
        }
    }

    /**
     * Builds the final list of files to include in the archive.
     *
     * Includes all [requiredFiles] unconditionally, plus those optional files from
     * [additionalFileNames] that exist on disk, plus all captured photos.
     */
    internal fun gatherFilesToZip(scanDirectory: File, requiredFiles: List<File>): List<File> {
        val additionalFiles = additionalFileNames
            .map { File(scanDirectory, it) }
            .filter { it.exists() }
        val capturedPhotos = PhotoCapturer.getCapturedPhotos(scanDirectory)
        // Archive entry order follows this list: required files, then optional files, then photos.
        return requiredFiles + additionalFiles + capturedPhotos
    }

    /**
     * Writes [filesToZip] into a ZIP archive at [zipFile].
     *
     * Files are stored with their bare filename (no directory prefix) and deflate-compressed.
     * Uses a 16 KB read/write buffer for file copying.
     */
    internal fun writeZipFile(zipFile: File, filesToZip: List<File>): File {
        // Delete any existing file before writing the new archive.
        if (zipFile.exists() && !zipFile.delete()) {
            // Thrown inside the try in zip, so it reaches onError.
            throw IOException("Failed to delete existing zip file: ${zipFile.absolutePath}")
        }

        ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile), BUFFER_SIZE)).use { zos ->
            val buffer = ByteArray(BUFFER_SIZE)
            for (file in filesToZip) {
                // The file is opened before its entry starts, so a file that vanished after the
                // existence check throws before an empty entry is written.
                FileInputStream(file).use { fis ->
                    BufferedInputStream(fis, BUFFER_SIZE).use { bis ->
                        zos.putNextEntry(ZipEntry(file.name))
                        var bytesRead: Int
                        while (bis.read(buffer).also { bytesRead = it } != -1) {
                            zos.write(buffer, 0, bytesRead)
                        }
                        zos.closeEntry()
                    }
                }
            }
        }
        return zipFile
    }
}
