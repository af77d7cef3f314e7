/*
 * Shows a web page on a screen whose toolbar title and page address come from the two
 * IntentExtra-delegated properties, applied once in onCreate right after the base activity's own
 * onCreate has run.
 */
package com.mellera.app.ui.webview

import android.os.Bundle
import com.mellera.app.R
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.extensions.IntentExtra
import kotlinx.android.synthetic.main.activity_webview.*
import javax.inject.Inject

class WebViewActivity : BaseActivity<WebViewPresenter>(), WebViewView {

    override val layoutId = R.layout.activity_webview

    val titleArg: String? by IntentExtra<String>(null, String::class)
    val urlArg: String? by IntentExtra<String>(null, String::class)

    @Inject override lateinit var presenter: WebViewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.title = titleArg
        webView.loadUrl(urlArg)
    }
}
