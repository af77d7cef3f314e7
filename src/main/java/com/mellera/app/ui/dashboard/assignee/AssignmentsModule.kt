/*
 * Lets Dagger supply the fragment itself wherever an AssignmentsView is injected.
 */
package com.mellera.app.ui.dashboard.assignee

import dagger.Binds
import dagger.Module

@Module
abstract class AssignmentsModule {
    @Binds
    abstract fun view(fragment: AssignmentsFragment): AssignmentsView
}
