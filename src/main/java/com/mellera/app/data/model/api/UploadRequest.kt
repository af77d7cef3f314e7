/*
 * Pairs a local file with a CachePresign for a single upload.
 */
package com.mellera.app.data.model.api

import java.io.File

data class UploadRequest(val cachePresign: CachePresign, val file: File)
