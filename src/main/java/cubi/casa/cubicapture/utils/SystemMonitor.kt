/*
 * Throttles remaining-storage reports: the first value is always reported, and after that a value
 * is reported and remembered only when it drops enough below the last reported one.
 */
package cubi.casa.cubicapture.utils

class SystemMonitor {
    private val lowStorageMinutesInfoThreshold = 10

    /**
     * -1 means nothing has been reported yet, so the first call always reports.
     */
    private var previouslyReportedMinutes = -1

    fun getLowStorageMinutesInfoThreshold(): Int {
        return lowStorageMinutesInfoThreshold
    }

    fun shouldReportAvailableStorage(currentMinutes: Int): Boolean {
        val reportStorage = shouldUpdateStorageMinutes(currentMinutes, previouslyReportedMinutes)
        if (reportStorage) {
            previouslyReportedMinutes = currentMinutes
        }
        return reportStorage
    }

    private fun shouldUpdateStorageMinutes(minutes: Int, previouslyReportedMinutes: Int): Boolean {
        if(previouslyReportedMinutes == -1) {
            return true
        }
        if(minutes == previouslyReportedMinutes)
            return false

        // The drop needed before reporting again grows with the remaining minutes
        val notSignificantlyDifferent = minutes in 0..4 && previouslyReportedMinutes - minutes < 1
                || minutes in 5..9 && previouslyReportedMinutes - minutes < 2
                || minutes in 10..19 && previouslyReportedMinutes - minutes < 3
                || minutes in 20..Int.MAX_VALUE && previouslyReportedMinutes - minutes < 5
                || minutes < 0

        // Example: previous 12 and now 10 falls in 10..19 with a drop of 2, which is below 3, so
        // there is no report; now 9 falls in 5..9 with a drop of 3, so it is reported; rises and
        // negative values are never reported.
        return !notSignificantlyDifferent
    }
}
