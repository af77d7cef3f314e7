/*
 * Lock box editor screen: set up views, toggle the apply button, finish with the text.
 */
package com.mellera.app.ui.dashboard.requester.request.edit_lock_box

import com.mellera.app.ui.BaseView

interface EditLockBoxView : BaseView {
    fun initViews()
    fun showApplyButton(visible: Boolean)
    fun finishWithLockBox(lockBox: String)
}
