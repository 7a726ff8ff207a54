package com.weltetia.app.mall.plug.framework.open.mall;

import org.json.JSONObject;

/**
 * Stand-in for the host app's plug-in framework: the callbacks of a request made through
 * MallHelper. They arrive on a worker thread.
 */
public interface PlugHttpListener {
    void onStart();

    void onProgress(int max, int progress);

    void onEnd(JSONObject jsonObject);

    void onError(PlugHttpError error);
}
