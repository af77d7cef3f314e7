/*
 * Builds an ARCore Session, picks a 30 fps camera config, decides the depth and light settings,
 * and applies them all in one configure call. createAndConfigureSession runs the steps in order.
 * The camera config comes first, because both the image size and the torch check read it. Then
 * come depth support, torch availability and the Config built by configureSession. FatalException
 * and UnavailableDeviceNotCompatibleException are reported through the caller's callbacks and turn
 * into a null result, while any other exception propagates.
 */
package cubi.casa.cubicapture.utils

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.google.ar.core.CameraConfig
import com.google.ar.core.CameraConfigFilter
import com.google.ar.core.Config
import com.google.ar.core.Session
import com.google.ar.core.exceptions.FatalException
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import java.util.EnumSet

object SessionSetupHelper {

    fun createAndConfigureSession(
        context: Context,
        safeMode: Boolean,
        onFatalException: (FatalException) -> Unit,
        onDeviceNotCompatibleException: (UnavailableDeviceNotCompatibleException) -> Unit
    ): SessionResult? {
        return try {
            val session = Session(context)
            val cameraConfig = configureCamera(session)
            session.cameraConfig = cameraConfig
            
            // Determine if we should enable depth API
            val isDepthApiSupported = session.isDepthModeSupported(Config.DepthMode.RAW_DEPTH_ONLY)
            // safeMode forces depth off even on capable devices. With safeMode true and support
            // true, this is false while isDepthApiSupported stays true, so the result still
            // reports what the device can do.
            val isRawDepthEnabled = if (safeMode) false else isDepthApiSupported
            
            // Determine torch availability
            val isTorchAvailable = checkTorchAvailability(context, cameraConfig)
            
            // Apply all configurations at once
            val config = configureSession(session, isRawDepthEnabled, isTorchAvailable)
            session.configure(config)
            
            SessionResult(
                session = session,
                imageWidth = cameraConfig.imageSize.width,
                imageHeight = cameraConfig.imageSize.height,
                isDepthApiSupported = isDepthApiSupported,
                isRawDepthEnabled = isRawDepthEnabled,
                isTorchAvailable = isTorchAvailable
            )
        } catch (e: FatalException) {
            // Each caught failure calls only its own callback and then yields null, so callers
            // must treat null as already reported.
            onFatalException(e)
            null
        } catch (e: UnavailableDeviceNotCompatibleException) {
            onDeviceNotCompatibleException(e)
            null
        }
    }

    private fun configureCamera(session: Session): CameraConfig {
        val cameraFilter = CameraConfigFilter(session)
        cameraFilter.setTargetFps(EnumSet.of(CameraConfig.TargetFps.TARGET_FPS_30))
        val cameraConfigs = session.getSupportedCameraConfigs(cameraFilter)
        // Takes the first matching config; if the 30 fps filter matches nothing, first() throws
        // NoSuchElementException, which neither catch clause handles.
        return cameraConfigs.first()
    }

    private fun configureSession(
        session: Session,
        isRawDepthEnabled: Boolean,
        isTorchAvailable: Boolean
    ): Config {
        val config = Config(session)
        config.focusMode = Config.FocusMode.FIXED
        // LATEST_CAMERA_IMAGE makes Session.update return the newest camera frame without waiting
        // for a new one.
        config.updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
        
        // Configure depth settings
        config.depthMode = if (isRawDepthEnabled) {
            Config.DepthMode.RAW_DEPTH_ONLY
        } else {
            Config.DepthMode.DISABLED
        }
        
        // Configure light estimation
        config.lightEstimationMode = if (isTorchAvailable) {
            Config.LightEstimationMode.AMBIENT_INTENSITY
        } else {
            Config.LightEstimationMode.DISABLED
        }

        // Every remaining feature is switched off explicitly rather than left at its library
        // default.
        config.augmentedFaceMode = Config.AugmentedFaceMode.DISABLED
        config.cloudAnchorMode = Config.CloudAnchorMode.DISABLED
        config.geospatialMode = Config.GeospatialMode.DISABLED
        config.imageStabilizationMode = Config.ImageStabilizationMode.OFF
        config.instantPlacementMode = Config.InstantPlacementMode.DISABLED
        config.planeFindingMode = Config.PlaneFindingMode.DISABLED
        config.semanticMode = Config.SemanticMode.DISABLED
        config.streetscapeGeometryMode = Config.StreetscapeGeometryMode.DISABLED
        
        return config
    }

    private fun checkTorchAvailability(context: Context, cameraConfig: CameraConfig): Boolean {
        return try {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val chars = cameraManager.getCameraCharacteristics(cameraConfig.cameraId)
            // FLASH_INFO_AVAILABLE may be null, and comparing with true maps null to false; any
            // thrown error, such as a failed cast or camera lookup, also gives false.
            chars.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        } catch (_: Throwable) {
            false
        }
    }
}
