/*
 * Static pass-throughs to android.util.Log that keep the same tag, message and optional throwable.
 */
package com.prirara.ads.utils;

import android.util.Log;

/**
 * Writes the library's messages to the Android log.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
