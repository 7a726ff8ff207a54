package com.jd.plug.mysizeplug;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the plug-in on the host's test page, with a record the user saved before, taps
 * the floating size button and prints what the screen shows. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public final HostPage page = new HostPage();

    @Test
    public void run() throws Exception {
        page.gateway.records.put(1, new JSONObject().put("nickname", "自己").put("height", 170)
                .put("weight", 60).put("bust", 90).put("waist", 72).put("hip", 95).put("shoeCode", 42)
                .put("lastmodify", "2026年12月16日"));
        page.open();
        HostPage.await(() -> HostPage.texts(page.host.get().getWindow().getDecorView()).size() > 2);
        page.button().performClick();
        HostPage.await(() -> page.panel() != null && page.panel().findViewById(R.id.mygallery) != null);
        System.out.println("== the host's test page ==");
        HostPage.texts(page.host.get().getWindow().getDecorView()).forEach(System.out::println);
        System.out.println("== the floating size panel ==");
        HostPage.texts(page.panel()).forEach(System.out::println);
        System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
    }
}
