/*
 * Runs a full-screen panorama capture screen built around DMD_Capture. It first gathers the camera
 * and location permissions, then builds the layout, the shooter view and the instruction overlays
 * in onCreateSub; every permission and activity-result path leads back there, and nothing may
 * touch mDMDCapture, the text views or circle before it has run. A tap on the shooter view starts
 * shooting, and the CallbackInterfaceShooter instance drives the rest: it updates prompts as
 * photos are taken, stops the camera when shooting completes, calls genEquiAt to write a JPEG into
 * the cache folder after stitching, and broadcasts that path locally before finishing. The flags
 * mIsShootingStarted, mIsCameraReady and isRequestExit are shared between the lifecycle methods,
 * the tap listener and these callbacks.
 */
package com.mellera.app.dermandar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dermandar.dmd_lib.CallbackInterfaceShooter;
import com.dermandar.dmd_lib.DMD_Capture;
import com.nativesystem.Core;
import com.mellera.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

/**
 * All shooter state lives in instance fields except the static ones: the permission codes,
 * ULTRA_WIDE_SUPPORTED, IS_HD and locationAsked. Those outlive one instance and carry over to any
 * later instance in the same process.
 */
public class DermandarActivity extends Activity {

    /**
     * Request codes passed to requestPermissions and matched by the switch in
     * onRequestPermissionsResult; they must stay distinct so the switch can tell the replies
     * apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 2;
    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 3;


    private RelativeLayout mRelativeLayout = null;

    private DisplayMetrics mDisplayMetrics;
    private int mDisplayRotation;

    /**
     * Set from startShooting's return value on tap, and cleared by pause, back, completion, camera
     * stop and compass callbacks. While true, a tap does nothing and back only stops shooting.
     */
    private boolean mIsShootingStarted = false;
    /**
     * Becomes true only in onCameraStarted and false only in onCameraStopped; taps are ignored
     * while it is false.
     */
    private boolean mIsCameraReady = false;

    private DMD_Capture mDMDCapture;
    /**
     * Copied from isUltrawideSupported each time the camera starts.
     */
    public static boolean ULTRA_WIDE_SUPPORTED = false;

    /**
     * Preview size for startCamera; these defaults are overwritten with the display's pixel size
     * in onCreateSub.
     */
    private int mWidth = 400;
    private int mHeight = 500;
    private String mPanoramaPath;
    /**
     * Path of the generated JPEG, set in stitchingCompleted and sent as the URL extra by
     * onFinishGeneratingEqui.
     */
    private String mEquiPath = "";
    /**
     * Only ever set to true, in startShooter when canShootHD succeeds; being static, it keeps that
     * value for later instances in the same process.
     */
    public static boolean IS_HD;
    /**
     * When true, startShooter calls setExportOriOn before initShooter.
     */
    boolean saveOri = false;


    private TextView mTextViewInstruction;
    private TextView mTextViewPressButton;
    /**
     * Serves both as the request code checked in onActivityResult and as the result code given to
     * setResult in onCameraStarted.
     */
    final int request_Code = 103;

    /**
     * Keys inside the MyPref shared preferences for the shooting mode, the lens enum name and the
     * lens display name.
     */
    String prefModeKey = "ShotMode";
    String prefLensKey = "LensSelected";
    String prefLensNameKey = "LensSelectedName";
    /**
     * Must hold a name from the lenses enum whenever getLensNb runs, because Enum.valueOf throws
     * IllegalArgumentException for any other string.
     */
    String selectedLens = "none";
    String lensName = "NoLens";
    /**
     * Read by onFinishRelease: true makes the release end the activity, false makes it restart the
     * camera.
     */
    boolean isRequestExit = false;
    boolean isRequestViewer = false;

    /**
     * Semi-transparent overlay showing the lens detection result; drawCircle sets its image, size
     * and margins.
     */
    ImageView circle;
    float activityW, activityH;
    /**
     * Holds the value from mDMDCapture.getFL() read in onCreateSub and passed to
     * Core.getCircleData in drawCircle.
     */
    double FL;
    /**
     * Static, so the location-services prompt in onCreateSub appears at most once per process,
     * even if the activity is recreated.
     */
    public static boolean locationAsked = false;
    ViewGroup viewGroup;
    /**
     * When false, the circle view is never added and detection results only raise the error toast.
     */
    private boolean drawcircle = true;

