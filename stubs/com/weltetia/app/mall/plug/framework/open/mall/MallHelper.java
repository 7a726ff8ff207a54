package com.weltetia.app.mall.plug.framework.open.mall;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the host app's plug-in framework: the host's services to a plug-in. Requests go to
 * the gateway whose address the system property mall.gateway gives (e.g. http://127.0.0.1:8080),
 * as a POST of the JSON params to {gateway}/{functionId}; the host names that the plug-in sets are
 * not called. Sign-in and analytics are not rebuilt: the user counts as signed in, and events are
 * only logged.
 */
public class MallHelper {
    private static final String TAG = "MallHelper";
    private static final MallHelper CORE_ABLER = new MallHelper();

    public static MallHelper getMallCoreAbler() {
        return CORE_ABLER;
    }

    /**
     * On a worker thread: onStart, then onEnd with the gateway's JSON reply (null for an empty
     * one), or onError when the gateway can't be reached or answers with an error status.
     */
    public void request(final PlugHttpSetting setting) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlugHttpListener listener = setting.httpListener;
                listener.onStart();
                JSONObject reply;
                try {
                    URL url = new URL(System.getProperty("mall.gateway") + "/" + setting.functionId);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    String params = setting.jsonParams == null ? "{}" : setting.jsonParams.toString();
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(params.getBytes(StandardCharsets.UTF_8));
                    }
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        in.transferTo(body);
                    }
                    String text = body.toString(StandardCharsets.UTF_8).trim();
                    reply = text.isEmpty() ? null : new JSONObject(text);
                } catch (Exception e) {
                    Log.w(TAG, "request " + setting.functionId + " failed", e);
                    listener.onError(new PlugHttpError(e));
                    return;
                }
                listener.onEnd(reply);
            }
        }).start();
    }

    /** Sign-in stand-in: the user counts as signed in, so the runnable runs at once. */
    public void executeLoginRunnable(Activity activity, Runnable runnable) {
        runnable.run();
    }

    /** Analytics stand-in: the event is only logged. */
    public void onJMAEvent(Context context, String eventId, String param) {
        Log.i(TAG, "event " + eventId + " " + param);
    }
}
