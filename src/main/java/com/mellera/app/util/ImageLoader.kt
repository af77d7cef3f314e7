package com.mellera.app.util

import android.graphics.Bitmap
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.mellera.app.data.model.api.License
import java.io.File
import java.net.URL
import java.util.concurrent.Executors

/** Loads pictures off the main thread and shows them in image views. */
object ImageLoader {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainThread = Handler(Looper.getMainLooper())

    fun load(file: File, imageView: ImageView) = load(imageView, { BitmapFactory.decodeFile(file.path) }) {}

    /**
     * The licence's image; the placeholder shows until it arrives, the error placeholder instead
     * when it can't be loaded.
     */
    fun loadLicence(licence: License, imageView: ImageView, placeholder: View, errorPlaceholder: View) {
        placeholder.visibility = View.VISIBLE
        errorPlaceholder.visibility = View.GONE
        loadInto(licence.imageUrl, imageView) { loaded ->
            placeholder.visibility = View.GONE
            errorPlaceholder.visibility = if (loaded) View.GONE else View.VISIBLE
        }
    }

    /** The picture at the URL into the view; the callback hears whether it came. */
    fun loadInto(url: String, imageView: ImageView, callback: (Boolean) -> Unit) =
            load(imageView, { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }, callback)

    /**
     * Saves each picture to the device's Pictures/MelleRa folder, under the last part of its URL; the
     * callback hears, once per picture on the main thread, whether it was saved.
     */
    fun save(urls: List<String>, context: Context, callback: (Boolean) -> Unit) {
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MelleRa")
        urls.forEach { url ->
            executor.execute {
                val saved = try {
                    folder.mkdirs()
                    URL(url).openStream().use { input ->
                        File(folder, Uri.parse(url).lastPathSegment ?: url.hashCode().toString()).outputStream().use { input.copyTo(it) }
                    }
                    true
                } catch (e: Exception) {
                    false
                }
                mainThread.post { callback(saved) }
            }
        }
    }

    private fun load(imageView: ImageView, decode: () -> Bitmap?, done: (Boolean) -> Unit) {
        executor.execute {
            val bitmap = try { decode() } catch (e: Exception) { null }
            mainThread.post {
                if (bitmap != null) imageView.setImageBitmap(bitmap)
                done(bitmap != null)
            }
        }
    }
}
