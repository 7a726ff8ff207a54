package com.weltetia.app.mall.plug.framework.dynamicloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the host app's plug-in loader: the plug-in's resources. Here the plug-in's
 * resources are those of the Context that the host hands in when it loads the plug-in, read at
 * each call, so the object stays valid when the host page starts again.
 */
public class PlugResources {
    private static final PlugResources RESOURCES = new PlugResources();
    private static Context hostContext;

    /** Called by the host when it loads the plug-in. */
    public static void setHostContext(Context context) {
        hostContext = context.getApplicationContext();
    }

    public static Context getHostContext() {
        return hostContext;
    }

    public static PlugResources getResource(Class<?> plugClass) {
        return RESOURCES;
    }

    public View inflate(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, root, attachToRoot);
    }

    public Drawable getDrawable(int id) {
        return resources().getDrawable(id, null);
    }

    public int getColor(int id) {
        return resources().getColor(id, null);
    }

    public String getString(int id) {
        return resources().getString(id);
    }

    public float getDimension(int id) {
        return resources().getDimension(id);
    }

    private Resources resources() {
        return hostContext.getResources();
    }
}
