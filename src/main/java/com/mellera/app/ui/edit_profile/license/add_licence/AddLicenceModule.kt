/*
 * Dagger module that builds the add-licence presenter from the activity, the preferences, the
 * photo presign, upload, licence creation and licence type interactors, and a CompositeDisposable.
 */
package com.mellera.app.ui.edit_profile.license.add_licence

import com.mellera.app.core.interactor.licence.LicenceTypeInteractor
import com.mellera.app.core.interactor.upload.CachePresignInteractor
import com.mellera.app.core.interactor.upload.UploadPhotoInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.domain.interactor.license.CreateLicenseInteractor
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class AddLicenceModule {

    /**
     * Unscoped, so Dagger builds a new presenter for each injection. The activity is passed in as
     * its view.
     */
    @Provides
    fun presenter(view: AddLicenceActivity, prefs: Preferences, presign: CachePresignInteractor, upload: UploadPhotoInteractor,
                  create: CreateLicenseInteractor, types: LicenceTypeInteractor, disposables: CompositeDisposable) =
            AddLicencePresenter(view, prefs, presign, upload, create, types, disposables)
}
