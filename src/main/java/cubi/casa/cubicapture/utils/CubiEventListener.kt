/*
 * Callback receiving numeric status codes with a text description, or with a file.
 */
package cubi.casa.cubicapture.utils

import java.io.File

interface CubiEventListener {
    fun onStatus(code: Int, description: String)

    fun onFile(code: Int, file: File)
}
