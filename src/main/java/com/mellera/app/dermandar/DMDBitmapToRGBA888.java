/*
 * Converts a Bitmap into a byte array of RGBA pixels, four bytes each in row-major order. It reads
 * packed ARGB ints, reorders their channels and writes them out through a ByteBuffer.
 */
package com.mellera.app.dermandar;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

public class DMDBitmapToRGBA888 {
    private static int[] GetPixels(Bitmap bitmap)
    {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // Repack each ARGB pixel as RGBA
        for (int i = 0; i < pixels.length; ++i) {
            // Example: opaque red, 0xFFFF0000, becomes 0xFF0000FF.
            pixels[i] = Color.red(pixels[i]) << 24 | Color.green(pixels[i]) << 16 | Color.blue(pixels[i]) << 8 | Color.alpha(pixels[i]);
        }

        return pixels;
    }

    public static byte[] ImageToRGBA8888(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Four bytes for each of the width x height pixels GetPixels gives.
        byte[] byteArray = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
        // A ByteBuffer is big-endian by default, so each int's red byte is written first and its
        // alpha byte last.
        ByteBuffer.wrap(byteArray).asIntBuffer().put(DMDBitmapToRGBA888.GetPixels(bitmap));

        return byteArray;
    }
}
