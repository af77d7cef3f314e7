/*
 * Dagger binding that hands out the photo task details activity wherever an AddPhotoDetailsView is
 * injected.
 */
package com.mellera.app.ui.dashboard.requester.request.shared.request_photo_task_details

import dagger.Binds
import dagger.Module

@Module
abstract class AddPhotoDetailsModule {
	@Binds
	abstract fun view(activity: AddPhotoDetailsActivity): AddPhotoDetailsView
}
