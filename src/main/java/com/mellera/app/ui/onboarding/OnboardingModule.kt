/*
 * Dagger module that builds the onboarding presenter from the activity as its view and the
 * preferences.
 */
package com.mellera.app.ui.onboarding

import com.mellera.app.core.prefs.Preferences
import dagger.Module
import dagger.Provides

@Module
class OnboardingModule {

    @Provides
    fun presenter(view: OnboardingActivity, prefs: Preferences) = OnboardingPresenter(view, prefs)
}
