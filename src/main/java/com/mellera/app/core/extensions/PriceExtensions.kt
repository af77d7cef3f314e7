package com.mellera.app.core.extensions

import java.util.Locale

/** A price in cents as dollars, e.g. 2550 as "$25.50". */
fun formatPrice(cents: Int): String = String.format(Locale.US, "$%.2f", cents / 100.0)

/** The same, for callers that read it off the number. */
fun Int.toPriceString(): String = formatPrice(this)
