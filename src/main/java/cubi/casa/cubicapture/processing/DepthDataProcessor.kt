package cubi.casa.cubicapture.processing

import com.google.ar.core.Frame
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.NotTrackingException
import com.google.ar.core.exceptions.NotYetAvailableException
import com.google.ar.core.exceptions.ResourceExhaustedException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Interface with native code to calculate sample data from depth/confidence images.
 */
class DepthDataProcessor {
    /**
     * Fallback returned whenever no new sample is computed, so callers keep the last good value;
     * null until the first success.
     */
    private var lastDepthSampleData: DepthSampleData? = null

    private companion object {
        /**
         * The native grid, the section count and the index math in rotateAreaAveragesToPortrait
         * all depend on these values.
         */
        const val DEPTH_IMAGE_GRID_COLUMNS = 4
        const val DEPTH_IMAGE_GRID_ROWS = 3
    }

    init {
        // Must load before the external method is called; a repeat load by a later instance has no
        // effect.
        System.loadLibrary("depth-data-processor")
    }

    /**
     * Calculates [DepthSampleData] for the [frame] based on its depth and confidence images.
     *
     * Will return [lastDepthSampleData] if a new value is not calculated successfully.
     */
    fun getDepthSampleData(frame: Frame, onError: (Exception) -> Unit): DepthSampleData? {
        try {
            if (frame.camera.trackingState != TrackingState.TRACKING)
                return lastDepthSampleData // Depth images aren't available when!=TRACKING
            // use closes both images on every path, including the early returns below.
            frame.acquireRawDepthImage16Bits().use { depthImage ->
                if (lastDepthSampleData != null && lastDepthSampleData!!.timestamp == depthImage.timestamp)
                    return lastDepthSampleData // The same depth image was used for the previous call.
                frame.acquireRawDepthConfidenceImage().use { confidenceImage ->
                    val depthWidth = depthImage.width
                    val depthHeight = depthImage.height
                    val depthPlane = depthImage.planes[0] // The depth plane is plane 0.
                    val confidencePlane = confidenceImage.planes[0] // The confidence plane is plane 0.
                    // Native byte order lets the native code read the 16-bit depth values
                    // directly.
                    val depthBuffer = depthPlane.buffer.order(ByteOrder.nativeOrder())
                    val confidenceBuffer = confidencePlane.buffer.order(ByteOrder.nativeOrder())

                    val sampleData = calculateDepthAndConfidenceSampleData(
                        depthBuffer, confidenceBuffer, depthWidth, depthHeight,
                        depthPlane.pixelStride, depthPlane.rowStride, confidencePlane.pixelStride,
                        confidencePlane.rowStride
                    )
                    // Indices 0-2 are whole-image totals; the rest are per-section triples.
                    val totalAverageDepth: Float = sampleData[0]
                    val totalAverageConfidence: Float = sampleData[1] // Averages of pixels with >0 confidence
                    val totalAverageCoverage: Float = sampleData[2]
                    // With the 4x3 grid, the 36 values after the first 3 become 12 sections.
                    val areaAverages = sampleData.drop(3).chunked(3)
                        { areaAverageValues -> // Depth and confidence averages of sections of the depth image
                            AreaAverage(
                                areaAverageValues[0],
                                areaAverageValues[1],
                                areaAverageValues[2]
                            )
                        }
                    val rotatedAreaAverages = rotateAreaAveragesToPortrait(areaAverages)

                    lastDepthSampleData = DepthSampleData(
                        totalAverageDepth,
                        totalAverageConfidence,
                        totalAverageCoverage,
                        rotatedAreaAverages,
                        depthImage.timestamp
                    )
                    return lastDepthSampleData!!
                }
            }
        } catch (e: NotYetAvailableException) { // Occurs when no depth images are available yet.
            return lastDepthSampleData
        } catch (e: NotTrackingException) {
            return lastDepthSampleData
        } catch (e: IllegalStateException) {
            // Treated like the other expected ARCore states: no new sample and no error reported.
            return lastDepthSampleData
        } catch (e: ResourceExhaustedException) { // Occurs when too many images are being used.
            return lastDepthSampleData
        } catch (e: Exception) {
            // Only unexpected exceptions reach onError, and the caller still gets the last sample.
            onError(e)
            return lastDepthSampleData
        }
    }

    /**
     * Calculate average depth and average confidence from a depth image and an equal size confidence image.
     * Also calculates the average depth and confidence for each of [areaColumns]*[areaRows] sections of the image.
     *
     * @param depthBuffer A buffer containing the depth image.
     * @param confidenceBuffer A buffer containing the confidence image.
     * @param depthWidth The width in pixels of the depth and confidence images.
     * @param depthHeight The height in pixels of the depth and confidence images.
     * @param depthPixelStride The number of bytes between two horizontally adjacent depth pixels.
     * @param depthRowStride The width of the depth image buffer.
     * @param confidencePixelStride The number of bytes between two horizontally adjacent confidence pixels.
     * @param confidenceRowStride The width of the confidence image buffer.
     * @param areaColumns The number of sections to split the image into vertically.
     * @param areaRows The number of sections to split the image into horizontally.
     * @return An array of averages, where indexes:
     * [0] Total average depth.
     * [1] Total average confidence value of all pixels with confidence>0
     * [2] Total average percent coverage of all pixels with confidence>0
     * [3] Average depth of section 0,0 (top left of image).
     * [4] Average confidence of section 0,0
     * [5] Average coverage of section 0,0
     * ...
     * [3+(areaRows*areaColumns-1)*3] Average depth of the last section (bottom right of image).
     * [3+(areaRows*areaColumns-1)*3+1] Average confidence of the last section
     * [3+(areaRows*areaColumns-1)*3+2] Average coverage of the last section
     */
    private external fun calculateDepthAndConfidenceSampleData(
        depthBuffer: ByteBuffer, confidenceBuffer: ByteBuffer,
        depthWidth: Int, depthHeight: Int, depthPixelStride: Int, depthRowStride: Int,
        confidencePixelStride: Int, confidenceRowStride: Int,
        areaColumns: Int = DEPTH_IMAGE_GRID_COLUMNS, areaRows: Int = DEPTH_IMAGE_GRID_ROWS
    ): FloatArray

    /**
     * Rotates the row-major 4x3 grid clockwise into a row-major grid 3 wide and 4 tall. For
     * example, new index 0 is old index 8 (bottom-left).
     */
    private fun rotateAreaAveragesToPortrait(
        areaAverages: List<AreaAverage>
    ): List<AreaAverage> {
        // 0 1  2  3        8 4 0
        // 4 5  6  7  ==>   9 5 1
        // 8 9 10 11       10 6 2
        //                 11 7 3
        val rotatedAreaAverages = mutableListOf<AreaAverage>()
        // Expects exactly COLUMNS*ROWS entries; fewer throws IndexOutOfBoundsException.
        for (columnOffset in 0 until DEPTH_IMAGE_GRID_COLUMNS) {
            // Walking the rows bottom-up turns each original column into one output row.
            for (rowIndex in DEPTH_IMAGE_GRID_ROWS - 1 downTo 0) {
                rotatedAreaAverages.add(
                    areaAverages[columnOffset + (rowIndex * DEPTH_IMAGE_GRID_COLUMNS)]
                )
            }
        }
        return rotatedAreaAverages
    }
}