    /**
     * Order matters here: onCircleDetectionFinished maps the SDK's integer result by ordinal, so 0
     * is invalid input, 1 circle not found, 2 bad and 3 good.
     */
    enum detectResult {
        DMDCircleDetectionInvalidInput, DMDCircleDetectionCircleNotFound, DMDCircleDetectionBad, DMDCircleDetectionGood
    }

    private final detectResult[] circleResult = detectResult.values();

    boolean isSDKRotator = false;

    /**
     * Explicit reference to the activity, used by drawCircle to post layout work with
     * runOnUiThread.
     */
    DermandarActivity self = this;

    /**
     * Last lens ordinal handed to setLens, kept in step by setNewLens.
     */
    int lensIDRotator = 0;

    private boolean rotatorConnected = false;

    /**
     * The constant names double as the stored lens strings, and the ordinals are the numbers sent
     * to setLens, so none is 0 and ultrawide is 1.
     */
    enum lenses {none, ultrawide};

    /**
     * Sets the title and fullscreen flags here because requestWindowFeature must come before
     * setContentView, which only runs later in onCreateSub. Setup continues at once only if camera
     * and both location permissions are already granted. Otherwise camera is requested first and
     * location second, and each reply arrives in onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("rmh", "oncreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) {
            validateBluetooth();
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);

            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                } else {
                    validateBluetooth();
                }
            }
        }
    }

    /**
     * Every reply ends in one of three ways: finish() with a toast, a further location request, or
     * validateBluetooth, which runs onCreateSub. Location results need both entries granted, so a
     * cancelled request with empty arrays counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("rmh", "onRequestPermissionsResult main");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                Log.e("rmh", "MY_PERMISSIONS_REQUEST_STORAGE");
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    // Storage alone is not enough: a missing camera grant at this point also ends
                    // the activity.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        toastMessage("Camera, Storage and Location permissions are not optional!");
                        finish();
                        return;
                    } else {
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                            return;
                        } else {
                            validateBluetooth();

                        }
                    }
                } else {
                    // permission denied!
                    toastMessage("Camera, Storage and Location permissions are not optional!");
                    finish();
                    return;
                }
                // no break: continues with the location handling
            }
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                Log.e("rmh", "MY_PERMISSIONS_REQUEST_LOCATION");
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        toastMessage("Camera, Storage and Location permissions are not optional!");
                        finish();
                    } else {
                        validateBluetooth();

                    }


                } else {
                    // permission denied!
                    toastMessage("Camera, Storage and Location permissions are not optional!");
                    finish();

                }
                return;
            }
            // Only the first entry is checked because a single permission was requested; on a
            // grant, location is requested next unless it is already held.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                Log.e("rmh", "MY_PERMISSIONS_REQUEST_CAMERA");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION);
                    } else {
                        validateBluetooth();

                    }
                } else {
                    // permission denied!
                    toastMessage("Camera, Storage and Location permissions are not optional!");
                    finish();

                }
                return;
            }
        }
    }

    /**
     * Only forwards to onCreateSub; the permission paths reach setup through here, while the
     * enable-Bluetooth result calls onCreateSub directly.
     */
    private void validateBluetooth() {
        onCreateSub();
    }

