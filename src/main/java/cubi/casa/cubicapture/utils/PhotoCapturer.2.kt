package cubi.casa.cubicapture.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the given pixel data as a bitmap to this file and returns a [Pair] of the file and the
 * captured [Bitmap], or of the file and null if writing failed.
 */
fun File.writeSurface(
    surfaceWidth: Int,
    surfaceHeight: Int,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 50,
    pixelData: IntArray,
    log: MutableList<String>
): Pair<File, Bitmap?> {
    // Any exception, including an index error when pixelData holds fewer than surfaceWidth *
    // surfaceHeight values, is caught and logged, and the file is returned paired with null.
    try {
        val t = System.currentTimeMillis()

        log.add("started writing")

        val colors = IntArray(pixelData.size)

        // flips the rows vertically and swaps the red and blue channels
        for (y in 0 until surfaceHeight) {
            for (x in 0 until surfaceWidth) {
                val c = pixelData[y * surfaceWidth + x]
                // Alpha stays in place; 0xff000000 overflows an Int literal, hence toInt().
                val alpha = c.and(0xff000000.toInt())
                val red = c.and(0x00ff0000).shr(16)
                val green = c.and(0x0000ff00)
                // Red moves down 16 bits and blue moves up 16, e.g. 0xFF112233 becomes 0xFF332211.
                val blue = c.and(0x000000ff).shl(16)
                // Row y lands in row surfaceHeight - y - 1, e.g. with height 480, row 0 becomes
                // row 479.
                colors[(surfaceHeight - y - 1) * surfaceWidth + x] = (alpha.or(red).or(green).or(blue))
            }
        }
        val bmp = Bitmap.createBitmap(
            colors,
            surfaceWidth,
            surfaceHeight,
            Bitmap.Config.ARGB_8888
        )

        parentFile?.mkdirs()

        // If the file already exists, FileOutputStream still truncates it.
        createNewFile()

        FileOutputStream(this).use { fileOutputStream ->
            bmp.compress(
                format, quality, fileOutputStream
            )
            fileOutputStream.flush()
        }

        log.add("wrote file to $absolutePath ${System.currentTimeMillis() - t}")
        return this to bmp
    } catch (ex: Exception) {
        log.add("write failed with $ex")
        return this to null
    }
}
