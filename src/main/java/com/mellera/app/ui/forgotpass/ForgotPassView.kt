/*
 * The one call a forgot-password presenter makes on its screen: finish and hand a result back.
 */
package com.mellera.app.ui.forgotpass

import com.mellera.app.ui.BaseView

interface ForgotPassView : BaseView {
    fun finishWithResult()
}
