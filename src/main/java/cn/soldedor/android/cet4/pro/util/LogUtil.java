/*
 * Thin wrappers over android.util.Log, each fixed to one log level. The message variants pass text
 * through String.valueOf, so a null message is logged as "null" rather than rejected. error and
 * logException log the same way.
 */
package cn.soldedor.android.cet4.pro.util;

import android.util.Log;

public final class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void log(String tag, Throwable e) {
        Log.w(tag, e);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
