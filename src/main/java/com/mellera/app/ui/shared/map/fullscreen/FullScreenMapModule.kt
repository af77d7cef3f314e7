/*
 * Lets Dagger supply FullScreenMapActivity wherever FullScreenMapView is injected.
 */
package com.mellera.app.ui.shared.map.fullscreen

import dagger.Binds
import dagger.Module

@Module
abstract class FullScreenMapModule {
    @Binds
    abstract fun view(activity: FullScreenMapActivity): FullScreenMapView
}
