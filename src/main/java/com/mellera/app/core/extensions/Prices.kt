package com.mellera.app.core.extensions

/** Cents as dollars, e.g. 1250 as "$12.50". */
fun Int.toPriceString(): String = String.format("$%.2f", this / 100.0)

fun formatPrice(cents: Int) = cents.toPriceString()
