package cubi.casa.cubicapture.processing

import android.media.Image
import java.nio.ByteBuffer

/**
 * Interface with native code to convert AR Core images to NV12 format.
 */
class NV12Converter() {
    private var inputWidth: Int = 0
    private var inputHeight: Int = 0

    private var yRowStride: Int = 0      // For Y plane
    private var uvRowStride: Int = 0     // For U and V planes
    private var uvPixelStride: Int = 0   // For U and V plane

    /**
     * The output layout requested by the caller; 0 until setup runs.
     */
    private var strideForCodec: Int = 0
    private var yPlaneHeightForCodec: Int = 0

    private companion object {
        /**
         * Loaded once, when the class is first used, before any external call.
         */
        init {
            System.loadLibrary("nv12converter")
        }
    }

    /**
     * Must run before convert, because the dimensions and strides are captured once here and
     * reused for every later image.
     */
    fun setup(
        image: Image,
        strideForCodec: Int,
        yPlaneHeightForCodec: Int
    ) {
        this.inputWidth = image.width
        this.inputHeight = image.height
        this.yRowStride = image.planes[0].rowStride
        this.uvRowStride = image.planes[1].rowStride
        this.uvPixelStride = image.planes[1].pixelStride
        this.strideForCodec = strideForCodec
        this.yPlaneHeightForCodec = yPlaneHeightForCodec
    }

    fun convert(image: Image): ByteArray {
        // Get buffers from each plane
        val yBuffer = image.planes[0].buffer
        // Planes 1 and 2 are both read using the uvRowStride and uvPixelStride captured from plane
        // 1.
        val uBuffer = image.planes[1].buffer
        val vBuffer = image.planes[2].buffer

        // Copy each plane into a direct buffer for the native code
        val y = ByteBuffer.allocateDirect(yBuffer.remaining())
        y.put(yBuffer)
        val u = ByteBuffer.allocateDirect(uBuffer.remaining())
        u.put(uBuffer)
        val v = ByteBuffer.allocateDirect(vBuffer.remaining())
        v.put(vBuffer)

        return getNV12Rotated(
            inputWidth, inputHeight,
            yRowStride, uvRowStride,
            uvPixelStride,
            strideForCodec,
            yPlaneHeightForCodec,
            y, u, v
        )
    }

    /**
     * Releases the native-side buffer; call it when no more conversions will follow.
     */
    fun cleanup() {
        cleanupNV12Buffer()
    }

    private external fun getNV12Rotated(
        // Scan input data
        inputWidth: Int, inputHeight: Int,
        inputRowStrideY: Int, inputRowStrideUV: Int,
        inputPixelStrideUV: Int,

        // Output data
        outputRowStride: Int,
        yPlaneHeightForCodec: Int,

        // Y, U, and V planes
        yByteBuffer: ByteBuffer, uByteBuffer: ByteBuffer, vByteBuffer: ByteBuffer
    ) : ByteArray

    private external fun cleanupNV12Buffer()
}
