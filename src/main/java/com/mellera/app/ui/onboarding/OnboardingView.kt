/*
 * Calls an onboarding presenter makes: labelling the exit button as skip or continue, and setting
 * how many pages to show.
 */
package com.mellera.app.ui.onboarding

import com.mellera.app.ui.BaseView

interface OnboardingView : BaseView {
    fun setSkipButton(text: OnboardingButton)
    fun showPages(pageCount: Int)
}
