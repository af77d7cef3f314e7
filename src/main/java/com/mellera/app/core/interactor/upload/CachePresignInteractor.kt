package com.mellera.app.core.interactor.upload

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.CachePresign
import io.reactivex.Single
import javax.inject.Inject

/** A presigned upload to the file storage's cache. */
class CachePresignInteractor @Inject constructor(private val api: ApiService) {

    fun execute(): Single<CachePresign> = api.getCachePresign()
}
