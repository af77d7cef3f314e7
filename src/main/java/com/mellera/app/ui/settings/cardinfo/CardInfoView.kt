/*
 * Card-info screen contract: show the saved card, and toggle the save item and the remove button.
 */
package com.mellera.app.ui.settings.cardinfo

import com.mellera.app.ui.BaseView

interface CardInfoView : BaseView {
    fun initViews()
    fun showCardInfo(ccDigits: String, expMonth: Int, expYear: Int)
    fun setSaveMenuVisible(visible: Boolean)
    fun setRemoveButtonVisible(visible: Boolean)
}
