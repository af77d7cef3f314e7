/*
 * Declares a marker annotation kept at runtime so reflection can read it.
 */
package com.mellera.app.data.model.api

@Retention(AnnotationRetention.RUNTIME)
annotation class RequestPaymentStatusDef
