package com.mellera.app.ui.signup

/** The sign-up pages in flow order; the last one submits. */
enum class SignUpPage {
    TYPE,
    NAME,
    SURNAME,
    COUNTRY,
    PHONE,
    EMAIL,
    PASSWORD;

    val index get() = ordinal

    fun next() = values()[minOf(ordinal + 1, values().size - 1)]

    fun previous() = values()[maxOf(ordinal - 1, 0)]
}
