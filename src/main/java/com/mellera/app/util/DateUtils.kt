package com.mellera.app.util

import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

object DateUtils {

    private val dateFormat = DateTimeFormatter.ofPattern("MMM d, yyyy")

    enum class DateUnit { MINUTE, HOUR, DAY }

    /** The day of the instant in the phone's time zone, e.g. "Dec 18, 2026"; empty for none. */
    fun format(instant: Instant?): String = instant?.atZone(ZoneId.systemDefault())?.format(dateFormat) ?: ""

    /**
     * The time from now until the instant in its largest whole unit, with the unit's title, e.g.
     * "2 d" or "5 h"; a past instant reads as 0 minutes.
     */
    fun formatTimeLeft(until: Instant, titles: Map<DateUnit, String>): String {
        val left = Duration.between(Instant.now(), until).takeUnless { it.isNegative } ?: Duration.ZERO
        return when {
            left.toDays() > 0 -> "${left.toDays()} ${titles[DateUnit.DAY]}"
            left.toHours() > 0 -> "${left.toHours()} ${titles[DateUnit.HOUR]}"
            else -> "${left.toMinutes()} ${titles[DateUnit.MINUTE]}"
        }
    }
}
