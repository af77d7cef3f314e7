/*
 * Drives the add-licence screen: it relays UI requests back to the view, loads licence types into
 * an id-to-name map, and saves a licence through three chained requests. Saving first fetches
 * presigned upload data, then uploads the photo, then creates the licence with the image details,
 * and finishes the screen only after the last succeeds. An error at any step goes to errorHandler
 * and the later steps never start. Every subscription is view-bound and added to
 * compositeDisposable, so releaseResources cancels whatever is still running.
 */
package com.mellera.app.ui.edit_profile.license.add_licence

import com.mellera.app.R
import com.mellera.app.core.extensions.addTo
import com.mellera.app.core.extensions.bindView
import com.mellera.app.core.interactor.licence.LicenceTypeInteractor
import com.mellera.app.core.interactor.upload.CachePresignInteractor
import com.mellera.app.core.interactor.upload.UploadPhotoInteractor
import com.mellera.app.core.prefs.Preferences
import com.mellera.app.data.model.api.CachePresign
import com.mellera.app.data.model.api.ImageData
import com.mellera.app.data.model.api.ImageMetadata
import com.mellera.app.data.model.api.LicenseRequest
import com.mellera.app.data.model.api.UploadRequest
import com.mellera.app.domain.interactor.license.CreateLicenseInteractor
import com.mellera.app.rx.ObservableSubscriber
import com.mellera.app.ui.BasePresenter
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class AddLicencePresenter(
        view: LicenceView,
        prefs: Preferences,
        private val getCachePresignInteractor: CachePresignInteractor,
        private val uploadPhotoInteractor: UploadPhotoInteractor,
        private val createLicenseInteractor: CreateLicenseInteractor,
        private val licenceTypeInteractor: LicenceTypeInteractor,
        private val compositeDisposable: CompositeDisposable) :
        BasePresenter<LicenceView>(view, prefs) {

    /**
     * Maps type id to display name; saveLicence needs it filled by loadLicenceTypes to turn the
     * picked name back into an id. putAll overwrites matching ids but keeps entries from earlier
     * loads.
     */
    var licenceTypes: MutableMap<Int, String> = mutableMapOf()
        private set

    fun showDatePicker() = view.showDatePicker()
    fun showLicenceType(type: String)  = view.showLicenceType(type)
    fun clearPhoto() = view.hidePhoto()
    fun showPhoto() = view.showPhoto()

    /**
     * Requests the types on every tap, and the dialog opens only after the result arrives.
     */
    fun loadLicenceTypes() {
        licenceTypeInteractor.execute()
                .bindView(view)
                .subscribe(ObservableSubscriber(compositeDisposable, errorHandler) { types ->
                    licenceTypes.putAll(types)
                    view.showLicenceTypes(types.values.toTypedArray())
                })
    }

    fun closeScreen() {
        view.finishScreen()
    }

    override fun releaseResources() {
        // Clearing cancels the requests still running and leaves the container usable, since this
        // runs on every stop (the camera stops this screen too).
        compositeDisposable.clear()
    }

    fun showExpiryDate(date: String) = view.showExpiryDate(date)

    fun saveLicence(licenceType: String?, expiryDate: String?, photoPath: String?) {
        // If any input is missing, only the message appears and no request is made.
        if (licenceType == null || expiryDate == null || photoPath == null) {
            view.showMessageDialog(R.string.license_add_license_message, false)
        } else {
            // Id of the last type whose name matches, -1 if none does
            var licenceTypeId = -1
            // mutableMapOf keeps insertion order, so with {3 to "Car", 7 to "Car"} and "Car"
            // picked, the id is 7.
            for (key in licenceTypes.keys) {
                if (licenceTypes[key] == licenceType) {
                    licenceTypeId = key
                }
            }
            getCachePresignInteractor
                    .execute()
                    .toObservable()
                    .bindView(view)
                    .subscribe({ presign ->
                        val file = File(photoPath)
                        uploadPhoto(presign, file,
                                LicenseRequest(licenseTypeId = licenceTypeId, expirationDate = expiryDate, imageData = buildImageData(presign, file)))
                    }, errorHandler::handle)
                    .addTo(compositeDisposable)
        }
    }

    private fun uploadPhoto(presign: CachePresign, file: File, request: LicenseRequest) {
        // submitLicence starts only after the upload completes, so a licence is never created for
        // a photo that failed to upload.
        uploadPhotoInteractor.execute(UploadRequest(presign, file))
                .bindView(view)
                .subscribe({ submitLicence(request) }, errorHandler::handle)
                .addTo(compositeDisposable)
    }

    private fun submitLicence(request: LicenseRequest) {
        createLicenseInteractor.execute(request)
                .bindView(view)
                .subscribe({ view.finishScreen() }, errorHandler::handle)
                .addTo(compositeDisposable)
    }

    private fun buildImageData(presign: CachePresign, file: File): ImageData {
        // The presigned key holds the bucket and the file location separated by "/"
        presign.fields.key.split("/".toRegex()).also {
            return ImageData(
                    id = it[1],
                    storage = it[0],
                    metadata = ImageMetadata(
                            size = file.length().toInt(),
                            filename = file.name,
                            mimeType = "image/png"
                    )
            )
        }
    }
}
