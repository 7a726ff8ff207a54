/*
 * Drives the plug-in's add/edit screen through HostPage under Robolectric and checks both what it
 * shows and what it sends to the test gateway. Each test opens the list page, then reaches the
 * editor through the add button or a tapped row. It changes values with the seek bar, the plus and
 * minus buttons and the field tabs, then commits. Saves are checked both in the refreshed list and
 * in gateway.records, keyed by record id. Saving and fetching answer on worker threads, so checks
 * after a commit go through HostPage.await instead of a single looper idle.
 */
package com.jd.plug.mysizeplug;

import static com.jd.plug.mysizeplug.HostPage.await;
import static com.jd.plug.mysizeplug.HostPage.record;
import static com.jd.plug.mysizeplug.HostPage.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {
    @Rule
    public final HostPage page = new HostPage();

    /**
     * Idling the main looper after the add tap lets the edit screen's fragment transaction run
     * before the test looks up its views.
     */
    private void openAdd() {
        page.open();
        page.find(R.id.add_new).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        page.find(id).performClick();
    }

    private SeekBar seekBar() {
        return page.find(R.id.my_seekbar);
    }

    private String text(int id) {
        return ((TextView) page.find(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id that Robolectric loaded a drawable from, so backgrounds can
     * be compared with R.drawable ids.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void addSendsTheValuesAndTodayThenListsTheRecord() throws Exception {
        openAdd();
        ((TextView) page.find(R.id.edit_name)).setText(" 宝宝 ");
        // Height is the selected field when the editor opens, and its seek bar moves two steps per
        // centimetre, so progress 340 gives 170cm.
        seekBar().setProgress(340);
        // Switching to weight and pressing plus once sets the weight to 1 and leaves the height at
        // 170. The shoe size stays 0 because it was never touched.
        click(R.id.weight_layout);
        click(R.id.add_one_btn);
        click(R.id.commit_btn);
        ListView[] list = new ListView[1];
        // The ListView is looked up again on every poll, since the list shown after saving may be
        // a different view from the one before.
        await(() -> (list[0] = page.find(R.id.mysize_list)) != null && list[0].getChildCount() == 1);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // In a row's visible texts, index 0 is the name and index 1 is the height.
        assertEquals("170cm", texts(list[0].getChildAt(0)).get(1));
        // The first record added to the empty gateway is read back under id 1.
        JSONObject saved = page.gateway.records.get(1);
        // The name, typed with spaces on both sides, is sent trimmed.
        assertEquals("宝宝", saved.getString("nickname"));
        assertEquals(170, saved.getInt("height"));
        assertEquals(1, saved.getInt("weight"));
        assertEquals(0, saved.getInt("shoeCode"));
        // lastmodify is the save-time date, formatted as year, month and day with Chinese unit
        // characters.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), saved.getString("lastmodify"));
    }

    @Test
    public void emptyNameToastsAndSendsNothing() throws Exception {
        openAdd();
        ((TextView) page.find(R.id.edit_name)).setText("   ");
        // A name made only of spaces counts as empty, so the commit shows a reminder toast instead
        // of saving.
        click(R.id.commit_btn);
        await(() -> "你忘记输入角色了哦~".equals(ShadowToast.getTextOfLatestToast()));
        // The wait gives any save request time to reach the gateway before the test asserts that
        // none arrived.
        Thread.sleep(300);
        assertEquals(0, page.gateway.records.size());
    }

    @Test
    public void tappedRowIsEditedAndUpdated() throws Exception {
        // The record under id 5 has height 170, weight 60, zero for bust, waist and hip, and shoe
        // code 38.
        page.gateway.records.put(5, record("妈妈", 170, 60, 0, 0, 0, 38));
        page.open();
        ListView list = page.find(R.id.mysize_list);
        await(() -> list.getChildCount() == 1);
        // Tapping a row opens the editor filled from that record. The seek bar shows the height at
        // progress 340, which is 170 at two steps per centimetre.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("妈妈", text(R.id.edit_name));
        assertEquals("170cm", text(R.id.tall_textview));
        assertEquals("38码", text(R.id.shoes_textview));
        assertEquals(340, seekBar().getProgress());
        click(R.id.add_one_btn);
        click(R.id.commit_btn);
        ListView[] shown = new ListView[1];
        await(() -> (shown[0] = page.find(R.id.mysize_list)) != null && shown[0].getChildCount() == 1);
        assertEquals("171cm", texts(shown[0].getChildAt(0)).get(1));
        // Editing updates id 5 in place: no second key appears, and untouched fields such as the
        // shoe code keep their values.
        assertEquals("[5]", page.gateway.records.keySet().toString());
        assertEquals(171, page.gateway.records.get(5).getInt("height"));
        assertEquals(38, page.gateway.records.get(5).getInt("shoeCode"));
    }

    @Test
    public void tabsPickTheFieldRangeImageAndUnit() {
        openAdd();
        // The shoe-size table button is visible only while the shoe tab is selected.
        assertEquals(View.GONE, page.find(R.id.shoes_table).getVisibility());
        click(R.id.shoes_layout);
        assertEquals(page.host.get().getString(R.string.shoesize_range), text(R.id.range_textview));
        assertEquals(R.drawable.shoes_big_bg, resId(page.find(R.id.type_image).getBackground()));
        assertEquals(R.drawable.unit_ma, resId(page.find(R.id.value_unit).getBackground()));
        assertEquals(View.VISIBLE, page.find(R.id.shoes_table).getVisibility());
        // Shoe size moves 8 seek-bar steps per size, so one plus press from 0 gives progress 8 and
        // size 1.
        click(R.id.add_one_btn);
        assertEquals(8, seekBar().getProgress());
        assertEquals("1码", text(R.id.shoes_textview));
        click(R.id.weight_layout);
        assertEquals(R.drawable.unit_kg, resId(page.find(R.id.value_unit).getBackground()));
        // Each tab sets the seek bar from that field's own value. Weight is still 0, so the bar
        // shows progress 0 even though the shoe tab had reached 8.
        assertEquals(0, seekBar().getProgress());
        assertEquals(View.GONE, page.find(R.id.shoes_table).getVisibility());
        // Only the selected tab is marked selected; the previously selected one is cleared.
        assertEquals(true, page.find(R.id.weight_layout).isSelected());
        assertEquals(false, page.find(R.id.shoes_layout).isSelected());
    }

    @Test
    public void valuesStopAtTheEndsOfEachRange() {
        openAdd();
        // Minus at 0 keeps the value at 0, so no field goes negative.
        click(R.id.reduce_one_btn);
        assertEquals("0cm", text(R.id.tall_textview));
        assertEquals(0, seekBar().getProgress());
        // Progress 480 is 240cm, the top of the height range, so pressing plus leaves it there.
        seekBar().setProgress(480);
        click(R.id.add_one_btn);
        assertEquals("240cm", text(R.id.tall_textview));
        click(R.id.waist_layout);
        // Waist tops out at 160cm. Its bar moves three steps per centimetre, as minus from 160
        // gives 159cm at progress 477.
        seekBar().setProgress(480);
        click(R.id.add_one_btn);
        assertEquals("160cm", text(R.id.waist_textview));
        click(R.id.reduce_one_btn);
        assertEquals("159cm", text(R.id.waist_textview));
        assertEquals(477, seekBar().getProgress());
        click(R.id.shoes_layout);
        // Shoe size tops out at 60, which is progress 480 divided by 8 steps.
        seekBar().setProgress(480);
        assertEquals("60码", text(R.id.shoes_textview));
    }

    @Test
    public void fieldsAtZeroAreGray() {
        openAdd();
        int gray = page.host.get().getColor(R.color.gray);
        int black = page.host.get().getColor(R.color.little_black);
        // Raising chest to 1 turns both its tab4 label and its value black, while the untouched
        // tab1 label and hip value stay gray. Lowering chest back to 0 turns its label gray again.
        click(R.id.chest_layout);
        click(R.id.add_one_btn);
        assertEquals(black, ((TextView) page.find(R.id.tab4_text)).getCurrentTextColor());
        assertEquals(black, ((TextView) page.find(R.id.chest_textview)).getCurrentTextColor());
        assertEquals(gray, ((TextView) page.find(R.id.tab1_text)).getCurrentTextColor());
        assertEquals(gray, ((TextView) page.find(R.id.hipline_textview)).getCurrentTextColor());
        click(R.id.reduce_one_btn);
        assertEquals(gray, ((TextView) page.find(R.id.tab4_text)).getCurrentTextColor());
    }

    @Test
    public void bigDigitsHideLeadingZeros() {
        openAdd();
        // Progress 210 is 105cm, shown as one large digit image per place: 1, 0, 5.
        seekBar().setProgress(210);
        assertEquals(R.drawable.shadow_size_n_1, resId(page.find(R.id.image_bai).getBackground()));
        assertEquals(R.drawable.shadow_size_n_0, resId(page.find(R.id.image_shi).getBackground()));
        assertEquals(R.drawable.shadow_size_n_5, resId(page.find(R.id.image_ge).getBackground()));
        // Progress 10 is 5cm, so the hundreds and tens images are hidden instead of showing zeros.
        seekBar().setProgress(10);
        assertEquals(View.GONE, page.find(R.id.image_bai).getVisibility());
        assertEquals(View.GONE, page.find(R.id.image_shi).getVisibility());
        assertEquals(R.drawable.shadow_size_n_5, resId(page.find(R.id.image_ge).getBackground()));
    }

    @Test
    public void clearNameAreaShowsWithTextAndClearsIt() {
        openAdd();
        // The clear area follows the name text: hidden while the name is empty, shown once there
        // is text, and hidden again after tapping it empties the field.
        assertEquals(View.GONE, page.find(R.id.delete_text_eara).getVisibility());
        ((TextView) page.find(R.id.edit_name)).setText("爸爸");
        assertEquals(View.VISIBLE, page.find(R.id.delete_text_eara).getVisibility());
        click(R.id.delete_text_eara);
        assertEquals("", text(R.id.edit_name));
        assertEquals(View.GONE, page.find(R.id.delete_text_eara).getVisibility());
    }

    @Test
    public void shoeTableOpensFromItsButtonAndTheShoeTypeImage() {
        openAdd();
        // The table button opens a dialog whose content view's first child shows the shoe-size
        // table image.
        click(R.id.shoes_table);
        Dialog table = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.shoes_size_table,
                resId(((ImageView) ((ViewGroup) table.findViewById(android.R.id.content)).getChildAt(0)).getDrawable()));
        table.dismiss();
        // Resetting the dialog shadow lets the next null check prove that tapping the type image
        // opens nothing while height is selected.
        ShadowDialog.reset();
        click(R.id.type_image);
        assertNull(ShadowDialog.getLatestDialog());
        // On the shoe tab, tapping the type image opens the table as well.
        click(R.id.shoes_layout);
        click(R.id.type_image);
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }
}
