// Stand-in for ARCore's CameraConfig (see Session.java).
package com.google.ar.core;

import android.util.Size;

/**
 * Holds id, image size and rate; lacks the library's fps range.
 */
public class CameraConfig {
    public enum TargetFps { TARGET_FPS_30, TARGET_FPS_60 }

    private final String cameraId;
    private final Size imageSize;
    private final TargetFps fps;

    CameraConfig(String cameraId, Size imageSize, TargetFps fps) {
        this.cameraId = cameraId;
        this.imageSize = imageSize;
        this.fps = fps;
    }

    public String getCameraId() {
        return cameraId;
    }

    /** Size of the CPU camera image. */
    public Size getImageSize() {
        return imageSize;
    }

    TargetFps getFps() {
        return fps;
    }
}
