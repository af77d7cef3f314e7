/*
 * Dagger module that builds the main-screen presenter from the activity as its view, the
 * preferences and the user session.
 */
package com.mellera.app.ui.main

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import dagger.Module
import dagger.Provides

@Module
class MainModule {

    @Provides
    fun presenter(view: MainActivity, prefs: Preferences, userSession: UserSession) = MainPresenter(view, prefs, userSession)
}
