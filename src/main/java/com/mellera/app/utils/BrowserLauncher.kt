/*
 * One shared instance, reached through instance(), opens a URL by starting an ACTION_VIEW intent.
 */
package com.mellera.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens web pages in the phone's browser. */
class BrowserLauncher private constructor() {

    fun open(context: Context, url: String) {
        // NEW_TASK lets a non-Activity context, such as the application, start the browser.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        private val instance = BrowserLauncher()

        fun instance() = instance
    }
}
