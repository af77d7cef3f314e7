/*
 * Lets Dagger supply MapFragment wherever a MapView is injected.
 */
package com.mellera.app.ui.shared.map

import dagger.Binds
import dagger.Module

@Module
abstract class MapModule {
    @Binds
    abstract fun view(fragment: MapFragment): MapView
}
