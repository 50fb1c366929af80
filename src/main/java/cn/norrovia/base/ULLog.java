/*
 * Thin wrappers that pass a tag and message to Android's Log at info and error level.
 */
package cn.norrovia.base;

import android.util.Log;

public class ULLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
