// Stand-in for the Dermandar panorama SDK's com.dermandar.dmd_lib.CallbackInterfaceShooter (see DMD_Capture):
// the shooter's events, called on the main thread.
package com.dermandar.dmd_lib;

import android.graphics.Bitmap;

import java.util.HashMap;

public interface CallbackInterfaceShooter {
    void onCameraStarted();

    void onFinishClear();

    void onCameraStopped();

    void onFinishRelease();

    void onFinishGeneratingEqui();

    void shootingCompleted(boolean status);

    void stitchingCompleted(HashMap<String, Object> data);

    void onShotsOriginalImagesReady(String[] imagePaths);

    void shotTakenPreviewReady(Bitmap bitmap2D);

    void canceledPreparingToShoot();

    void preparingToShoot();

    void takingPhoto();

    void photoTaken();

    void deviceVerticalityChanged(int deviceVertical);

    void compassEvent(HashMap<String, Object> data);

    void onDirectionUpdated(float direction);

    void onExposureChanged(DMD_Capture.ExposureMode exposureMode);

    void onRotatorConnected();

    void onRotatorDisconnected();

    void onStartedRotating();

    void onFinishedRotating();
}
