/*
 * Web view screen contract; it adds nothing to BaseView's members.
 */
package com.mellera.app.ui.webview

import com.mellera.app.ui.BaseView

interface WebViewView : BaseView
