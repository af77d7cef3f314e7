// Stand-in for the Dermandar panorama SDK's com.dermandar.dmd_lib.DMD_Capture, a camera device SDK that
// can't be had here. Its camera is plain: the preview is a dark view, and each shot is a frame of one colour
// that tells its direction apart (the preview shows it). startShooting turns right through the circle in SHOTS shots, one every
// SHOT_INTERVAL_MS, then stitches them; genEquiAt writes the shots side by side, each over its share of the
// 360 degrees, as the equirectangular JPEG it is asked for. Callbacks come on the main thread.
package com.dermandar.dmd_lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DMD_Capture {
    public enum ShootingIndicatorsEnum {fovx}

    public enum ExposureMode {auto, hdr}

    public interface CircleDetectionCallback {
        /** 0 invalid input, 1 circle not found, 2 bad, 3 good. */
        void onCircleDetectionFinished(int result);
    }

    static final int SHOTS = 8;
    static final long SHOT_INTERVAL_MS = 150;
    private static final int SHOT_WIDTH = 120;
    private static final int SHOT_HEIGHT = 160;
    private static final int CIRCLE_NOT_FOUND = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Bitmap> shots = new ArrayList<>();
    private final Runnable nextShot = this::takeShot;
    private CallbackInterfaceShooter callback;
    private FrameLayout preview;
    private CircleDetectionCallback circleDetectionCallback;
    private boolean cameraOn;
    private boolean shooting;
    private boolean lensSelected;

    public void setRotatorExtendedTimeoutMode(boolean on) {
    }

    public void setHDRLegacyMode(boolean on) {
    }

    public void setHDRProgressiveMode(boolean on) {
    }

    public void setUseDefaultFocalLengthMode(boolean on) {
    }

    public void setReducedGyroFilteringMode(boolean on) {
    }

    /** A rotator is never connected here: shots are taken by hand. */
    public void setRotatorMode(boolean on) {
    }

    public void setExportOriOn() {
    }

    public void setCircleDetectionCallback(CircleDetectionCallback callback) {
        circleDetectionCallback = callback;
    }

    public boolean canShootHD() {
        return false;
    }

    public void setResolutionHD() {
    }

    public boolean setYinyangScale(float scale) {
        return scale >= 0.5f && scale <= 2.0f;
    }

    public void setExposureHDR() {
    }

    public boolean isUltrawideSupported() {
        return false;
    }

    public void setLensSelected(boolean selected) {
        lensSelected = selected;
    }

    public void setLens(int lens) {
    }

    /** The focal length, in shorter sides of the preview (see com.nativesystem.Core.getCircleData). */
    public double getFL() {
        return 1.0;
    }

    /** The capture view (the camera preview), which the caller adds to its layout. */
    public ViewGroup initShooter(Activity activity, CallbackInterfaceShooter callback, int rotation,
                                 boolean showCircle, boolean showArrows) {
        this.callback = callback;
        preview = new FrameLayout(activity);
        preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        preview.setBackgroundColor(Color.DKGRAY);
        return preview;
    }

    public void startCamera(Context context, int width, int height) {
        cameraOn = true;
        handler.post(() -> {
            callback.onCameraStarted();
            callback.deviceVerticalityChanged(1);
            // a lens needs its circle found in the frames; the stand-in's frames show none
            if (lensSelected && circleDetectionCallback != null) {
                circleDetectionCallback.onCircleDetectionFinished(CIRCLE_NOT_FOUND);
            }
        });
    }

    public void stopCamera() {
        if (!cameraOn) {
            return;
        }
        cameraOn = false;
        handler.post(() -> callback.onCameraStopped());
    }

    /** Starts a panorama whose shots go to the folder; false while the camera is off or a panorama is under way. */
    public boolean startShooting(String folder) {
        if (!cameraOn || shooting) {
            return false;
        }
        new File(folder).mkdirs();
        shooting = true;
        shots.clear();
        handler.postDelayed(nextShot, SHOT_INTERVAL_MS);
        return true;
    }

    private void takeShot() {
        if (!shooting) {
            return;
        }
        callback.takingPhoto();
        int direction = Color.HSVToColor(new float[]{shots.size() * 360f / SHOTS, 0.6f, 0.9f});
        preview.setBackgroundColor(direction);
        Bitmap shot = Bitmap.createBitmap(SHOT_WIDTH, SHOT_HEIGHT, Bitmap.Config.ARGB_8888);
        shot.eraseColor(direction);
        shots.add(shot);
        callback.photoTaken();
        callback.shotTakenPreviewReady(shot);
        if (shots.size() < SHOTS) {
            handler.postDelayed(nextShot, SHOT_INTERVAL_MS);
            return;
        }
        shooting = false;
        callback.shootingCompleted(true);
        handler.post(() -> callback.stitchingCompleted(getIndicators()));
    }

    /** Stops a panorama under way; its shots are dropped. */
    public void stopShooting() {
        shooting = false;
        handler.removeCallbacks(nextShot);
    }

    public void restart() {
        stopShooting();
        shots.clear();
    }

    public void releaseShooter() {
        stopShooting();
        stopCamera();
        handler.post(() -> callback.onFinishRelease());
    }

    /** fovx: the degrees the shots so far cover. */
    public HashMap<String, Object> getIndicators() {
        HashMap<String, Object> indicators = new HashMap<>();
        indicators.put(ShootingIndicatorsEnum.fovx.toString(), shots.size() * 360 / SHOTS);
        return indicators;
    }

    /** Writes the stitched panorama to path as an equirectangular JPEG width wide and width / 2 high. */
    public void genEquiAt(String path, int width, int top, int bottom, boolean fillTop, boolean fillBottom,
                          boolean jpeg) {
        Bitmap equi = Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(equi);
        for (int i = 0; i < shots.size(); i++) {
            Rect slice = new Rect(i * width / SHOTS, 0, (i + 1) * width / SHOTS, width / 2);
            canvas.drawBitmap(shots.get(i), null, slice, null);
        }
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            equi.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + path, e);
        }
        equi.recycle();
        handler.post(() -> callback.onFinishGeneratingEqui());
    }
}
