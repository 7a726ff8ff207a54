/*
 * Checks the plug-in's entry points as the host uses them: Main's version and install answers, the
 * test activity that hands off to the host's test page, and two SizePlugTool helpers. The hit test
 * counts all four edges as inside. A point on the view's right or bottom edge matches, one pixel
 * beyond does not, and a null view never matches.
 */
package com.jd.plug.mysizeplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jd.plug.mysizeplug.fragment.SizePlugTool;
import com.jd.plug.mysizeplug.test.TestActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlugTest {
    @Rule
    public final HostPage page = new HostPage();

    @Test
    public void lifecycleAnswersTheHost() {
        Main plug = new Main();
        // Version is the string 1.1, and install and uninstall both answer null.
        assertEquals("1.1", plug.getVersion());
        assertNull(plug.onInstall());
        assertNull(plug.onUnstall());
    }

    @Test
    public void testActivityOpensTheHostPageWithItsApkAndCloses() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The test activity starts the host's test activity, passing its own APK path in the key
        // extra, and then finishes itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.weltetia.app.mall", intent.getComponent().getPackageName());
        assertEquals("com.weltetia.app.mall.jplug.test.TestActivity", intent.getComponent().getClassName());
        assertEquals(activity.getApplicationInfo().sourceDir, intent.getStringExtra("key"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpersHideTheKeyboardAndHitTestWithEdgesInside() throws Exception {
        page.open();
        View button = page.find(R.id.add_new);
        InputMethodManager imm = (InputMethodManager) page.host.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that closeIMM has something to hide.
        imm.showSoftInput(button, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        SizePlugTool.closeIMM(page.host.get(), button);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // right and bottom are one past the last pixel column and row, yet the hit test still
        // counts them as inside.
        int right = at[0] + button.getWidth();
        int bottom = at[1] + button.getHeight();
        assertTrue(SizePlugTool.checkDownPointerInView(button, at[0], at[1]));
        assertTrue(SizePlugTool.checkDownPointerInView(button, right, bottom));
        assertFalse(SizePlugTool.checkDownPointerInView(button, right + 1, at[1]));
        assertFalse(SizePlugTool.checkDownPointerInView(button, at[0], at[1] - 1));
        assertFalse(SizePlugTool.checkDownPointerInView(null, at[0], at[1]));
    }
}
