/*
 * Binds EditRequestActivity as the EditRequestView wherever that interface is injected.
 */
package com.mellera.app.ui.dashboard.requester.request.edit_request

import dagger.Binds
import dagger.Module

@Module
abstract class EditRequestModule {
    @Binds
    abstract fun view(activity: EditRequestActivity): EditRequestView
}
