// Stand-in for ARCore's LightEstimate (see Session.java): the ambient intensity of a camera image.
package com.google.ar.core;

public class LightEstimate {
    public enum State { NOT_VALID, VALID }

    private final State state;
    private final float pixelIntensity;

    public LightEstimate(State state, float pixelIntensity) {
        this.state = state;
        this.pixelIntensity = pixelIntensity;
    }

    public State getState() {
        return state;
    }

    /** Average brightness of the camera image, 0 (dark) to 1 (white). */
    public float getPixelIntensity() {
        return pixelIntensity;
    }
}
