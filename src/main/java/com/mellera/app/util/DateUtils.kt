package com.mellera.app.util

import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

object DateUtils {

    private val dateFormat = DateTimeFormatter.ofPattern("MMM d, yyyy")

    /** The day of the instant in the phone's time zone, e.g. "Dec 18, 2026"; empty for none. */
    fun format(instant: Instant?): String = instant?.atZone(ZoneId.systemDefault())?.format(dateFormat) ?: ""
}
