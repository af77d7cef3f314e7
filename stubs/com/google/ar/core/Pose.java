// Stand-in for ARCore's Pose (see Session.java): a rigid transform, translation in metres and a unit
// rotation quaternion (x, y, z, w).
package com.google.ar.core;

public class Pose {
    private final float[] translation;
    private final float[] rotation;

    public Pose(float[] translation, float[] rotation) {
        this.translation = translation.clone();
        this.rotation = rotation.clone();
    }

    public float[] getTranslation() {
        return translation.clone();
    }

    public float[] getRotationQuaternion() {
        return rotation.clone();
    }

    public float qx() { return rotation[0]; }
    public float qy() { return rotation[1]; }
    public float qz() { return rotation[2]; }
    public float qw() { return rotation[3]; }

    /** This pose followed by [other] (quaternion product, other's translation rotated into this frame). */
    public Pose compose(Pose other) {
        float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
        float[] o = other.rotation;
        float[] q = {
            w * o[0] + x * o[3] + y * o[2] - z * o[1],
            w * o[1] - x * o[2] + y * o[3] + z * o[0],
            w * o[2] + x * o[1] - y * o[0] + z * o[3],
            w * o[3] - x * o[0] - y * o[1] - z * o[2]
        };
        float[] m = new float[16];
        toMatrix(m, 0);
        float[] t = other.translation;
        float[] moved = {
            m[0] * t[0] + m[4] * t[1] + m[8] * t[2] + translation[0],
            m[1] * t[0] + m[5] * t[1] + m[9] * t[2] + translation[1],
            m[2] * t[0] + m[6] * t[1] + m[10] * t[2] + translation[2]
        };
        return new Pose(moved, q);
    }

    /** Writes the 4x4 transform, column-major, at offset. */
    public void toMatrix(float[] dest, int offset) {
        float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
        float[] m = {
            1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0,
            2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0,
            2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0,
            translation[0], translation[1], translation[2], 1
        };
        System.arraycopy(m, 0, dest, offset, 16);
    }
}
