// Stand-in for ARCore's CameraConfigFilter (see Session.java).
package com.google.ar.core;

import java.util.EnumSet;

/**
 * Filters by frame rate only.
 */
public class CameraConfigFilter {
    EnumSet<CameraConfig.TargetFps> targetFps = EnumSet.allOf(CameraConfig.TargetFps.class);

    public CameraConfigFilter(Session session) {}

    public CameraConfigFilter setTargetFps(EnumSet<CameraConfig.TargetFps> fps) {
        targetFps = EnumSet.copyOf(fps);
        return this;
    }
}
