package com.mellera.app.core.extensions

/** Cents as dollars, e.g. 1250 as "$12.50" (formatPrice). */
fun Int.toPriceString(): String = formatPrice(this)
