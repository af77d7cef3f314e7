/*
 * libdepth-data-processor: the scan module's DepthDataProcessor (cubi.casa.cubicapture.processing).
 * Samples an ARCore raw depth image (16-bit millimetres) and its confidence image (8-bit, 0-255):
 * over the whole image and over areaColumns x areaRows sections (row-major from the top left) it
 * gives the average depth in metres and the average confidence (0-1) of the pixels with confidence
 * and depth, and their coverage (the share of the section's pixels that have them).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct { double depth; double confidence; long count; long pixels; } Sums;

static void put(float *out, const Sums *s) {
    out[0] = s->count ? (float) (s->depth / s->count) : 0.0f;
    out[1] = s->count ? (float) (s->confidence / s->count) : 0.0f;
    out[2] = s->pixels ? (float) s->count / (float) s->pixels : 0.0f;
}

JNIEXPORT jfloatArray JNICALL
Java_cubi_casa_cubicapture_processing_DepthDataProcessor_calculateDepthAndConfidenceSampleData(
        JNIEnv *env, jobject thiz, jobject depthBuffer, jobject confidenceBuffer, jint width, jint height,
        jint depthPixelStride, jint depthRowStride, jint confidencePixelStride, jint confidenceRowStride,
        jint areaColumns, jint areaRows) {
    const unsigned char *depth = (*env)->GetDirectBufferAddress(env, depthBuffer);
    const unsigned char *confidence = (*env)->GetDirectBufferAddress(env, confidenceBuffer);
    if (depth == NULL || confidence == NULL || areaColumns <= 0 || areaRows <= 0) return NULL;

    const int areas = areaColumns * areaRows;
    Sums *sums = calloc((size_t) areas + 1, sizeof(Sums));
    if (sums == NULL) return NULL;
    Sums *total = &sums[areas];

    for (int row = 0; row < height; row++) {
        const int areaRow = row * areaRows / height;
        for (int col = 0; col < width; col++) {
            Sums *area = &sums[areaRow * areaColumns + col * areaColumns / width];
            uint16_t mm;
            memcpy(&mm, depth + (size_t) row * depthRowStride + (size_t) col * depthPixelStride, sizeof mm);
            const unsigned char c = confidence[(size_t) row * confidenceRowStride + (size_t) col * confidencePixelStride];
            area->pixels++;
            total->pixels++;
            if (c == 0 || mm == 0) continue;
            area->depth += mm / 1000.0;
            area->confidence += c / 255.0;
            area->count++;
            total->depth += mm / 1000.0;
            total->confidence += c / 255.0;
            total->count++;
        }
    }

    const int length = 3 + 3 * areas;
    float *out = malloc(sizeof(float) * (size_t) length);
    jfloatArray result = NULL;
    if (out != NULL) {
        put(out, total);
        for (int i = 0; i < areas; i++) put(out + 3 + 3 * i, &sums[i]);
        result = (*env)->NewFloatArray(env, length);
        if (result != NULL) (*env)->SetFloatArrayRegion(env, result, 0, length, out);
        free(out);
    }
    free(sums);
    return result;
}
