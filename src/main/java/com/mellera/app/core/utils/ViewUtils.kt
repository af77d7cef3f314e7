/*
 * Small helpers: a drawable from a resource id through ContextCompat, a short toast, and a release
 * check that tests the debuggable flag. The last two use the application instance, not a caller's
 * context.
 */
package com.mellera.app.core.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.mellera.app.MelleRaApp

object ViewUtils {

    fun loadIcon(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    fun showToast(message: String) = Toast.makeText(MelleRaApp.appInstance, message, Toast.LENGTH_SHORT).show()

    /** A build that can't be debugged is a release build. */
    fun isReleaseBuild() = MelleRaApp.appInstance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0
}
