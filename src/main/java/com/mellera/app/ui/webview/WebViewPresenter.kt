/*
 * Forwards view and preferences to the base presenter; releaseResources does nothing here.
 */
package com.mellera.app.ui.webview

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.ui.BasePresenter

class WebViewPresenter(
    view: WebViewView,
    prefs: Preferences
) : BasePresenter<WebViewView>(view, prefs) {

    override fun releaseResources() {
    }
}
