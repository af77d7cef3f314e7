package com.mellera.app.core.interactor.settings

import com.mellera.app.data.api.ApiService
import com.mellera.app.data.model.api.AppSettings
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** The backend's app settings, fetched off the main thread and delivered on it. */
class GetAppSettingsInteractor @Inject constructor(private val api: ApiService) {

    val appSettings: Single<AppSettings>
        get() = api.getAppSettings().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
