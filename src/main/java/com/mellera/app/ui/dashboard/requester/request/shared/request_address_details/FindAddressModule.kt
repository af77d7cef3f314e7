/*
 * Dagger binding that hands out the find-address activity wherever a FindAddressView is injected.
 */
package com.mellera.app.ui.dashboard.requester.request.shared.request_address_details

import dagger.Binds
import dagger.Module

@Module
abstract class FindAddressModule {
    @Binds
    abstract fun view(activity: FindAddressActivity): FindAddressView
}
