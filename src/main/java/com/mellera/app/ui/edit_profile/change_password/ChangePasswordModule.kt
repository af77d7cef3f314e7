/*
 * Dagger binding that hands out the change-password activity wherever a ChangePasswordView is
 * injected.
 */
package com.mellera.app.ui.edit_profile.change_password

import dagger.Binds
import dagger.Module

@Module
abstract class ChangePasswordModule {
    @Binds
    abstract fun view(activity: ChangePasswordActivity): ChangePasswordView
}
