// Stand-in for ARCore's Camera (see Session.java): the device camera's state in one frame.
package com.google.ar.core;

public class Camera {
    private final TrackingState trackingState;
    private final TrackingFailureReason trackingFailureReason;
    private final Pose pose;
    private final Pose displayOrientedPose;
    private final CameraIntrinsics imageIntrinsics;

    public Camera(TrackingState trackingState, TrackingFailureReason trackingFailureReason, Pose pose,
                  Pose displayOrientedPose, CameraIntrinsics imageIntrinsics) {
        this.trackingState = trackingState;
        this.trackingFailureReason = trackingFailureReason;
        this.pose = pose;
        this.displayOrientedPose = displayOrientedPose;
        this.imageIntrinsics = imageIntrinsics;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    public TrackingFailureReason getTrackingFailureReason() {
        return trackingFailureReason;
    }

    /** Pose of the camera sensor (landscape axes). */
    public Pose getPose() {
        return pose;
    }

    /** Pose of the camera with its axes turned to the display's orientation. */
    public Pose getDisplayOrientedPose() {
        return displayOrientedPose;
    }

    public CameraIntrinsics getImageIntrinsics() {
        return imageIntrinsics;
    }
}
