package com.mellera.app.utils

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * Builds styled text: spans appended are applied to the text appended after them, up to
 * commitSpan() (or build(), for spans still open).
 */
class SpannableTextBuilder {
    private val text = SpannableStringBuilder()
    private val openSpans = mutableListOf<Any>()
    private var spanStart = 0

    fun append(span: Any) {
        if (openSpans.isEmpty()) spanStart = text.length
        openSpans += span
    }

    fun append(number: Int) = append(number.toString())

    fun append(string: String) {
        if (openSpans.isEmpty()) spanStart = text.length
        text.append(string)
    }

    fun commitSpan() {
        openSpans.forEach { text.setSpan(it, spanStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        openSpans.clear()
        spanStart = text.length
    }

    fun build(): CharSequence {
        commitSpan()
        return text
    }
}
