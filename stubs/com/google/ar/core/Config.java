// Stand-in for ARCore's Config (see Session.java): the session's settings.
package com.google.ar.core;

/**
 * Holds the modes as set. The session argument is ignored and the defaults are fixed, with light
 * estimation off, unlike the library.
 */
public class Config {
    public enum FocusMode { FIXED, AUTO }
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }
    public enum DepthMode { DISABLED, AUTOMATIC, RAW_DEPTH_ONLY }
    /**
     * Has no ENVIRONMENTAL_HDR value, which the library's enum also offers.
     */
    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY }
    public enum AugmentedFaceMode { DISABLED, MESH3D }
    public enum CloudAnchorMode { DISABLED, ENABLED }
    public enum GeospatialMode { DISABLED, ENABLED }
    public enum ImageStabilizationMode { OFF, EIS }
    public enum InstantPlacementMode { DISABLED, LOCAL_Y_UP }
    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }
    public enum SemanticMode { DISABLED, ENABLED }
    public enum StreetscapeGeometryMode { DISABLED, ENABLED }
    public enum FlashMode { OFF, TORCH }

    private FocusMode focusMode = FocusMode.FIXED;
    private UpdateMode updateMode = UpdateMode.BLOCKING;
    private DepthMode depthMode = DepthMode.DISABLED;
    /**
     * Starts DISABLED, whereas the library's default is AMBIENT_INTENSITY. A config left at its
     * defaults here therefore gets NOT_VALID light estimates unless this mode is set.
     */
    private LightEstimationMode lightEstimationMode = LightEstimationMode.DISABLED;
    private AugmentedFaceMode augmentedFaceMode = AugmentedFaceMode.DISABLED;
    private CloudAnchorMode cloudAnchorMode = CloudAnchorMode.DISABLED;
    private GeospatialMode geospatialMode = GeospatialMode.DISABLED;
    private ImageStabilizationMode imageStabilizationMode = ImageStabilizationMode.OFF;
    private InstantPlacementMode instantPlacementMode = InstantPlacementMode.DISABLED;
    private PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;
    private SemanticMode semanticMode = SemanticMode.DISABLED;
    private StreetscapeGeometryMode streetscapeGeometryMode = StreetscapeGeometryMode.DISABLED;
    private FlashMode flashMode = FlashMode.OFF;

    public Config(Session session) {}

    public FocusMode getFocusMode() { return focusMode; }
    public Config setFocusMode(FocusMode mode) { focusMode = mode; return this; }
    public UpdateMode getUpdateMode() { return updateMode; }
    public Config setUpdateMode(UpdateMode mode) { updateMode = mode; return this; }
    public DepthMode getDepthMode() { return depthMode; }
    public Config setDepthMode(DepthMode mode) { depthMode = mode; return this; }
    public LightEstimationMode getLightEstimationMode() { return lightEstimationMode; }
    public Config setLightEstimationMode(LightEstimationMode mode) { lightEstimationMode = mode; return this; }
    public AugmentedFaceMode getAugmentedFaceMode() { return augmentedFaceMode; }
    public Config setAugmentedFaceMode(AugmentedFaceMode mode) { augmentedFaceMode = mode; return this; }
    public CloudAnchorMode getCloudAnchorMode() { return cloudAnchorMode; }
    public Config setCloudAnchorMode(CloudAnchorMode mode) { cloudAnchorMode = mode; return this; }
    public GeospatialMode getGeospatialMode() { return geospatialMode; }
    public Config setGeospatialMode(GeospatialMode mode) { geospatialMode = mode; return this; }
    public ImageStabilizationMode getImageStabilizationMode() { return imageStabilizationMode; }
    public Config setImageStabilizationMode(ImageStabilizationMode mode) { imageStabilizationMode = mode; return this; }
    public InstantPlacementMode getInstantPlacementMode() { return instantPlacementMode; }
    public Config setInstantPlacementMode(InstantPlacementMode mode) { instantPlacementMode = mode; return this; }
    public PlaneFindingMode getPlaneFindingMode() { return planeFindingMode; }
    public Config setPlaneFindingMode(PlaneFindingMode mode) { planeFindingMode = mode; return this; }
    public SemanticMode getSemanticMode() { return semanticMode; }
    public Config setSemanticMode(SemanticMode mode) { semanticMode = mode; return this; }
    public StreetscapeGeometryMode getStreetscapeGeometryMode() { return streetscapeGeometryMode; }
    public Config setStreetscapeGeometryMode(StreetscapeGeometryMode mode) { streetscapeGeometryMode = mode; return this; }
    public FlashMode getFlashMode() { return flashMode; }
    public Config setFlashMode(FlashMode mode) { flashMode = mode; return this; }
}
