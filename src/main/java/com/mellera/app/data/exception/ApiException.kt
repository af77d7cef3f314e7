/*
 * Wraps an API failure in a RuntimeException with flags telling callers whether to retry and
 * whether to show its message.
 */
package com.mellera.app.data.exception

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiException(message: String?, cause: Throwable? = null, val isRetryable: Boolean = false, val isShowMessage: Boolean = false)
	: RuntimeException(message, cause) {

	/**
	 * Only the direct cause is checked, so a network error nested deeper gives false.
	 */
	val isNetworkError: Boolean = (cause is ConnectException
			|| cause is SocketTimeoutException
			|| cause is UnknownHostException)
}
