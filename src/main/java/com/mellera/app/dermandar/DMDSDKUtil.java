/*
 * Groups static device checks that read Build.MODEL or Build.MANUFACTURER, upper-case the value
 * and compare it with fixed prefixes or names. Each check returns true to switch on one mode. No
 * state is kept, so every call reads the build fields again. Several checks catch any exception
 * and return false.
 */
package com.mellera.app.dermandar;

import android.os.Build;

public class DMDSDKUtil
{
    public static boolean enableRotatorExtendedTimeoutMode()
    {
        // Matching is by prefix, so any model beginning with one of the listed codes qualifies,
        // whatever variant letters follow.
        String model = android.os.Build.MODEL.toUpperCase();
        if (model != null) {
            if (model.startsWith("INE-AL00") || model.startsWith("INE-TL00") || model.startsWith("INE-LX")
                    || model.startsWith("SM-G950") || model.startsWith("SM-G955") || model.startsWith("SM-N950") || model.startsWith("SM-G960") || model.startsWith("SM-G965") || model.startsWith("SM-N960")
                    || model.startsWith("SM-G970") || model.startsWith("SM-G973") || model.startsWith("SM-G975")) {
                return true;
            }
        }

        return false;
    }

    public static boolean enableHDRLegacyMode()
    {
        String model = android.os.Build.MODEL.toUpperCase();
        try {
            // Any model that begins with the SM-A prefix turns on the legacy HDR mode.
            if (model.toUpperCase().startsWith("SM-A".toUpperCase())) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean enableHDRProgressiveMode()
    {
        try {
            if ((android.os.Build.MANUFACTURER.toUpperCase().equals("XIAOMI"))) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean enableDefaultFocalLengthMode()
    {
        // Returns exactly what the manufacturer check returns.
        if (isHuawei()) {
            return true;
        }

        return false;
    }

    public static boolean enableReducedGyroFiltering()
    {
        // True when either manufacturer check matches; both fall back to false on an exception.
        if (isHuawei() || isVivo()) {
            return true;
        }
        return false;
    }

    private static boolean isHuawei() {
        try {
            if ((android.os.Build.MANUFACTURER.toUpperCase().equals("HUAWEI"))) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean isVivo() {
        try {
            // A whole-string comparison made after upper-casing, so the case of the reported
            // manufacturer name does not matter.
            return android.os.Build.MANUFACTURER.toUpperCase().equals("VIVO");
        } catch (Exception e) {
        }

        return false;
    }
}
