/*
 * Lets Dagger supply the promo-code activity wherever PromoCodeView is injected.
 */
package com.mellera.app.ui.settings.promocode

import dagger.Binds
import dagger.Module

@Module
abstract class PromoCodeModule {
    @Binds
    abstract fun view(activity: PromoCodeActivity): PromoCodeView
}
