// Part of the ARCore stand-in (see Session.java): a CPU image made of byte planes, as the camera
// (YUV_420_888) and the depth sensor (DEPTH16, 8-bit confidence) hand them out.
package com.google.ar.core;

import android.media.Image;
import java.nio.ByteBuffer;

public class PlaneImage extends Image {
    private final int format;
    private final int width;
    private final int height;
    private final long timestamp;
    private final Plane[] planes;

    /** Each plane as (bytes, rowStride, pixelStride). */
    public PlaneImage(int format, int width, int height, long timestamp, ByteBuffer[] buffers, int[] rowStrides,
                      int[] pixelStrides) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        planes = new Plane[buffers.length];
        for (int i = 0; i < buffers.length; i++) {
            ByteBuffer buffer = buffers[i];
            int rowStride = rowStrides[i];
            int pixelStride = pixelStrides[i];
            planes[i] = new Plane() {
                @Override public int getRowStride() { return rowStride; }
                @Override public int getPixelStride() { return pixelStride; }
                @Override public ByteBuffer getBuffer() { return buffer.duplicate(); }
            };
        }
    }

    @Override public int getFormat() { return format; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }
    @Override public long getTimestamp() { return timestamp; }
    @Override public int getTransform() { return 0; }
    @Override public int getScalingMode() { return 0; }
    @Override public Plane[] getPlanes() { return planes; }
    @Override public void close() {}
}
