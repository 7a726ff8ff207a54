package com.jd.plug.mysizeplug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.mall.gateway.YardageGateway;
import com.weltetia.app.mall.jplug.test.TestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Runs the plug-in as the host does: the gateway stand-in on loopback, the plug-in's own
 * test.TestActivity, and the host's test page that it opens.
 */
public class HostPage {
    public final YardageGateway gateway = new YardageGateway();
    public ActivityController<TestActivity> host;

    public HostPage() throws Exception {
        System.setProperty("mall.gateway", gateway.start(0));
    }

    /** Launches the plug-in's test.TestActivity and opens the page that it starts. */
    public TestActivity open() {
        Activity plug = Robolectric.buildActivity(com.jd.plug.mysizeplug.test.TestActivity.class).setup().get();
        Intent intent = shadowOf(plug).getNextStartedActivity();
        host = Robolectric.buildActivity(TestActivity.class, intent).setup();
        return host.get();
    }

    public void close() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        gateway.stop();
    }

    /** Idles the main looper until the condition holds, as callbacks come from worker threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The floating size button, or null when it is not shown. */
    public View button() {
        for (View window : windows()) {
            if (window instanceof ImageView) {
                return window;
            }
        }
        return null;
    }

    /** The floating panel that is shown (loading, list, no data or error), or null. */
    public View panel() {
        for (View window : windows()) {
            if (!(window instanceof ImageView) && window.findViewById(android.R.id.content) == null) {
                return window;
            }
        }
        return null;
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(host.get().getWindowManager())).getViews();
    }

    /** The texts that a person sees in a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            texts.add(text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
