/*
 * Holds the average depth, confidence and coverage for one depth-image grid section.
 */
package cubi.casa.cubicapture.processing

data class AreaAverage(
    val averageDepth: Float,
    val averageConfidence: Float,
    val coverage: Float
)
