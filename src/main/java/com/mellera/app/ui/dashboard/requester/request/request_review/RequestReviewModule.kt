/*
 * Binds RequestReviewActivity as the RequestReviewView wherever that interface is injected.
 */
package com.mellera.app.ui.dashboard.requester.request.request_review

import dagger.Binds
import dagger.Module

@Module
abstract class RequestReviewModule {
    @Binds
    abstract fun view(activity: RequestReviewActivity): RequestReviewView
}
