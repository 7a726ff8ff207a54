/*
 * Checks the list page that the plug-in shows in the host activity. It covers how gateway records
 * are ordered and rendered, what shows when there are none or the fetch fails, and how a long
 * press plus a confirm dialog deletes a record. openList opens the page and waits until the
 * ListView has the wanted number of child rows, since the fetch answers on a worker thread.
 */
package com.jd.plug.mysizeplug;

import static com.jd.plug.mysizeplug.HostPage.await;
import static com.jd.plug.mysizeplug.HostPage.record;
import static com.jd.plug.mysizeplug.HostPage.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListPageTest {
    @Rule
    public final HostPage page = new HostPage();

    private ListView openList(int rows) {
        page.open();
        ListView list = page.find(R.id.mysize_list);
        await(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void listsRecordsNewestIdFirst() throws Exception {
        page.gateway.records.put(3, record("三", 170, 60, 90, 70, 95, 42));
        page.gateway.records.put(12, record("十二"));
        page.gateway.records.put(7, record("七"));
        // Rows come highest id first: 12, then 7, then 3.
        ListView list = openList(3);
        // A full row reads the name, then the six measurements with units cm, kg, cm, cm, cm and
        // 码, then the update label followed by lastmodify exactly as stored.
        assertEquals(Arrays.asList("三", "170cm", "60kg", "90cm", "70cm", "95cm", "42码", "最近一次更新2026年12月16日"),
                texts(list.getChildAt(2)));
        assertEquals("十二", texts(list.getChildAt(0)).get(0));
        assertEquals("七", texts(list.getChildAt(1)).get(0));
        assertEquals(View.GONE, page.find(R.id.default_image).getVisibility());
    }

    @Test
    public void missingNullOrNonIntegerMeasurementShowsDefault() throws Exception {
        // Height is 0, weight is JSON null, bust is the string abc, waist is 70, and there is no
        // hip or shoe key. Only the waist shows a number; every other measurement shows the
        // no-data word.
        page.gateway.records.put(1, record("甲", 0, JSONObject.NULL, "abc", 70).put("lastmodify", "昨天"));
        ListView list = openList(1);
        assertEquals(Arrays.asList("甲", "暂无", "暂无", "暂无", "70cm", "暂无", "暂无", "最近一次更新昨天"),
                texts(list.getChildAt(0)));
    }

    @Test
    public void noRecordsShowsTheEmptyImage() {
        page.open();
        await(() -> page.find(R.id.default_image).isShown());
    }

    @Test
    public void failedFetchToasts() throws Exception {
        // Code 3 is not taken as success, so the page shows a failure toast and the empty image.
        page.answerAll("{\"code\":3}");
        page.open();
        await(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, page.find(R.id.default_image).getVisibility());
        ShadowToast.reset();
        // An empty body also fails. It is set before returning from the editor so that the refetch
        // sees it.
        page.answerAll("");
        // back from the edit screen, the list fetches again
        page.find(R.id.add_new).performClick();
        // Popping the editor off the back stack returns to the list, which fetches again.
        page.host.get().getSupportFragmentManager().popBackStack();
        await(() -> "获取失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longPressAndConfirmDeletes() throws Exception {
        page.gateway.records.put(1, record("一"));
        page.gateway.records.put(2, record("二"));
        ListView list = openList(2);
        // a real press held past the long-press time: the long press is consumed, no edit screen
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for one second passes the long-press timeout while the finger is still down, so
        // the long press fires before ACTION_UP.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // Because the long press was consumed, the release does not count as a tap, so no edit
        // screen or commit button appears.
        assertNull(page.find(R.id.commit_btn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> list.getChildCount() == 1);
        // The toast text is trimmed before the comparison, so whitespace around it does not
        // matter.
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast().trim());
        assertEquals("一", texts(list.getChildAt(0)).get(0));
        // Row 0 was id 2, the highest, so deleting it leaves only id 1 at the gateway.
        assertEquals("[1]", page.gateway.records.keySet().toString());
        // deleting the last row empties the list as well as showing the empty image
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> page.find(R.id.default_image).isShown());
        // Both the adapter count and the shown rows drop to 0, not just the empty image appearing.
        assertEquals(0, list.getCount());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void cancelOrRefusedDeleteKeepsTheRow() throws Exception {
        page.gateway.records.put(1, record("一"));
        ListView list = openList(1);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Cancel sends nothing, so after the wait the gateway still holds its one record.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Thread.sleep(300);
        assertEquals(1, page.gateway.records.size());
        // Clearing the gateway makes the next confirmed delete fail there, so the page shows a
        // failure toast and the row stays.
        page.gateway.records.clear();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "删除失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getChildCount());
    }
}