    int REQUEST_ENABLE_BT = 104;
    /**
     * Handles two request codes. For REQUEST_ENABLE_BT, cancelling only shows a toast and leaves
     * setup undone. For request_Code, the returned data carries a lens choice back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_CANCELED) {
                //Bluetooth not enabled.
                toastMessage("Bluetooth is not optional.\nTurn on bluetooth and restart the app.");
            } else {
                onCreateSub();
            }
        } else if (requestCode == request_Code) {
            if (resultCode == RESULT_OK) {
                // Hides the circle until the next detection callback draws it again and sets it
                // visible.
                circle.setVisibility(View.INVISIBLE);

                String strtmp = data.getStringExtra("lensId");
                lensName = data.getStringExtra("lensName");
                // A missing lensId leaves the current lens untouched, although lensName has
                // already been overwritten, possibly with null.
                if (strtmp != null) {
                    selectedLens = strtmp;
                    // none and ultrawide clear the lens flag and any other id sets it, but that id
                    // must still be an enum name for getLensNb.
                    if (selectedLens.equals(lenses.none.toString()) || selectedLens.equals(lenses.ultrawide.toString()))
                        mDMDCapture.setLensSelected(false);
                    else
                        mDMDCapture.setLensSelected(true);

                    setNewLens(getLensNb(selectedLens));
                }
                Log.e("rmh", "aaaa:" + selectedLens);
            }
        }
    }

    /**
     * Performs the real setup once permissions are in place: location-services prompt, stored
     * mode, cache folder, orientation lock, layout, shooter creation, overlays and stored lens.
     * startShooter must run after setContentView because it adds its view to mRelativeLayout, and
     * the lens steps must follow startShooter because they call mDMDCapture.
     */
    private void onCreateSub() {
        Log.e("rmh", "oncreatesub");

        //check for location setting
        if (locationAsked == false) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;

            // A provider check that throws counts as disabled, since the flag keeps its false
            // default.
            try {
                gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            if (!gps_enabled && !network_enabled) {
                // notify user
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("Your GPS is turned off, you may need to turn it on to connect to the Bluetooth rotator");
                dialog.setPositiveButton("Open Location Setting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                });
                dialog.setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                });
                dialog.show();
                // Set as soon as the dialog is shown, whichever button is later pressed; it stays
                // false when at least one provider was enabled.
                locationAsked = true;
            }
        }

        //preferred mode (shared preference):
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // A missing key reads as empty, so the first run stores hand or rotator according to
        // isSDKRotator; any stored value sets isSDKRotator to false.
        String mode = pref.getString(prefModeKey, "");
        if (mode.equals("")) {
            SharedPreferences.Editor editor = pref.edit();
            if (isSDKRotator)
                editor.putString(prefModeKey, "rotator");
            else
                editor.putString(prefModeKey, "hand");
            // commit writes synchronously and returns whether it succeeded; that result is not
            // checked.
            editor.commit();
        } else if (mode.equals("rotator")) {
            //TODO what if mode is rotator, and you want the user in hand?
            isSDKRotator = false;
        } else {
            //user in hand
            isSDKRotator = false;
        }

        mDisplayMetrics = new DisplayMetrics();
        mDisplayRotation = getWindowManager().getDefaultDisplay().getRotation();

        //create a directory for SDK
        String path = getCacheDir() + "/" + folderName;
        File directory = new File(path);
        // mkdirs returns false when the folder already exists, and the result is only kept in
        // check; stitchingCompleted later writes its JPEG into this folder.
        boolean check = directory.mkdirs();
        Log.e("rmh", "path:**" + path);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int devicerotation = getWindowManager().getDefaultDisplay().getRotation();
        // w and h swap the reported metrics when the display is at 0 or 180 degrees. Metrics of
        // 1080x2340 at ROTATION_0 give w=2340 and h=1080, a ratio of about 2.17, so portrait is
        // requested. Metrics of 2560x1600 at ROTATION_0 give w=1600 and h=2560, a ratio of 0.625,
        // so landscape is requested.
        int w = devicerotation == Surface.ROTATION_0
                || devicerotation == Surface.ROTATION_180 ? displayMetrics.heightPixels
                : displayMetrics.widthPixels;
        int h = devicerotation == Surface.ROTATION_0
                || devicerotation == Surface.ROTATION_180 ? displayMetrics.widthPixels
                : displayMetrics.heightPixels;
        if ((double) w / h < 1.000)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Content is set only here, after the orientation request, and mRelativeLayout must be
        // found before startShooter adds the shooter view to it.
        setContentView(R.layout.activity_shooter);
        mRelativeLayout = findViewById(R.id.relativeLayout);

        Display main_display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        main_display.getMetrics(outMetrics);

        // Becomes the preview size handed to startCamera in onResume, onFinishRelease and
        // showAlert.
        mWidth = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;

        startShooter();

        // making layouts for text views
        RelativeLayout.LayoutParams lprms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lprms.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams lprms2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lprms2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lprms2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mTextViewInstruction = new TextView(this);
        mTextViewInstruction.setLayoutParams(lprms);
        mTextViewInstruction.setTextSize(16);
        mTextViewInstruction.setGravity(Gravity.CENTER);
        mTextViewInstruction.setTextColor(Color.WHITE);
        mTextViewInstruction.setPadding(10, 10, 10, 10);
        mTextViewInstruction.setTypeface(null, Typeface.BOLD);
        mTextViewInstruction.setBackgroundResource(R.drawable.rounded_background);
        setInstructionMessage(R.string.hold_vertical_looking_forward);
        mRelativeLayout.addView(mTextViewInstruction, lprms);

