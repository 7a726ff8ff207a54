package com.weltetia.app.mall.plug.framework.open.tools;

/**
 * Stand-in for the host app's plug-in framework: its log, over android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
