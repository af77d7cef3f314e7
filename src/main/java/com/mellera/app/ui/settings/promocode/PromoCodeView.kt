/*
 * Promo-code screen contract: setup and showing or hiding the apply action.
 */
package com.mellera.app.ui.settings.promocode

import com.mellera.app.ui.BaseView

interface PromoCodeView : BaseView {
    fun initViews()
    fun setApplyCodeVisible(visible: Boolean)
}
