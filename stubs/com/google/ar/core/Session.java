// Stand-in for ARCore's Session (com.google.ar.core), which is not served here and needs a phone's
// camera and motion tracking. The stand-in device is a phone held upright in portrait, tilted 20°
// down, walked slowly round a room (0.3 m/s, turning 10°/s, so a circle of about 1.7 m radius).
// Its 640x480 back camera runs at 30 fps: each update() hands out the next camera frame, 1/30 s
// later in camera time, with the camera's pose, intrinsics, a YUV_420_888 image, a light estimate
// and raw depth (walls 2.5 m away) with confidence. Tracking starts after half a second.
// The members are those the scan module calls; the other stand-in classes of this package and
// com.google.ar.core.exceptions belong to it.
package com.google.ar.core;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.Size;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Session {
    static final int IMAGE_WIDTH = 640;
    static final int IMAGE_HEIGHT = 480;
    static final int DEPTH_WIDTH = 160;
    static final int DEPTH_HEIGHT = 120;
    private static final long FRAME_NANOS = 1_000_000_000L / 30;
    /** Camera clock at the session's first frame (ns since boot). */
    private static final long FIRST_FRAME_NANOS = 5_000_000_000L;
    private static final int INITIALIZING_FRAMES = 15;
    private static final float SPEED = 0.3f;
    private static final float TURN_RATE = (float) Math.toRadians(10);
    private static final float TILT = (float) Math.toRadians(-20);
    private static final short WALL_DISTANCE_MM = 2500;

    private final List<CameraConfig> cameraConfigs = new ArrayList<>();
    private CameraConfig cameraConfig;
    private Config config = new Config(this);
    private boolean resumed;
    private boolean closed;
    private long frameIndex;
    private int displayRotation;
    private boolean displayGeometryChanged;

    public Session(Context context) {
        cameraConfigs.add(new CameraConfig("0", new Size(IMAGE_WIDTH, IMAGE_HEIGHT), CameraConfig.TargetFps.TARGET_FPS_30));
        cameraConfigs.add(new CameraConfig("0", new Size(IMAGE_WIDTH, IMAGE_HEIGHT), CameraConfig.TargetFps.TARGET_FPS_60));
        cameraConfig = cameraConfigs.get(0);
    }

    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        List<CameraConfig> result = new ArrayList<>();
        for (CameraConfig c : cameraConfigs) {
            if (filter.targetFps.contains(c.getFps())) result.add(c);
        }
        return result;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public boolean isDepthModeSupported(Config.DepthMode mode) {
        return true;
    }

    public void configure(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public void setCameraTextureName(int textureId) {}

    public void setDisplayGeometry(int rotation, int widthPx, int heightPx) {
        displayRotation = rotation;
        displayGeometryChanged = true;
    }

    public void resume() {
        if (closed) throw new IllegalStateException("Session closed");
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void close() {
        resumed = false;
        closed = true;
    }

    public Frame update() {
        if (!resumed) throw new IllegalStateException("Session is not resumed");
        frameIndex++;
        long timestamp = FIRST_FRAME_NANOS + frameIndex * FRAME_NANOS;
        float seconds = frameIndex / 30f;
        boolean tracking = frameIndex > INITIALIZING_FRAMES;

        float yaw = TURN_RATE * seconds;
        float radius = SPEED / TURN_RATE;
        float[] position = {radius * ((float) Math.cos(yaw) - 1f), 0f, -radius * (float) Math.sin(yaw)};
        Pose displayOrientedPose = new Pose(position, multiply(axisAngle(0, 1, 0, yaw), axisAngle(1, 0, 0, TILT)));
        // The sensor's long side lies across a portrait display: its axes are the display's turned -90° about Z.
        Pose pose = displayOrientedPose.compose(new Pose(new float[3], axisAngle(0, 0, 1, (float) Math.toRadians(-90))));
        float focal = 500f;
        Camera camera = new Camera(
                tracking ? TrackingState.TRACKING : TrackingState.PAUSED,
                TrackingFailureReason.NONE,
                pose, displayOrientedPose,
                new CameraIntrinsics(new float[]{focal, focal}, new float[]{IMAGE_WIDTH / 2f, IMAGE_HEIGHT / 2f}));

        int shift = (int) (yaw * 100);
        LightEstimate light = config.getLightEstimationMode() == Config.LightEstimationMode.AMBIENT_INTENSITY
                ? new LightEstimate(LightEstimate.State.VALID, 0.5f)
                : new LightEstimate(LightEstimate.State.NOT_VALID, 0f);
        boolean depth = tracking && config.getDepthMode() == Config.DepthMode.RAW_DEPTH_ONLY;
        Frame frame = new Frame(timestamp, camera, light, cameraImage(timestamp, shift),
                depth ? depthImage(timestamp) : null, depth ? confidenceImage(timestamp) : null,
                displayRotation, displayGeometryChanged);
        displayGeometryChanged = false;
        return frame;
    }

    /** YUV_420_888 as most phones give it: a full Y plane and one interleaved UV plane (pixel stride 2). */
    private static PlaneImage cameraImage(long timestamp, int shift) {
        ByteBuffer y = ByteBuffer.allocateDirect(IMAGE_WIDTH * IMAGE_HEIGHT);
        for (int row = 0; row < IMAGE_HEIGHT; row++) {
            for (int col = 0; col < IMAGE_WIDTH; col++) {
                y.put((byte) ((col + row + shift) & 0xff));
            }
        }
        y.flip();
        ByteBuffer uv = ByteBuffer.allocateDirect(IMAGE_WIDTH * IMAGE_HEIGHT / 2);
        for (int i = 0; i < uv.capacity(); i++) {
            uv.put((byte) (i % 2 == 0 ? 128 - (shift & 0x3f) : 128 + (shift & 0x3f)));
        }
        ByteBuffer u = slice(uv, 0, uv.capacity() - 1);
        ByteBuffer v = slice(uv, 1, uv.capacity() - 1);
        return new PlaneImage(ImageFormat.YUV_420_888, IMAGE_WIDTH, IMAGE_HEIGHT, timestamp,
                new ByteBuffer[]{y, u, v}, new int[]{IMAGE_WIDTH, IMAGE_WIDTH, IMAGE_WIDTH}, new int[]{1, 2, 2});
    }

    private static PlaneImage depthImage(long timestamp) {
        ByteBuffer depth = ByteBuffer.allocateDirect(DEPTH_WIDTH * DEPTH_HEIGHT * 2).order(ByteOrder.nativeOrder());
        for (int i = 0; i < DEPTH_WIDTH * DEPTH_HEIGHT; i++) depth.putShort(WALL_DISTANCE_MM);
        depth.flip();
        return new PlaneImage(ImageFormat.DEPTH16, DEPTH_WIDTH, DEPTH_HEIGHT, timestamp,
                new ByteBuffer[]{depth}, new int[]{DEPTH_WIDTH * 2}, new int[]{2});
    }

    private static PlaneImage confidenceImage(long timestamp) {
        ByteBuffer confidence = ByteBuffer.allocateDirect(DEPTH_WIDTH * DEPTH_HEIGHT);
        for (int i = 0; i < DEPTH_WIDTH * DEPTH_HEIGHT; i++) confidence.put((byte) 200);
        confidence.flip();
        return new PlaneImage(ImageFormat.Y8, DEPTH_WIDTH, DEPTH_HEIGHT, timestamp,
                new ByteBuffer[]{confidence}, new int[]{DEPTH_WIDTH}, new int[]{1});
    }

    private static ByteBuffer slice(ByteBuffer buffer, int offset, int length) {
        ByteBuffer copy = buffer.duplicate();
        copy.position(offset);
        copy.limit(offset + length);
        return copy.slice();
    }

    private static float[] axisAngle(float x, float y, float z, float angle) {
        float s = (float) Math.sin(angle / 2);
        return new float[]{x * s, y * s, z * s, (float) Math.cos(angle / 2)};
    }

    private static float[] multiply(float[] a, float[] b) {
        return new Pose(new float[3], a).compose(new Pose(new float[3], b)).getRotationQuaternion();
    }
}
