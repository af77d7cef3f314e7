/*
 * libnv12converter: the scan module's NV12Converter (cubi.casa.cubicapture.processing).
 * Turns an ARCore camera image (YUV_420_888, landscape sensor) into NV12 turned 90 degrees
 * clockwise (portrait, the encoder's width = the image's height), laid out as the encoder asks:
 * Y rows outputRowStride bytes apart for yPlaneHeight rows, then interleaved U/V rows.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static unsigned char *nv12;
static size_t nv12_size;

JNIEXPORT jbyteArray JNICALL
Java_cubi_casa_cubicapture_processing_NV12Converter_getNV12Rotated(
        JNIEnv *env, jobject thiz, jint inputWidth, jint inputHeight, jint rowStrideY, jint rowStrideUV,
        jint pixelStrideUV, jint outputRowStride, jint yPlaneHeight, jobject yBuffer, jobject uBuffer,
        jobject vBuffer) {
    const unsigned char *y = (*env)->GetDirectBufferAddress(env, yBuffer);
    const unsigned char *u = (*env)->GetDirectBufferAddress(env, uBuffer);
    const unsigned char *v = (*env)->GetDirectBufferAddress(env, vBuffer);
    if (y == NULL || u == NULL || v == NULL) return NULL;

    const int outWidth = inputHeight, outHeight = inputWidth;
    const int stride = outputRowStride > outWidth ? outputRowStride : outWidth;
    const int sliceHeight = yPlaneHeight > outHeight ? yPlaneHeight : outHeight;
    const size_t size = (size_t) stride * sliceHeight + (size_t) stride * (sliceHeight / 2);
    if (size != nv12_size) {
        free(nv12);
        nv12 = calloc(size, 1);
        nv12_size = nv12 == NULL ? 0 : size;
        if (nv12 == NULL) return NULL;
    }

    /* output (ox, oy) shows input (oy, inputHeight - 1 - ox) */
    for (int oy = 0; oy < outHeight; oy++) {
        unsigned char *row = nv12 + (size_t) oy * stride;
        for (int ox = 0; ox < outWidth; ox++) {
            row[ox] = y[(size_t) (inputHeight - 1 - ox) * rowStrideY + oy];
        }
    }
    unsigned char *uv = nv12 + (size_t) stride * sliceHeight;
    const int chromaWidth = outWidth / 2, chromaHeight = outHeight / 2, inChromaHeight = inputHeight / 2;
    for (int oy = 0; oy < chromaHeight; oy++) {
        unsigned char *row = uv + (size_t) oy * stride;
        for (int ox = 0; ox < chromaWidth; ox++) {
            size_t in = (size_t) (inChromaHeight - 1 - ox) * rowStrideUV + (size_t) oy * pixelStrideUV;
            row[2 * ox] = u[in];
            row[2 * ox + 1] = v[in];
        }
    }

    jbyteArray result = (*env)->NewByteArray(env, (jsize) size);
    if (result != NULL) (*env)->SetByteArrayRegion(env, result, 0, (jsize) size, (const jbyte *) nv12);
    return result;
}

JNIEXPORT void JNICALL
Java_cubi_casa_cubicapture_processing_NV12Converter_cleanupNV12Buffer(JNIEnv *env, jobject thiz) {
    free(nv12);
    nv12 = NULL;
    nv12_size = 0;
}
