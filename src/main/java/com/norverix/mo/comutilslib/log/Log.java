/*
 * Provides a logging API in which every logging method ignores its arguments, so calls across the
 * library produce no output. Only currentTime does work: it formats the current moment as
 * "yyyy-MM-dd HH:mm:ss" using the Korean locale.
 */
package com.norverix.mo.comutilslib.log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Logging calls are no-ops.
 */
public class Log {

    public static void d(String tag, String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void e(String tag, String message, Throwable tr) {
    }

    public static void e(String tag, String message, Exception ex) {
    }

    public static String currentTime() {
        String ts = "";
        Calendar calendar = Calendar.getInstance();
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

        try {
            ts = df.format(calendar.getTime());
        } catch (Exception e) {
            // Uses the platform logger directly, because this class's own methods discard
            // messages.
            android.util.Log.e("[Sample]DateUtil", e.getMessage());
        }

        return ts;
    }
}
