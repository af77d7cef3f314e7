/*
 * Binds RequestsFragment as the RequestsView injected into its presenter.
 */
package com.mellera.app.ui.dashboard.requester

import dagger.Binds
import dagger.Module

@Module
abstract class RequestsModule {
    @Binds
    abstract fun view(fragment: RequestsFragment): RequestsView
}
