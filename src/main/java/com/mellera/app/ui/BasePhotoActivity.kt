package com.mellera.app.ui

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * A screen that takes photos with the phone's camera app: each photo goes to a new file in the
 * app's cache, and onPhotoCaptured runs once the camera has written it.
 */
abstract class BasePhotoActivity<P : Presenter> : BaseActivity<P>() {

    /** The file of the last photo asked for, or null before the first. */
    var photoFile: File? = null
        private set

    abstract fun onPhotoCaptured()

    fun takePhoto() {
        val file = File(File(cacheDir, "photos").apply { mkdirs() }, "photo_${System.currentTimeMillis()}.jpg")
        photoFile = file
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), TAKE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) onPhotoCaptured()
    }

    fun finishActivity() = finish()

    private companion object {
        const val TAKE_PHOTO = 7
    }
}
