package com.jd.plug.mysizeplug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weltetia.app.mall.gateway.YardageGateway;
import com.weltetia.app.mall.jplug.test.TestActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Runs the plug-in as the host does: the gateway stand-in on loopback for each test, the plug-in's
 * own test.TestActivity, and the host's test page that it opens.
 */
public class HostPage extends ExternalResource {
    public final YardageGateway gateway = new YardageGateway();
    public ActivityController<TestActivity> host;
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        System.setProperty("mall.gateway", gateway.start(0));
    }

    /** Launches the plug-in's test.TestActivity and opens the page that it starts. */
    public TestActivity open() {
        Activity plug = Robolectric.buildActivity(com.jd.plug.mysizeplug.test.TestActivity.class).setup().get();
        Intent intent = shadowOf(plug).getNextStartedActivity();
        host = Robolectric.buildActivity(TestActivity.class, intent).setup();
        return host.get();
    }

    /** A record as the gateway holds it: nickname, height, weight, bust, waist, hip, shoeCode. */
    public static JSONObject record(String name, Object... values) throws JSONException {
        String[] keys = {"height", "weight", "bust", "waist", "hip", "shoeCode"};
        JSONObject record = new JSONObject().put("nickname", name).put("lastmodify", "2026年12月16日");
        for (int i = 0; i < values.length; i++) {
            record.put(keys[i], values[i]);
        }
        return record;
    }

    /** Points the requests at a server that answers every call with this body. */
    public void answerAll(String body) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("mall.gateway", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public <T extends View> T find(int id) {
        return host.get().findViewById(id);
    }

    @Override
    protected void after() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        gateway.stop();
        if (server != null) {
            server.stop(0);
        }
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
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
