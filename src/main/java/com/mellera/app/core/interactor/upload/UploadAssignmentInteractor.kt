package com.mellera.app.core.interactor.upload

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.Assignment
import com.mellera.app.data.model.api.UploadAssignment
import io.reactivex.Single
import moe.banana.jsonapi2.ObjectDocument
import javax.inject.Inject

/** Hands in the assignment's uploaded task photos and answers; the backend completes it. */
class UploadAssignmentInteractor @Inject constructor(private val api: ApiService) {

    fun execute(upload: UploadAssignment): Single<Assignment> {
        upload.id = upload.assignmentId
        return api.uploadAssignment(upload.assignmentId, ObjectDocument(upload)).map { it.get() }
    }
}
