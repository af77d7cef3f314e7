/*
 * Binds PhotoReviewActivity as the PhotoReviewView wherever that interface is injected.
 */
package com.mellera.app.ui.dashboard.requester.request.request_review.photo_review

import dagger.Binds
import dagger.Module

@Module
abstract class PhotoReviewModule {
    @Binds
    abstract fun view(activity: PhotoReviewActivity): PhotoReviewView
}
