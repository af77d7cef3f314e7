/*
 * Lets Dagger supply SettingsFragment wherever a SettingsView is injected.
 */
package com.mellera.app.ui.settings.toplevel

import dagger.Binds
import dagger.Module

@Module
abstract class SettingsModule {
    @Binds
    abstract fun view(fragment: SettingsFragment): SettingsView
}
