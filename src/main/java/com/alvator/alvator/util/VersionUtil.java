/*
 * Caches the installed app's version code in a static field that init fills, and compares
 * four-part versions to tell whether a server release is newer.
 */
package com.alvator.alvator.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取软件版本
 */
public class VersionUtil {
    public static int versionCurrent;
    public static final int TEST_VERSION_CODE = 1;

    /**
     * A null context returns early; if the package lookup fails, the value stays 0 or keeps its
     * earlier value.
     */
    public static void init(Context context) {
        if (context == null)
            return;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCurrent = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is ignored; this returns whatever init cached, which is 0 before init succeeds.
     */
    public static int getVersionCode(Context context) {
        return versionCurrent;
    }

    public static boolean ifUpdate(int majorCurrent, int minorCurrent, int patchCurrent, int buildCurrent,
                                   int majorServer, int minorServer, int patchServer, int buildServer) {
        if (majorServer > majorCurrent) {
            return true;
        } else if (majorServer < majorCurrent) {
            return false;
        } else if (minorServer > minorCurrent) {
            return true;
        } else if (minorServer < minorCurrent) {
            return false;
        }else if (patchServer > patchCurrent) {
            return true;
        } else if (patchServer < patchCurrent) {
            return false;
        }else if (buildServer > buildCurrent) {
            return true;
        } else {
            return false;
        }
    }
}
