/*
 * Opens WebViewActivity with a URL and a title in its urlArg and titleArg extras. It checks that
 * the WebView loaded that URL and that the toolbar shows the title.
 */
package com.mellera.app.ui.account

import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.mellera.app.AppTest.launch
import com.mellera.app.R
import com.mellera.app.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Test
    fun showsTheUrlWithItsTitle() {
        val url = RuntimeEnvironment.getApplication().getString(R.string.terms_of_service_url)
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
                .putExtra("urlArg", url).putExtra("titleArg", "Terms")
        val activity = launch<WebViewActivity>(intent)

        // The shadow WebView records the last URL passed to it.
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("Terms", activity.findViewById<Toolbar>(R.id.toolbar).title)
    }
}
