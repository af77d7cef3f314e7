/*
 * Binds NewRequestActivity as the NewRequestView wherever that interface is injected.
 */
package com.mellera.app.ui.dashboard.requester.request.new_request

import dagger.Binds
import dagger.Module

@Module
abstract class NewRequestModule {
    @Binds
    abstract fun view(activity: NewRequestActivity): NewRequestView
}
