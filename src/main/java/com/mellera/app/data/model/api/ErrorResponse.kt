/*
 * Moshi model of an errors array whose entries carry a title, a detail and an optional source.
 */
package com.mellera.app.data.model.api

import com.squareup.moshi.Json

data class ErrorResponse(
  @Json(name = "errors") val errors: List<Error>
) {

  /**
   * Only detail is non-null; title and source may be absent.
   */
  class Error(
    @Json(name = "title") val title: String?,
    @Json(name = "detail") val detail: String,
    @Json(name = "source") val source: Source?
  )

  class Source(@Json(name = "parameter") val parameter: String, @Json(name = "pointer") val pointer: String)
}
