/*
 * Dagger binding that hands out the change-country activity wherever a ChangeCountryView is
 * injected.
 */
package com.mellera.app.ui.edit_profile.change_country

import dagger.Binds
import dagger.Module

@Module
abstract class ChangeCountryModule {
    @Binds
    abstract fun view(activity: ChangeCountryActivity): ChangeCountryView
}
