/*
 * Lets Dagger supply SuccessDialog wherever a SuccessView is injected.
 */
package com.mellera.app.ui.shared.dialogs.success_dialog

import dagger.Binds
import dagger.Module

@Module
abstract class SuccessDialogModule {
    @Binds
    abstract fun view(dialog: SuccessDialog): SuccessView
}
