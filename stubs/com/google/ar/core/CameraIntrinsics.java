// Stand-in for ARCore's CameraIntrinsics (see Session.java): pinhole intrinsics in pixels.
package com.google.ar.core;

/**
 * Focal length and principal point only; no image dimensions.
 */
public class CameraIntrinsics {
    private final float[] focalLength;
    private final float[] principalPoint;

    public CameraIntrinsics(float[] focalLength, float[] principalPoint) {
        this.focalLength = focalLength.clone();
        this.principalPoint = principalPoint.clone();
    }

    public float[] getFocalLength() {
        return focalLength.clone();
    }

    public float[] getPrincipalPoint() {
        return principalPoint.clone();
    }
}
