/*
 * Binds EditLockBoxActivity as the EditLockBoxView wherever that interface is injected.
 */
package com.mellera.app.ui.dashboard.requester.request.edit_lock_box

import dagger.Binds
import dagger.Module

@Module
abstract class EditLockBoxModule {
    @Binds
    abstract fun view(activity: EditLockBoxActivity): EditLockBoxView
}
