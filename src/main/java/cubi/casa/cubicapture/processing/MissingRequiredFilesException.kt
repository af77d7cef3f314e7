/*
 * A plain Exception subclass whose only data is the given message.
 */
package cubi.casa.cubicapture.processing

class MissingRequiredFilesException(message: String) : Exception(message)
