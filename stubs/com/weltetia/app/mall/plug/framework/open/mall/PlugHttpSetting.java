package com.weltetia.app.mall.plug.framework.open.mall;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the host app's plug-in framework: one request to the mall's gateway. The host,
 * effect, notifyUser, alertErrorDialogType and activity drive the host's own loading and error
 * UI: they are kept, not acted on.
 */
public class PlugHttpSetting {
    String host;
    String functionId;
    JSONObject jsonParams;
    PlugHttpListener httpListener;
    int effect;
    boolean notifyUser;
    int alertErrorDialogType;
    Activity activity;

    public void setHost(String host) {
        this.host = host;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public void setJsonParams(JSONObject jsonParams) {
        this.jsonParams = jsonParams;
    }

    public void setHttpListener(PlugHttpListener httpListener) {
        this.httpListener = httpListener;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public void setNotifyUser(boolean notifyUser) {
        this.notifyUser = notifyUser;
    }

    public void setAlertErrorDialogType(int alertErrorDialogType) {
        this.alertErrorDialogType = alertErrorDialogType;
    }

    public void setiMyActivity(Activity activity) {
        this.activity = activity;
    }
}
