/*
 * Tells the onboarding view how many pages to show and switches the button label on the last page.
 * On finish it records in shared preferences that onboarding was shown, then closes the view.
 */
package com.mellera.app.ui.onboarding

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.ui.BasePresenter

class OnboardingPresenter(view: OnboardingView, prefs: Preferences) : BasePresenter<OnboardingView>(view, prefs) {
    private val pageCount = OnboardingPage.values().size

    override fun releaseResources() {}

    fun onPageSelected(position: Int) {
        // With N pages, only position N - 1 gives CONTINUE and every earlier position gives SKIP.
        view.setSkipButton(if (position == pageCount - 1) OnboardingButton.CONTINUE else OnboardingButton.SKIP)
    }

    fun showOnboarding() {
        view.showPages(pageCount)
    }

    fun onFinish() {
        // apply writes the flag in the background, so finish is not held up by the disk write.
        prefs.sharedPreferences
                .edit()
                .putBoolean("ONBOARDING_DISPLAYED", true)
                .apply()
        view.finish()
    }
}
