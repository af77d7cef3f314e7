// Stand-in for the Dermandar panorama SDK's native helper com.nativesystem.Core (see
// com.dermandar.dmd_lib.DMD_Capture): where the lens circle lies over the capture view.
package com.nativesystem;

public class Core {
    /**
     * The lens circle centred in a capture view of width x height that lies offsetX from its parent's
     * left edge: {top, right, bottom, left, diameter}, top from the view's top, right, bottom and left
     * negated as the margins are; the diameter is the shorter side times the focal length, which the
     * stand-in camera gives in shorter sides.
     */
    public static float[] getCircleData(float width, float height, int rotation, int offsetX, double focalLength) {
        float d = (float) (Math.min(width, height) * focalLength);
        float left = offsetX + (width - d) / 2;
        float top = (height - d) / 2;
        return new float[]{top, -(offsetX + width - left - d), -top, -left, d};
    }
}
