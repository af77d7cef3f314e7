package cubi.casa.cubicapture.processing

import android.graphics.ImageFormat
import com.google.ar.core.Camera
import com.google.ar.core.CameraIntrinsics
import com.google.ar.core.Frame
import com.google.ar.core.LightEstimate
import com.google.ar.core.PlaneImage
import com.google.ar.core.Pose
import com.google.ar.core.TrackingFailureReason
import com.google.ar.core.TrackingState
import com.mellera.app.cubicasa.ScanDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The scan module's native libraries. Same configuration as the capture's tests: a JVM loads a
 * native library into one class loader only, so they share Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScanDevice.ActivityDisplay::class])
class NativeLibrariesTest {

    @Test
    fun nv12IsTheImageTurnedClockwiseInTheEncodersLayout() {
        // 4x2 landscape image, chroma 2x1 in separate planes
        val image = PlaneImage(
            ImageFormat.YUV_420_888, 4, 2, 0L,
            arrayOf(ByteBuffer.wrap(byteArrayOf(0, 1, 2, 3, 4, 5, 6, 7)), ByteBuffer.wrap(byteArrayOf(10, 11)), ByteBuffer.wrap(byteArrayOf(20, 21))),
            intArrayOf(4, 2, 2), intArrayOf(1, 1, 1)
        )
        val converter = NV12Converter()
        converter.setup(image, strideForCodec = 4, yPlaneHeightForCodec = 4)

        val nv12 = converter.convert(image)
        converter.cleanup()

        // 2x4 portrait, rows 4 bytes apart: Y for 4 rows, then U/V pairs for 2 rows
        val expected = byteArrayOf(4, 0, 0, 0, 5, 1, 0, 0, 6, 2, 0, 0, 7, 3, 0, 0, 10, 20, 0, 0, 11, 21, 0, 0)
        assertArrayEquals(expected, nv12)
    }

    @Test
    fun depthSamplesAverageTheConfidentPixelsOfEachArea() {
        // 8x6 depth image: 4x3 areas of 2x2 pixels; the top left area at 0.5 m, the rest at 2 m,
        // the bottom right area without confidence
        val depth = ByteBuffer.allocateDirect(8 * 6 * 2).order(ByteOrder.nativeOrder())
        val confidence = ByteBuffer.allocateDirect(8 * 6)
        for (y in 0 until 6) for (x in 0 until 8) {
            depth.putShort(if (x < 2 && y < 2) 500 else 2000)
            confidence.put(if (x >= 6 && y >= 4) 0 else 255.toByte())
        }
        depth.flip()
        confidence.flip()
        val camera = Camera(
            TrackingState.TRACKING, TrackingFailureReason.NONE, Pose(FloatArray(3), floatArrayOf(0f, 0f, 0f, 1f)),
            Pose(FloatArray(3), floatArrayOf(0f, 0f, 0f, 1f)), CameraIntrinsics(floatArrayOf(1f, 1f), floatArrayOf(0f, 0f))
        )
        val frame = Frame(
            7L, camera, LightEstimate(LightEstimate.State.VALID, 0.5f), null,
            PlaneImage(ImageFormat.DEPTH16, 8, 6, 7L, arrayOf(depth), intArrayOf(16), intArrayOf(2)),
            PlaneImage(ImageFormat.Y8, 8, 6, 7L, arrayOf(confidence), intArrayOf(8), intArrayOf(1)),
            0, false
        )

        val sample = DepthDataProcessor().getDepthSampleData(frame) { throw it }!!

        assertEquals((4 * 0.5f + 40 * 2f) / 44, sample.totalAverageDepth, 1e-4f)
        assertEquals(1f, sample.totalAverageConfidence, 1e-4f)
        assertEquals(44f / 48, sample.totalAverageCoverage, 1e-4f)
        // turned to portrait: the top left area comes third, the bottom right tenth
        assertEquals(AreaAverage(0.5f, 1f, 1f), sample.areaAverages[2])
        assertEquals(AreaAverage(0f, 0f, 0f), sample.areaAverages[9])
        assertEquals(10, sample.areaAverages.count { it == AreaAverage(2f, 1f, 1f) })
    }
}
