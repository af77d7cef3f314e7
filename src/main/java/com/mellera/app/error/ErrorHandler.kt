package com.mellera.app.error

import com.mellera.app.R
import com.mellera.app.data.api.ApiMoshi
import com.mellera.app.data.model.api.ErrorResponse
import com.mellera.app.ui.BaseView
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

/**
 * Shows a failure on the view: the backend's first error detail for an HTTP error, a network
 * message when the backend can't be reached, else the exception's own message.
 */
class ErrorHandler(private val view: BaseView) : BaseErrorHandler() {

    override fun handle(throwable: Throwable) {
        Timber.w(throwable)
        view.showError(when (throwable) {
            is HttpException -> detail(throwable) ?: view.getString(R.string.error_server)
            is IOException -> view.getString(R.string.error_network)
            else -> throwable.message ?: view.getString(R.string.error_server)
        })
    }

    private fun detail(exception: HttpException): String? = try {
        exception.response()?.errorBody()?.string()
                ?.let { ApiMoshi.moshi.adapter(ErrorResponse::class.java).fromJson(it) }
                ?.errors?.firstOrNull()?.detail
    } catch (e: Exception) {
        null
    }
}
