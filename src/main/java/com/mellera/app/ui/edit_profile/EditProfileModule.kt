/*
 * Dagger binding that hands out the edit-profile activity wherever an EditProfileView is injected.
 */
package com.mellera.app.ui.edit_profile

import dagger.Binds
import dagger.Module

@Module
abstract class EditProfileModule {
    @Binds
    abstract fun view(activity: EditProfileActivity): EditProfileView
}
