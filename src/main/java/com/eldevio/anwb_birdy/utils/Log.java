/*
 * Matches the static tag-and-message calls of Android's Log class, so code written against those
 * calls compiles here, but the arguments are simply dropped.
 */
package com.eldevio.anwb_birdy.utils;

/**
 * Logging facade whose calls are all no-ops.
 */
public class Log {

    public static void i(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void d(String tag, String msg, Throwable throwable) {
    }

    public static void v(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

}
