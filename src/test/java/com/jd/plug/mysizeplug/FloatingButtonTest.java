/*
 * Exercises the floating size button that the plug-in adds to the host activity's window manager,
 * together with the panel it toggles. A tap shows a loading panel and fetches the records. The
 * loading panel is then replaced by a gallery of cards, a no-data panel or a network-error panel,
 * and a second tap removes it. Main.openSuspendedButton and closeSuspendedButton add and remove
 * the button directly. The tests also check that a fetch answer arriving after a close adds
 * nothing.
 */
package com.jd.plug.mysizeplug;

import static com.jd.plug.mysizeplug.HostPage.await;
import static com.jd.plug.mysizeplug.HostPage.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {
    @Rule
    public final HostPage page = new HostPage();

    /**
     * Waits after the tap because the gallery appears only once the fetch answers on a worker
     * thread.
     */
    private Gallery tapForGallery() {
        page.button().performClick();
        return awaitGallery();
    }

    private Gallery awaitGallery() {
        await(() -> page.panel() != null && page.panel().findViewById(R.id.mygallery) != null);
        return page.panel().findViewById(R.id.mygallery);
    }

    @Test
    public void tapShowsLoadingThenTheCardsAndTapAgainHides() throws Exception {
        page.gateway.records.put(1, record("一", 170));
        page.gateway.records.put(2, record("二"));
        page.open();
        page.button().performClick();
        // Right after the tap only the loading panel is up; the gallery comes later, after the
        // fetch.
        assertNull(page.panel().findViewById(R.id.mygallery));
        Gallery gallery = tapForGallery();
        assertEquals(2, gallery.getCount());
        // The gallery lists the highest id first, so record 2 is at position 0.
        assertEquals("二", ((MySizeEntity) gallery.getItemAtPosition(0)).getName());
        // Card 1 is record 1: its height shows as 170cm, while its missing weight shows the
        // no-data word.
        View card = gallery.getAdapter().getView(1, null, gallery);
        assertEquals("身高  170cm", ((TextView) card.findViewById(R.id.detail_size_tall)).getText().toString());
        assertEquals("体重  暂无", ((TextView) card.findViewById(R.id.detail_size_weight)).getText().toString());
        // With only two records, both arrow buttons stay hidden.
        assertEquals(View.GONE, page.panel().findViewById(R.id.left_btn).getVisibility());
        assertEquals(View.GONE, page.panel().findViewById(R.id.right_btn).getVisibility());
        page.button().performClick();
        assertNull(page.panel());
    }

    /** Taps an arrow and lets the gallery's scroll, which posts itself each frame, run out. */
    private void scroll(int arrow) {
        page.panel().findViewById(arrow).performClick();
        // Gives the scroll two seconds of clock time, 100 frames of 20 ms each, running one posted
        // main-looper task per frame.
        for (int frame = 0; frame < 100; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void arrowsShowAboveTwoRecordsAndScroll() throws Exception {
        for (int id = 1; id <= 3; id++) {
            page.gateway.records.put(id, record("r" + id));
        }
        page.open();
        Gallery gallery = tapForGallery();
        // With three records the arrows show, and each arrow tap moves the selection by one card.
        assertEquals(View.VISIBLE, page.panel().findViewById(R.id.left_btn).getVisibility());
        scroll(R.id.right_btn);
        assertEquals(1, gallery.getSelectedItemPosition());
        scroll(R.id.left_btn);
        assertEquals(0, gallery.getSelectedItemPosition());
    }

    @Test
    public void typeOneAndTwoStyleTheShoeLine() throws Exception {
        page.gateway.records.put(1, record("一", 170, 60, 90, 70, 95, 42));
        page.open();
        Gallery gallery = tapForGallery();
        View card = gallery.getAdapter().getView(0, null, gallery);
        // As the host first opens it, the shoe line uses one text color and has no pointer image.
        // Reopened with type 2, it uses a different color and shows the shoe pointer.
        assertEquals(page.host.get().getColor(R.color.text_detail_c2eaff),
                ((TextView) card.findViewById(R.id.detail_size_shoes)).getCurrentTextColor());
        assertNull(card.findViewById(R.id.shoe_pointer).getBackground());
        // A new Main instance closes and reopens the button on the same host activity.
        Main plug = new Main();
        plug.closeSuspendedButton(page.host.get());
        plug.openSuspendedButton(page.host.get(), 2);
        gallery = tapForGallery();
        card = gallery.getAdapter().getView(0, null, gallery);
        assertEquals(page.host.get().getColor(R.color.text_detail_01c5fe),
                ((TextView) card.findViewById(R.id.detail_size_shoes)).getCurrentTextColor());
        assertEquals(R.drawable.shoes_pointer,
                shadowOf(card.findViewById(R.id.shoe_pointer).getBackground()).getCreatedFromResId());
    }

    @Test
    public void noRecordsShowsTheNoDataPanel() {
        page.open();
        page.button().performClick();
        // An empty gateway yields the no-data panel, with the no-data image shown and the error
        // image gone.
        await(() -> page.panel() != null && page.panel().findViewById(R.id.nodata_text) != null);
        assertEquals(page.host.get().getString(R.string.nodata_value),
                ((TextView) page.panel().findViewById(R.id.nodata_text)).getText().toString());
        assertEquals(View.VISIBLE, page.panel().findViewById(R.id.im_noData).getVisibility());
        assertEquals(View.GONE, page.panel().findViewById(R.id.im_netError).getVisibility());
    }

    @Test
    public void refusedFetchToastsAndShowsTheNoDataPanel() throws Exception {
        // Every request gets code 2, which the plug-in does not take as success, so it shows a
        // failure toast and then the no-data panel.
        page.answerAll("{\"code\":2}");
        page.open();
        page.button().performClick();
        await(() -> page.panel() != null && page.panel().findViewById(R.id.im_noData) != null);
        assertEquals("获取失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkErrorShowsTheErrorPanelWhoseTapRetries() throws Exception {
        String gateway = System.getProperty("mall.gateway");
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("mall.gateway", "http://127.0.0.1:" + closed.getLocalPort());
        }
        page.gateway.records.put(1, record("一"));
        page.open();
        page.button().performClick();
        await(() -> page.panel() != null && page.panel().findViewById(R.id.im_netError) != null);
        assertEquals(page.host.get().getString(R.string.nonet_value),
                ((TextView) page.panel().findViewById(R.id.nodata_text)).getText().toString());
        // a retry that fails again, with the button tapped before its answer, shows the panel once
        page.panel().findViewById(R.id.im_netError).performClick();
        page.button().performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNotNull(page.panel().findViewById(R.id.im_netError));
        // Once the gateway address is restored, the next retry reaches the test gateway and the
        // gallery shows its one record.
        System.setProperty("mall.gateway", gateway);
        page.panel().findViewById(R.id.im_netError).performClick();
        page.button().performClick();
        assertEquals(1, awaitGallery().getCount());
    }

    @Test
    public void closeRemovesTheButtonAndPanelAndALateAnswerAddsNothing() throws Exception {
        page.gateway.records.put(1, record("一"));
        page.open();
        page.button().performClick();
        assertNotNull(page.panel());
        // Closing removes both the button window and the panel window at once.
        new Main().closeSuspendedButton(page.host.get());
        assertNull(page.button());
        assertNull(page.panel());
        // The sleep gives the pending fetch time to answer, and idling then runs any queued
        // callback. The panel must still stay gone.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(page.panel());
        // an answer already queued when the button closes adds nothing; opening again fetches anew
        Main plug = new Main();
        plug.openSuspendedButton(page.host.get(), 1);
        page.button().performClick();
        // The sleep lets this fetch answer while its callback is still queued, and closing before
        // the looper runs it must drop that callback.
        Thread.sleep(300);
        plug.closeSuspendedButton(page.host.get());
        ShadowLooper.idleMainLooper();
        assertNull(page.panel());
        // After reopening, a tap starts a fresh fetch and shows the gallery.
        plug.openSuspendedButton(page.host.get(), 1);
        assertEquals(1, tapForGallery().getCount());
    }
}
