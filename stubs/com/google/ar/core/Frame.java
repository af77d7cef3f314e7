// Stand-in for ARCore's Frame (see Session.java): one camera frame with its camera state, light
// estimate and CPU images.
package com.google.ar.core;

import android.media.Image;
import com.google.ar.core.exceptions.NotYetAvailableException;
import java.nio.FloatBuffer;

/**
 * Holds one frame's data. Acquiring images never fails because too many are held, unlike the
 * library, which throws ResourceExhaustedException.
 */
public class Frame {
    private final long timestamp;
    private final Camera camera;
    private final LightEstimate lightEstimate;
    private final Image cameraImage;
    private final Image depthImage;
    private final Image confidenceImage;
    private final int displayRotation;
    private final boolean displayGeometryChanged;

    public Frame(long timestamp, Camera camera) {
        this(timestamp, camera, new LightEstimate(LightEstimate.State.NOT_VALID, 0f), null, null, null, 0, false);
    }

    public Frame(long timestamp, Camera camera, LightEstimate lightEstimate, Image cameraImage, Image depthImage,
                 Image confidenceImage, int displayRotation, boolean displayGeometryChanged) {
        this.timestamp = timestamp;
        this.camera = camera;
        this.lightEstimate = lightEstimate;
        this.cameraImage = cameraImage;
        this.depthImage = depthImage;
        this.confidenceImage = confidenceImage;
        this.displayRotation = displayRotation;
        this.displayGeometryChanged = displayGeometryChanged;
    }

    /** Camera image time in nanoseconds; 0 while no image has arrived. */
    public long getTimestamp() {
        return timestamp;
    }

    public Camera getCamera() {
        return camera;
    }

    public LightEstimate getLightEstimate() {
        return lightEstimate;
    }

    public Image acquireCameraImage() {
        if (cameraImage == null) throw new NotYetAvailableException("No camera image yet");
        return cameraImage;
    }

    public Image acquireRawDepthImage16Bits() {
        if (depthImage == null) throw new NotYetAvailableException("No depth image yet");
        return depthImage;
    }

    public Image acquireRawDepthConfidenceImage() {
        if (confidenceImage == null) throw new NotYetAvailableException("No depth confidence image yet");
        return confidenceImage;
    }

    public boolean hasDisplayGeometryChanged() {
        return displayGeometryChanged;
    }

    /**
     * Maps (x, y) pairs from normalized device coordinates to camera texture coordinates: the
     * landscape camera texture turned to the display's rotation (Surface.ROTATION_0..270).
     */
    public void transformCoordinates2d(Coordinates2d inputType, FloatBuffer input, Coordinates2d outputType,
                                       FloatBuffer output) {
        // Ignores both type arguments: input is always read as NDC and output written as
        // normalized texture coordinates, where the library converts between any listed types.
        int count = input.limit() / 2;
        for (int i = 0; i < count; i++) {
            float u = (input.get(2 * i) + 1f) / 2f;
            float v = (1f - input.get(2 * i + 1)) / 2f;
            float tu, tv;
            switch (displayRotation) {
                case 0: tu = v; tv = 1f - u; break;
                case 1: tu = u; tv = v; break;
                case 2: tu = 1f - v; tv = u; break;
                default: tu = 1f - u; tv = 1f - v; break;
            }
            output.put(2 * i, tu);
            output.put(2 * i + 1, tv);
        }
    }
}
