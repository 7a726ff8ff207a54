package com.weltetia.app.mall.plug.framework.open.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weltetia.app.mall.plug.framework.dynamicloader.PlugResources;

/**
 * Stand-in for the host app's plug-in framework: shows a toast on the main thread, from any
 * thread.
 */
public class ShowTools {
    public static void toastInUIThread(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PlugResources.getHostContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
