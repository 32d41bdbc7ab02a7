/*
 * Static logging entry points, one per level, each taking a tag and a message, with error variants
 * that also accept an Exception or a Throwable.
 */
package com.norverix.mo.comdatalib.comutils;

public class Log {

    public static void i(String tag, String contents) {
    }

    public static void d(String tag, String contents) {
    }

    public static void w(String tag, String contents) {
    }

    public static void e(String tag, String contents) {
    }

    public static void e(String tag, String contents, Exception e) {
    }

    public static void e(String tag, String contents, Throwable e) {
    }

}
