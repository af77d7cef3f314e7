/*
 * Ties each onboarding page to its drawable and its title and text strings. OnboardingAdapter
 * indexes values() by pager position, so reordering the entries reorders the pages.
 */
package com.mellera.app.ui.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mellera.app.R

/** The onboarding pages, in order. */
enum class OnboardingPage(@DrawableRes val image: Int, @StringRes val title: Int, @StringRes val text: Int) {
    REQUEST(R.drawable.onboarding_1, R.string.onboarding_title_1, R.string.onboarding_text_1),
    CAPTURE(R.drawable.onboarding_2, R.string.onboarding_title_2, R.string.onboarding_text_2),
    PAID(R.drawable.onboarding_3, R.string.onboarding_title_3, R.string.onboarding_text_3)
}
