/*
 * Carries a string resource id for a validation error; reading message throws instead.
 */
package com.mellera.app.data.exception

import androidx.annotation.StringRes

class ValidationException(@get:StringRes val messageId: Int) : IllegalStateException() {

	override val message: String
		get() = throw IllegalStateException("Not allowed. Use messageId instead")
}