        mTextViewPressButton = new TextView(this);
        mTextViewPressButton.setLayoutParams(lprms2);
        mTextViewPressButton.setTextSize(22);
        mTextViewPressButton.setGravity(Gravity.CENTER);
        mTextViewPressButton.setTextColor(Color.WHITE);
        mTextViewPressButton.setPadding(10, 10, 10, 10);
        mTextViewPressButton.setTypeface(null, Typeface.BOLD);
        mTextViewPressButton.setBackgroundResource(R.drawable.rounded_background);
        mTextViewPressButton.setText(R.string.press_to_start);


        // Converts 80 dp to pixels with rounding: at density 2.0, 80*2.0+0.5=160.5, which
        // truncates to a 160 px bottom margin.
        final float scale = getResources().getDisplayMetrics().density;
        lprms2.setMargins(0, 0, 0, (int) (80 * scale + 0.5f));

        mRelativeLayout.addView(mTextViewPressButton, lprms2);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Added after the shooter view and text, so it draws above them; it shows no image until
        // drawCircle sets one.
        circle = new ImageView(this);
        circle.setAlpha(0.3f);
        if (drawcircle == true)
            mRelativeLayout.addView(circle);

        String mode_lens;
        // A missing key yields none. A stored empty string is replaced by the current
        // selectedLens; otherwise the stored lens and its name are adopted.
        mode_lens = pref.getString(prefLensKey, "none");
        if (mode_lens.equals("")) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(prefLensKey, selectedLens);
            editor.commit();
        } else {
            selectedLens = mode_lens;
            lensName = pref.getString(prefLensNameKey, "NoLens");
        }

        // Here only none clears the lens flag; ultrawide sets it, as onCameraStarted also does.
        if (selectedLens.equals(lenses.none.toString())) {
            mDMDCapture.setLensSelected(false);
        } else {
            mDMDCapture.setLensSelected(true);
        }


        // Read after the lens flag is set, and kept for drawCircle's calls to Core.getCircleData.
        FL = mDMDCapture.getFL();

        setNewLens(getLensNb(selectedLens));

    }

    /**
     * Subfolder of the cache directory created in onCreateSub and used for the generated JPEG.
     */
    String folderName = "Panoramas";

    /**
     * Creates and configures a fresh DMD_Capture. The mode setters and the detection callback are
     * applied before initShooter builds the shooter view, and the tap listener is then attached to
     * that view.
     */
    private void startShooter() {
        //region Start Shooter
        Log.e("rmh", "startShooter");
        isRequestViewer = false;
        mDMDCapture = new DMD_Capture();
        // Each flag comes from DMDSDKUtil, so these behaviours are switched there, not in this
        // class.
        mDMDCapture.setRotatorExtendedTimeoutMode(DMDSDKUtil.enableRotatorExtendedTimeoutMode());
        mDMDCapture.setHDRLegacyMode(DMDSDKUtil.enableHDRLegacyMode());
        mDMDCapture.setHDRProgressiveMode(DMDSDKUtil.enableHDRProgressiveMode());
        mDMDCapture.setUseDefaultFocalLengthMode(DMDSDKUtil.enableDefaultFocalLengthMode());
        mDMDCapture.setReducedGyroFilteringMode(DMDSDKUtil.enableReducedGyroFiltering());
        mDMDCapture.setRotatorMode(isSDKRotator);

        if (saveOri) {
            mDMDCapture.setExportOriOn();
        }

        mDMDCapture.setCircleDetectionCallback(new DMD_Capture.CircleDetectionCallback() {
            @Override
            public void onCircleDetectionFinished(int result) {
                // The SDK result is used as an ordinal index, so a value outside 0 to 3 would
                // throw ArrayIndexOutOfBoundsException.
                detectResult det = detectResult.values()[result];
                Log.e("rmh", "result detection:" + result);
                // With drawcircle off, only invalid input is reported and no circle is drawn.
                if (drawcircle == false) {
                    if (det == detectResult.DMDCircleDetectionInvalidInput)
                        Toast.makeText(DermandarActivity.this, "Something went wrong in detecting the lens.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (det == detectResult.DMDCircleDetectionInvalidInput) {
                    Toast.makeText(DermandarActivity.this, "Something went wrong in detecting the lens.", Toast.LENGTH_SHORT).show();
                } else if (det == detectResult.DMDCircleDetectionCircleNotFound) {
                    drawCircle(R.drawable.yellowcircle);
                } else if (det == detectResult.DMDCircleDetectionBad) {
                    drawCircle(R.drawable.redcircle);
                } else if (det == detectResult.DMDCircleDetectionGood) {
                    drawCircle(R.drawable.greencircle);
                }
            }
        });

        // HD resolution is chosen whenever the device supports it; otherwise the resolution is
        // left as the capture object sets it.
        if (mDMDCapture.canShootHD()) {
            mDMDCapture.setResolutionHD();
            IS_HD = true;
        }

        boolean isYinyangScaled = mDMDCapture.setYinyangScale(2.0f);//value must be between 0.5 and 2.0
        if (!isYinyangScaled) {
            //value not in the range
            Log.e("SHOOTER", "yinyang scaling failed, make sure the value is between 0.5 and 2.0");
        }

        // initShooter receives the current display rotation. The returned view is inserted at
        // index 0, so the layout file's views and the overlays added later all draw on top of it.
        viewGroup = mDMDCapture.initShooter(this, mCallbackInterface, getWindowManager().getDefaultDisplay().getRotation(), true, true);
        mDMDCapture.setExposureHDR();

        // adding the DMOD View Group into the RelativeLayout
        mRelativeLayout.addView(viewGroup, 0);

        // Start shooting on tap
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until onCameraStarted has fired and, in rotator mode, until a
                // rotator is connected.
                if (!mIsCameraReady)
                    return;

                if (isSDKRotator && !rotatorConnected)
                    return;


                // A tap during shooting does nothing. The photo counter is reset before starting,
                // and mIsShootingStarted takes startShooting's result, so a failed start leaves it
                // false and the next tap tries again.
                if (!mIsShootingStarted) {
                    mNumberTakenImages = 0;
                    mPanoramaPath = getCacheDir() + "/Lib_Test/";
                    mIsShootingStarted = mDMDCapture.startShooting(mPanoramaPath);
                }
            }
        });

        //endregion
    }//end startShooter


    private void toastMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps a lens name to its ordinal, for example ultrawide to 1. Names outside the enum throw
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public int getLensNb(String mLens) {
        return lenses.valueOf(mLens).ordinal();
    }

    /**
     * Keeps lensIDRotator and the capture object's lens in step; mDMDCapture must already exist.
     */
    public void setNewLens(int mLensNb) {
        lensIDRotator = mLensNb;
        mDMDCapture.setLens(mLensNb);
    }

    /**
     * Drops the keep-screen-on flag and stops any active shooting before stopping the camera. The
     * null check covers a pause before setup, when mDMDCapture has not been created yet.
     */
    @Override
    protected void onPause() {
        Log.e("rmh", "onpause");
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mDMDCapture != null) {
            if (mIsShootingStarted) {
                mDMDCapture.stopShooting();
                mIsShootingStarted = false;
            }
            mDMDCapture.stopCamera();
        }
    }

    /**
     * Restarts the camera with the stored preview size whenever the activity returns. The
     * instruction text, if it exists, is shown again because shootingCompleted hides it.
     */
    @Override
    protected void onResume() {
        Log.e("rmh", "on resume");
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mDMDCapture != null) {
            Log.e("AMS", "onResume::startCamera");
            mDMDCapture.startCamera(this, mWidth, mHeight);
        }

        // Display the message to the user
        if (mTextViewInstruction != null) {
            mTextViewInstruction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * super.onBackPressed is not called, so the activity does not close directly. A press during
     * shooting only stops it; otherwise releaseShooter runs, and onFinishRelease calls finish
     * because isRequestExit is set.
     */
    @Override
    public void onBackPressed() {

        Log.e("rmh", "onbackpressed");
        if (mIsShootingStarted) {
            mDMDCapture.stopShooting();
            mIsShootingStarted = false;
            return;
        }
        isRequestExit = true;
        isRequestViewer = false;
        mDMDCapture.releaseShooter();
    }

    /**
     * Positions the circle over the shooter view for a detection result. The layout work is posted
     * with runOnUiThread, so it runs on the UI thread whichever thread calls drawCircle.
     */
    void drawCircle(int resId) {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;

        View v = findViewById(R.id.relativeLayout);
        int actHeight = v.getMeasuredHeight();

        int[] offset = new int[2];
        viewGroup.getLocationOnScreen(offset);
        int top = offset[1];

        self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                viewGroup.getLocationInWindow(location);
                Log.e("rmh", "dim:" + location[0] + " " + location[1]);

                int[] offset = new int[2];
                viewGroup.getLocationOnScreen(offset);

                activityW = viewGroup.getWidth();
                activityH = viewGroup.getHeight();
                // Core.getCircleData receives the shooter view's width and height, 0, its window x
                // position and FL; the returned array is read at indexes 0 to 4 as t, r, b, l and
                // d.
                float[] circleData = Core.getCircleData(activityW, activityH, 0, location[0], FL);
                float t = circleData[0];
                float r = circleData[1];
                float b = circleData[2];
                float l = circleData[3];
                float d = circleData[4];
                // Only t is shifted by the view's window y position. The margins then use -L, -R
                // and -B with a positive T, and d sets both width and height, so d=812.6 gives an
                // 813x813 square.
                t = location[1] + t;
                int T = Math.round(t);
                int R = Math.round(r);
                int L = Math.round(l);
                int B = Math.round(b);
                Log.e("rmh", "mars: " + L + " " + R + " " + T + " " + B);

                circle.setImageResource(resId);
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lps.leftMargin = -L;
                lps.rightMargin = -R;
                lps.topMargin = T;
                lps.bottomMargin = -B;
                lps.width = Math.round(d);
                lps.height = Math.round(d);
                circle.setLayoutParams(lps);
                circle.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Callback object passed to initShooter; its methods update the activity's flags and overlays
     * as the SDK reports camera, shooting and stitching events.
     */
    private CallbackInterfaceShooter mCallbackInterface = new CallbackInterfaceShooter() {

        // Cancelled and cleared in onCameraStopped.
        private Timer tmr;

        @Override
        public void onCameraStarted() {

            mIsCameraReady = true;

            ULTRA_WIDE_SUPPORTED = mDMDCapture.isUltrawideSupported();
            if (ULTRA_WIDE_SUPPORTED && !selectedLens.equals(lenses.ultrawide.toString())) {
                Intent intent = new Intent(DermandarActivity.this, Lenses.class);
                intent.putExtra("CurrentLens", "ultrawide");
                SharedPreferences pref;
                pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                selectedLens = lenses.ultrawide.toString();
                // An existing stored lens name is kept; Ultrawide is used only when no name is
                // stored.
                lensName = pref.getString(prefLensNameKey, "Ultrawide");
                editor.putString(prefLensKey, selectedLens);
                editor.putString(prefLensNameKey, lensName);
                editor.commit();

                mDMDCapture.setLensSelected(true);
                setNewLens(getLensNb(selectedLens));


                // The intent is never started here. setResult makes it this activity's result,
                // with request_Code as the result code, for whatever launched the activity.
                intent.putExtra("lensId", selectedLens);
                intent.putExtra("lensName", lensName);
                setResult(request_Code, intent);
            }
        }

        @Override
        public void onFinishClear() {

        }

        @Override
        public void onCameraStopped() {
            mIsShootingStarted = false;
            mIsCameraReady = false;

            if (tmr != null)
                tmr.cancel();
            tmr = null;
        }

        @Override
        public void onFinishRelease() {
            mRelativeLayout.removeView(viewGroup);
            viewGroup = null;
            if (isRequestExit) {
                finish();
                return;
            }

            mDMDCapture.startCamera(DermandarActivity.this, mWidth, mHeight);
        }

        @Override
        public void onFinishGeneratingEqui() {
            Intent intent = new Intent("onFinishPanorama");
            intent.putExtra("URL", mEquiPath);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            isRequestExit = true;
            mIsShootingStarted = false;
            mRelativeLayout.removeView(viewGroup);
            viewGroup = null;
            finish();
            return;
        }

        @Override
        public void shootingCompleted(boolean status) {
            Log.e("rmh", "shootingCompleted: " + status);
            if (status) {
                mTextViewInstruction.setVisibility(View.INVISIBLE);
                mTextViewPressButton.setVisibility(View.INVISIBLE);

                mDMDCapture.stopCamera();
            }
            mIsShootingStarted = false;
        }

        @Override
        public void stitchingCompleted(HashMap<String, Object> data) {
            Log.e("DMD", "fovx:" + data.get(DMD_Capture.ShootingIndicatorsEnum.fovx.toString()));
            String fov = data.get(DMD_Capture.ShootingIndicatorsEnum.fovx.toString()).toString();
            if (Integer.parseInt(fov) < 360) {
                showAlert("Due to not staying level while turning, the 360 image could not be created. Please try again.");
                return;
            }
            Log.e("rmh", "stitching completed");
            // The name uses the current time in milliseconds, so the path becomes the cache
            // directory plus Panoramas/img_<millis>.jpg, inside the folder created in onCreateSub.
            imgName = "img_" + Long.toString(System.currentTimeMillis()) + ".jpg";
            mEquiPath = getCacheDir() + "/" + folderName + "/" + imgName;
            mDMDCapture.genEquiAt(mEquiPath, 4096, 0, 0, false, false, true);
        }

        @Override
        public void onShotsOriginalImagesReady(String[] imagePaths) {
        }

        @Override
        public void shotTakenPreviewReady(Bitmap bitmap2D) {
        }

        @Override
        public void canceledPreparingToShoot() {

        }

        @Override
        public void preparingToShoot() {

        }

        @Override
        public void takingPhoto() {

        }

        @Override
        public void photoTaken() {
            Log.e("rmh", "photoTaken");
            mDMDCapture.getIndicators();

            mNumberTakenImages++;
            if (mNumberTakenImages <= 0) {
                mTextViewPressButton.setVisibility(View.VISIBLE);
                setInstructionMessage(R.string.hold_vertical_looking_forward);
            } else {
                mTextViewPressButton.setVisibility(View.INVISIBLE);
                setInstructionMessage(R.string.rotate_right);
            }
        }

        @Override
        public void deviceVerticalityChanged(int deviceVertical) {
            if (deviceVertical == 1) {
                if (!mIsShootingStarted) {
                    setInstructionMessage(R.string.hold_vertical_looking_forward);
                } else {
                    setInstructionMessage(R.string.rotate_right);
                }
            } else {
                setInstructionMessage(R.string.hold_the_device_vertically);
            }
        }

        @Override
        public void compassEvent(HashMap<String, Object> data) {

            // see CallbackInterfaceShooter class for more details
            mIsShootingStarted = false;
        }

        @Override
        public void onDirectionUpdated(float direction) {
        }

        @Override
        public void onExposureChanged(DMD_Capture.ExposureMode exposureMode) {
            //callback for "Exposure Changed"
        }

        @Override
        public void onRotatorConnected() {
        }

        @Override
        public void onRotatorDisconnected() {
        }

        @Override
        public void onStartedRotating() {
        }

        @Override
        public void onFinishedRotating() {
        }
    };//End of Callback interface


    String imgName;
    /**
     * Starts at -1, so the first setInstructionMessage call always posts.
     */
    private int mCurrentInstructionMessageID = -1;
    /**
     * Reset on each tap start and in showAlert, and incremented in photoTaken.
     */
    private int mNumberTakenImages = 0;

    /**
     * Skips a message that is already shown. The stored id changes only inside the posted
     * Runnable, so two calls with the same id before it runs can both post; the later one just
     * sets the same text again.
     */
    private void setInstructionMessage(final int msgID) {

        if (mCurrentInstructionMessageID == msgID) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewInstruction.setText(msgID);
                mCurrentInstructionMessageID = msgID;
            }
        });
    }

    /**
     * Error dialog shown when stitching reports less than 360. Its button resets the counter and
     * flag, stops camera and shooting, restarts the capture object, shows both prompts, and starts
     * the camera and shooting again without waiting for a tap.
     */
    private void showAlert(String str) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(str);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Restart shooting",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mNumberTakenImages = 0;
                        mIsShootingStarted = false;
                        mDMDCapture.stopCamera();
                        mDMDCapture.stopShooting();
                        mDMDCapture.restart();
                        mTextViewInstruction.setVisibility(View.VISIBLE);
                        mTextViewPressButton.setVisibility(View.VISIBLE);
                        // This restart writes to the cache directory path itself, not to the
                        // Lib_Test subfolder used by the tap listener.
                        mPanoramaPath = getApplicationContext().getCacheDir().getPath();
                        mDMDCapture.startCamera(DermandarActivity.this, mWidth, mHeight);
                        mIsShootingStarted = mDMDCapture.startShooting(mPanoramaPath);
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}
