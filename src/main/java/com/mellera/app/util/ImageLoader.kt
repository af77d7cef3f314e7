package com.mellera.app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
        load(imageView, { URL(licence.imageUrl).openStream().use { BitmapFactory.decodeStream(it) } }) { loaded ->
            placeholder.visibility = View.GONE
            errorPlaceholder.visibility = if (loaded) View.GONE else View.VISIBLE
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
