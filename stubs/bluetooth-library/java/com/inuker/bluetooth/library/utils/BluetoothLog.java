/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.utils;

import android.util.Log;

/**
 * 蓝牙库的日志，setDebug(false) 关闭
 */
public class BluetoothLog {
    private static final String TAG = "bluetooth-library";

    private static boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }
}
