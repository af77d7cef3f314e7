/*
 * Builds a multipart form for a presigned storage post and sends it.
 */
package com.mellera.app.core.interactor.upload

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.UploadRequest
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import javax.inject.Inject

/** Uploads a file with its presign: the presign's fields, then the file. */
class UploadPhotoInteractor @Inject constructor(private val api: ApiService) {

    fun execute(request: UploadRequest): Observable<Unit> {
        // Each presign field is sent as a plain-text part.
        val text = MediaType.get("text/plain")
        val fields = with(request.cachePresign.fields) {
            // These form names are the ones the presigned policy is checked against, so they must
            // match exactly.
            mapOf("key" to key, "policy" to policy, "x-amz-algorithm" to algorithm, "x-amz-credential" to credential,
                    "x-amz-date" to date, "x-amz-signature" to signature)
        }.mapValues { RequestBody.create(text, it.value) }
        val file = MultipartBody.Part.createFormData("file", request.file.name,
                RequestBody.create(MediaType.get("application/octet-stream"), request.file))
        // The completion becomes a single Unit item, so subscribers get one onNext and then
        // onComplete.
        return api.upload(request.cachePresign.url, fields, file).toSingleDefault(Unit).toObservable()
    }
}
