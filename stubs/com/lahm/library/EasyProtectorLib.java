package com.lahm.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.LocalServerSocket;
import android.os.Build;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.File;
import java.io.IOException;

/**
 * Small working replacement for the environment check library that EasyProtectorSDK calls (the
 * library is not served by any registry). Each method checks the running environment.
 */
public class EasyProtectorLib {
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/",
            "/system/sbin/", "/vendor/bin/", "/su/bin/", "/data/local/bin/", "/data/local/xbin/"};
    private static LocalServerSocket instanceLock;

    /** True when an su binary stands in one of the system's binary folders. */
    public static boolean checkIsRoot() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** True when the app was built debuggable. */
    public static boolean checkIsDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when Xposed's bridge class can be loaded into this process. */
    public static boolean checkIsXposedExist() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Claims a local socket under the app's unique name. When another instance of the app, such
     * as the original beside a copy run inside a virtual app, already holds it, that is a suspect.
     */
    public static synchronized boolean checkIsRunningInVirtualApk(String uniqueMsg, VirtualCheckCallback callback) {
        if (instanceLock != null) {
            return false;
        }
        try {
            instanceLock = new LocalServerSocket("easyprotector_" + uniqueMsg);
            return false;
        } catch (IOException e) {
            // Only a name already bound tells of a second instance; a socket that could not be
            // made at all tells nothing.
            if (!(e.getCause() instanceof ErrnoException)
                    || ((ErrnoException) e.getCause()).errno != OsConstants.EADDRINUSE) {
                return false;
            }
            if (callback != null) {
                callback.findSuspect();
            }
            return true;
        }
    }

    /** True when the build values are an emulator's; the callback gets the values that tell. */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu") || Build.PRODUCT.startsWith("sdk");
        if (emulator && callback != null) {
            callback.findEmulator(Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + " " + Build.PRODUCT);
        }
        return emulator;
    }
}
