/*
 * Treats a question as answered only if it has an answer and, when proof is needed, a photo.
 */
package com.mellera.app.data.model.api

fun Question.isCompleted() = (!fieldAnswer.isNullOrBlank() || selectedOption != null || selectedOptions.size > 0)
        && (!proof || photoFiles.size > 0)
