/*
 * Dagger module giving each injection a new WebViewPresenter built on the activity and
 * preferences.
 */
package com.mellera.app.ui.webview

import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides

@Module
class WebViewModule {

    @Provides
    fun presenter(view: WebViewActivity, prefs: Preferences) = WebViewPresenter(view, prefs)
}
