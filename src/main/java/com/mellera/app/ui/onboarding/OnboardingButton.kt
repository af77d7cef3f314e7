package com.mellera.app.ui.onboarding

/** The label of the button that leaves onboarding. */
enum class OnboardingButton {
    SKIP,
    CONTINUE
}
