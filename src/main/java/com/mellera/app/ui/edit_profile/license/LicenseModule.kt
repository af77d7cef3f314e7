/*
 * Dagger binding that hands out the licences activity wherever a LicenseView is injected.
 */
package com.mellera.app.ui.edit_profile.license

import dagger.Binds
import dagger.Module

@Module
abstract class LicenseModule {
    @Binds
    abstract fun view(activity: LicenseActivity): LicenseView
}
