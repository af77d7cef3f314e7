/*
 * Builds the billing-info presenter for Dagger from the activity as its view plus the preferences
 * and session in the graph.
 */
package com.mellera.app.ui.settings.billinginfo

import com.mellera.app.core.prefs.Preferences
import com.mellera.app.core.session.UserSession
import dagger.Module
import dagger.Provides

@Module
class BillingInfoModule {

    @Provides
    fun presenter(view: BillingInfoActivity, prefs: Preferences, userSession: UserSession) =
            BillingInfoPresenter(view, prefs, userSession)
}
