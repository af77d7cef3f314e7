/*
 * Holds whole-image depth averages, portrait-ordered section averages and the source depth image's
 * timestamp.
 */
package cubi.casa.cubicapture.processing

data class DepthSampleData(
    val totalAverageDepth: Float,
    val totalAverageConfidence: Float,
    val totalAverageCoverage: Float,
    val areaAverages: List<AreaAverage>,
    val timestamp: Long
)
