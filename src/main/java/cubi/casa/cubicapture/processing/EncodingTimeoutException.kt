/*
 * A plain Exception subclass that adds nothing beyond its message text.
 */
package cubi.casa.cubicapture.processing

class EncodingTimeoutException(message: String): Exception(message)
