/*
 * Implements a screen for entering or editing one body-size record (height, weight, waist, chest,
 * hipline and shoe size) and sending it to a remote service. initViews looks up the views and
 * wires the listeners. viewCreated then fills them from a MySizeEntity passed in the arguments, or
 * starts a blank one. That entity is the state every handler reads and writes. The six tab layouts
 * choose which measurement currentType points at, and the seek bar, the minus and plus buttons and
 * the large digit images act only on that one, converting between a 480-step progress and the real
 * value. The commit button checks the name and then runs commitEditSize or commitAddSize, whose
 * callbacks report the result in a toast and pop the back stack unless onDestroy has already set
 * isDestroy.
 */
package com.jd.plug.mysizeplug.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jd.plug.mysizeplug.Constants;
import com.jd.plug.mysizeplug.MySizeEntity;
import com.jd.plug.mysizeplug.R;
import com.weltetia.app.mall.plug.framework.open.mall.MallHelper;
import com.weltetia.app.mall.plug.framework.open.mall.PlugHttpError;
import com.weltetia.app.mall.plug.framework.open.mall.PlugHttpListener;
import com.weltetia.app.mall.plug.framework.open.mall.PlugHttpSetting;
import com.weltetia.app.mall.plug.framework.open.tools.Log;
import com.weltetia.app.mall.plug.framework.open.tools.ShowTools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the clear area, the type image, the shoe-table button and the
 * minus, plus and commit buttons; the six tab layouts use ChangeTypeListener instead.
 */
public class SizePlugEditFragment extends MyFragment implements View.OnClickListener {
    private static final String TAG = "SizePlugEditFragment";
    private EditText myNameEditView;
    private ImageView deleteBtn;
    /**
     * Wrapper around the clear-name icon; it is the view that takes clicks, and it is shown only
     * while the name field holds text.
     */
    private FrameLayout deleteBtnEara;

    /**
     * Digit images for the hundreds, tens and units of the large value display, filled by
     * changeValue.
     */
    private ImageView imageBai;
    private ImageView imageShi;
    private ImageView imageGe;

    /**
     * Shows the unit of the large value; its background is switched between the cm, kg and
     * shoe-size drawables as the measurement changes.
     */
    private ImageView bigValueUnitText;
    /**
     * Labels of the six tabs; each is grayed while its measurement is 0 and drawn in little_black
     * otherwise.
     */
    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab3Text;
    private TextView tab4Text;
    private TextView tab5Text;
    private TextView tab6Text;

    /**
     * Single slider shared by all six measurements; its progress is read as a share of 480 steps
     * over the current measurement's range.
     */
    private SeekBar mySeekbar;
    private Button reduceBtn;
    private Button addBtn;
    private ImageButton shoesTableBtn;
    private RelativeLayout tallLayout;
    private RelativeLayout weightLayout;
    private RelativeLayout waistLayout;
    private RelativeLayout chestLayout;
    private RelativeLayout hiplineLayout;
    private RelativeLayout shoeSizeLayout;
    /**
     * Root view handed to initViews, kept for the findViewById lookups.
     */
    private View allView;
    private TextView rangeTextView; // 提示文字
    /**
     * Per-tab value text with its unit suffix, rewritten whenever that measurement changes.
     */
    private TextView tallTextView;
    private TextView weightTextView;
    private TextView waistTextView;
    private TextView chestTextView;
    private TextView hiplineTextView;
    private TextView shoeSizeTextView;
    private Button commitBtn;
    /**
     * Set in viewCreated when arguments were supplied; on commit it picks commitEditSize over
     * commitAddSize.
     */
    private boolean isEdit = false;
    /**
     * The record being shown. Every slider, button and tab handler reads or writes its fields, and
     * both commit methods serialize it. It is assigned in viewCreated, so the handlers depend on
     * viewCreated having run.
     */
    private MySizeEntity mySizeEntity;
    private ImageView typeImage;
    /**
     * Set in onDestroy so that HTTP callbacks arriving later skip toasts and back-stack changes.
     */
    private boolean isDestroy = false;

    /**
     * Measurement that the slider and the plus and minus buttons act on. It starts as height to
     * match the tall layout that viewCreated selects.
     */
    private UnitType currentType = UnitType.UNIT_TALL;

    /**
     * One constant per tab; the switches in onProgressChanged, ChangeTypeListener and onClick each
     * have one case per constant.
     */
    private enum UnitType {
        UNIT_TALL, UNIT_WEIGHT, UNIT_WAIST,

        UNIT_CHEST, UNIT_HIPLINE, UNIT_SHOESIZE
    }

    @Override
    protected int setViewResId() {
        // Resource id of the layout whose views initViews looks up.
        return R.layout.size_edit_activity;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Any arguments bundle switches to edit mode. The entity is then read under the key "key"
        // and used without a null check, so the bundle must contain it.
        if (getArguments() != null) {
            isEdit = true;
            mySizeEntity = (MySizeEntity) getArguments().getParcelable("key");

            // The views used here were assigned in initViews, so that method must have run first.
            myNameEditView.setText(mySizeEntity.getName());

            // The large digits start on height because currentType begins as UNIT_TALL.
            changeValue(mySizeEntity.getHeight());

            // Each tab's text is filled from the stored value plus its unit suffix: cm for the
            // lengths, kg for weight and the shoe-size suffix for shoes.
            tallTextView.setText(new StringBuilder()
                    .append(mySizeEntity.getHeight()).append("cm").toString());
            weightTextView.setText(new StringBuilder()
                    .append(mySizeEntity.getWeight()).append("kg").toString());
            waistTextView.setText(new StringBuilder()
                    .append(mySizeEntity.getWaistNumber()).append("cm")
                    .toString());
            chestTextView.setText(new StringBuilder()
                    .append(mySizeEntity.getChestNumber()).append("cm")
                    .toString());
            hiplineTextView.setText(new StringBuilder()
                    .append(mySizeEntity.getHiplineNumber()).append("cm")
                    .toString());
            shoeSizeTextView.setText(new StringBuilder()
                    .append(mySizeEntity.getShoeSize()).append("码").toString());

            // When the progress changes, this fires onProgressChanged while currentType is still
            // UNIT_TALL. That listener converts the progress back and writes it into the height,
            // so the stored height takes the integer rounding of the round trip. With a range of
            // 250, height 171 gives progress 328 and then 250*328/480 = 170.
            mySeekbar.setProgress(calculateProgress(0, Constants.TALL_MAX,
                    mySizeEntity.getHeight()));
        } else {
            // New record: the digit display is reset to a single 0 (hundreds and tens hidden), and
            // a fresh entity is created for the handlers to fill.
            changeValue(0);
            mySizeEntity = new MySizeEntity();
        }

        // Each of the six blocks grays the tab label and the value text when the measurement is 0
        // and uses little_black otherwise, so unfilled measurements look inactive;
        // onProgressChanged repeats the same six checks after every change.
        if (mySizeEntity.getHeight() == 0) {
            tab1Text.setTextColor(getPlugRes().getColor(R.color.gray));
            tallTextView.setTextColor(getPlugRes().getColor(R.color.gray));

        } else {
            tab1Text.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
            tallTextView.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
        }

        if (mySizeEntity.getWeight() == 0) {
            tab2Text.setTextColor(getPlugRes().getColor(R.color.gray));
            weightTextView.setTextColor(getPlugRes().getColor(R.color.gray));
        } else {
            tab2Text.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
            weightTextView.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
        }

        if (mySizeEntity.getWaistNumber() == 0) {
            tab3Text.setTextColor(getPlugRes().getColor(R.color.gray));
            waistTextView.setTextColor(getPlugRes().getColor(R.color.gray));
        } else {
            tab3Text.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
            waistTextView.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
        }

        if (mySizeEntity.getChestNumber() == 0) {
            tab4Text.setTextColor(getPlugRes().getColor(R.color.gray));
            chestTextView.setTextColor(getPlugRes().getColor(R.color.gray));
        } else {
            tab4Text.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
            chestTextView.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
        }

        if (mySizeEntity.getHiplineNumber() == 0) {
            tab5Text.setTextColor(getPlugRes().getColor(R.color.gray));
            hiplineTextView.setTextColor(getPlugRes().getColor(R.color.gray));
        } else {
            tab5Text.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
            hiplineTextView.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
        }

        if (mySizeEntity.getShoeSize() == 0) {
            tab6Text.setTextColor(getPlugRes().getColor(R.color.gray));
            shoeSizeTextView.setTextColor(getPlugRes().getColor(R.color.gray));
        } else {
            tab6Text.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
            shoeSizeTextView.setTextColor(getPlugRes()
                    .getColor(R.color.little_black));
        }

        // The commit text is the same resource in add and edit mode.
        commitBtn.setText(getPlugRes().getString(R.string.add_commit));

        // Marks height as selected without going through ChangeTypeListener, so rangeTextView and
        // typeImage keep their layout defaults until a tab is clicked.
        tallLayout.setSelected(true);
    }

    @Override
    protected void initViews(View view) {
        // Only looks up views and attaches listeners; it reads no entity data, which viewCreated
        // supplies.
        allView = view;
        myNameEditView = (EditText) allView.findViewById(R.id.edit_name);
        deleteBtnEara = (FrameLayout) allView
                .findViewById(R.id.delete_text_eara);
        deleteBtn = (ImageView) allView
                .findViewById(R.id.delete_text);
        deleteBtnEara.setOnClickListener(this);
        // Initial visibility of the clear area, using the same rule the TextWatcher applies after
        // every edit.
        if (myNameEditView.getText().length() == 0) {
            deleteBtnEara.setVisibility(View.GONE);
        } else {
            deleteBtnEara.setVisibility(View.VISIBLE);
        }

        myNameEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear area in step with the text, hidden when empty and shown
                // otherwise; the other two callbacks do nothing.
                if (s.toString().length() == 0) {
                    deleteBtnEara.setVisibility(View.GONE);
                } else {
                    deleteBtnEara.setVisibility(View.VISIBLE);
                }
            }
        });

        imageBai = (ImageView) allView.findViewById(R.id.image_bai);
        imageShi = (ImageView) allView.findViewById(R.id.image_shi);
        imageGe = (ImageView) allView.findViewById(R.id.image_ge);
        bigValueUnitText = (ImageView) allView.findViewById(R.id.value_unit);

        tab1Text = (TextView) allView.findViewById(R.id.tab1_text);
        tab2Text = (TextView) allView.findViewById(R.id.tab2_text);
        tab3Text = (TextView) allView.findViewById(R.id.tab3_text);
        tab4Text = (TextView) allView.findViewById(R.id.tab4_text);
        tab5Text = (TextView) allView.findViewById(R.id.tab5_text);
        tab6Text = (TextView) allView.findViewById(R.id.tab6_text);

        mySeekbar = (SeekBar) allView.findViewById(R.id.my_seekbar);

        reduceBtn = (Button) allView.findViewById(R.id.reduce_one_btn);
        reduceBtn.setOnClickListener(this);
        addBtn = (Button) allView.findViewById(R.id.add_one_btn);
        addBtn.setOnClickListener(this);
        tallLayout = (RelativeLayout) allView.findViewById(R.id.tall_layout);
        weightLayout = (RelativeLayout) allView
                .findViewById(R.id.weight_layout);
        waistLayout = (RelativeLayout) allView.findViewById(R.id.waist_layout);
        chestLayout = (RelativeLayout) allView.findViewById(R.id.chest_layout);
        hiplineLayout = (RelativeLayout) allView
                .findViewById(R.id.hipline_layout);
        shoeSizeLayout = (RelativeLayout) allView
                .findViewById(R.id.shoes_layout);
        typeImage = (ImageView) allView.findViewById(R.id.type_image);
        typeImage.setOnClickListener(this);
        shoesTableBtn = (ImageButton) allView.findViewById(R.id.shoes_table);
        shoesTableBtn.setOnClickListener(this);

        // Each tab gets its own ChangeTypeListener instance, but all share one class, which tells
        // them apart by view id.
        tallLayout.setOnClickListener(new ChangeTypeListener());
        weightLayout.setOnClickListener(new ChangeTypeListener());
        waistLayout.setOnClickListener(new ChangeTypeListener());
        chestLayout.setOnClickListener(new ChangeTypeListener());
        hiplineLayout.setOnClickListener(new ChangeTypeListener());
        shoeSizeLayout.setOnClickListener(new ChangeTypeListener());

        rangeTextView = (TextView) allView.findViewById(R.id.range_textview);
        tallTextView = (TextView) allView.findViewById(R.id.tall_textview);
        weightTextView = (TextView) allView.findViewById(R.id.weight_textview);
        waistTextView = (TextView) allView.findViewById(R.id.waist_textview);
        chestTextView = (TextView) allView.findViewById(R.id.chest_textview);
        hiplineTextView = (TextView) allView.findViewById(R.id.hipline_textview);
        shoeSizeTextView = (TextView) allView.findViewById(R.id.shoes_textview);
        commitBtn = (Button) allView.findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);

        mySeekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // Fires for user drags and for every programmatic setProgress, including those
                    // in viewCreated, ChangeTypeListener and the minus and plus buttons, because
                    // fromUser is not checked.
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {
                        // Converts the progress to a real value for the current measurement, shows
                        // it on the big digits and the tab text, stores it in the entity and sets
                        // the unit badge.
                        switch (currentType) {
                            case UNIT_TALL:
                                // With a range of 240, progress 341 gives 240*341/480 = 170 after
                                // integer division.
                                int tallTemp = calculateTrueValueViaProgress(0,
                                        Constants.TALL_MAX, progress);
                                changeValue(tallTemp);
                                bigValueUnitText
                                        .setBackgroundDrawable(getPlugRes()
                                                .getDrawable(R.drawable.unit_cm));
                                tallTextView.setText(new StringBuilder()
                                        .append(tallTemp).append("cm")
                                        .toString());
                                mySizeEntity.setHeight(tallTemp);
                                shoesTableBtn.setVisibility(View.GONE);
                                break;
                            case UNIT_WEIGHT:
                                int weightTemp = calculateTrueValueViaProgress(
                                        0, Constants.WEIGHT_MAX, progress);
                                changeValue(weightTemp);
                                bigValueUnitText
                                        .setBackgroundDrawable(getPlugRes()
                                                .getDrawable(R.drawable.unit_kg));
                                weightTextView.setText(new StringBuilder()
                                        .append(weightTemp).append("kg")
                                        .toString());
                                mySizeEntity.setWeight(weightTemp);
                                shoesTableBtn.setVisibility(View.GONE);
                                break;
                            case UNIT_WAIST:
                                // Waist, chest and hipline share the BODY_MAX range, so equal
                                // progress gives equal values on those three tabs.
                                int waistTemp = calculateTrueValueViaProgress(
                                        0, Constants.BODY_MAX, progress);
                                changeValue(waistTemp);
                                bigValueUnitText
                                        .setBackgroundDrawable(getPlugRes()
                                                .getDrawable(R.drawable.unit_cm));
                                waistTextView.setText(new StringBuilder()
                                        .append(waistTemp).append("cm")
                                        .toString());
                                mySizeEntity
                                        .setWaistNumber(waistTemp);
                                shoesTableBtn.setVisibility(View.GONE);
                                break;
                            case UNIT_CHEST:
                                int chestTemp = calculateTrueValueViaProgress(
                                        0, Constants.BODY_MAX, progress);
                                changeValue(chestTemp);
                                bigValueUnitText
                                        .setBackgroundDrawable(getPlugRes()
                                                .getDrawable(R.drawable.unit_cm));
                                chestTextView.setText(new StringBuilder()
                                        .append(chestTemp).append("cm")
                                        .toString());
                                mySizeEntity
                                        .setChestNumber(chestTemp);
                                shoesTableBtn.setVisibility(View.GONE);
                                break;
                            case UNIT_HIPLINE:
                                int hiplineTemp = calculateTrueValueViaProgress(
                                        0, Constants.BODY_MAX, progress);
                                changeValue(hiplineTemp);
                                bigValueUnitText
                                        .setBackgroundDrawable(getPlugRes()
                                                .getDrawable(R.drawable.unit_cm));
                                hiplineTextView.setText(new StringBuilder()
                                        .append(hiplineTemp).append("cm")
                                        .toString());
                                mySizeEntity
                                        .setHiplineNumber(hiplineTemp);
                                shoesTableBtn.setVisibility(View.GONE);

                                break;
                            case UNIT_SHOESIZE:
                                // Shoe size uses its own maximum and the shoe-size suffix, and it
                                // is the only case that shows the size-table button.
                                int shoesizeTemp = calculateTrueValueViaProgress(
                                        0, Constants.SHOES_MAX, progress);
                                changeValue(shoesizeTemp);
                                bigValueUnitText
                                        .setBackgroundDrawable(getPlugRes()
                                                .getDrawable(R.drawable.unit_ma));
                                shoeSizeTextView.setText(new StringBuilder()
                                        .append(shoesizeTemp).append("码")
                                        .toString());
                                mySizeEntity
                                        .setShoeSize(shoesizeTemp);
                                shoesTableBtn.setVisibility(View.VISIBLE);
                                break;
                        }
                        // After any change all six tabs are recolored, not just the current one,
                        // so a measurement dragged back to 0 turns gray again.
                        if (mySizeEntity.getHeight() == 0) {
                            tab1Text.setTextColor(getPlugRes()
                                    .getColor(R.color.gray));
                            tallTextView.setTextColor(getPlugRes().getColor(
                                    R.color.gray));

                        } else {
                            tab1Text.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                            tallTextView.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                        }

                        if (mySizeEntity.getWeight() == 0) {
                            tab2Text.setTextColor(getPlugRes()
                                    .getColor(R.color.gray));
                            weightTextView.setTextColor(getPlugRes().getColor(
                                    R.color.gray));
                        } else {
                            tab2Text.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                            weightTextView.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                        }

                        if (mySizeEntity.getWaistNumber() == 0) {
                            tab3Text.setTextColor(getPlugRes()
                                    .getColor(R.color.gray));
                            waistTextView.setTextColor(getPlugRes().getColor(
                                    R.color.gray));
                        } else {
                            tab3Text.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                            waistTextView.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                        }

                        if (mySizeEntity.getChestNumber() == 0) {
                            tab4Text.setTextColor(getPlugRes()
                                    .getColor(R.color.gray));
                            chestTextView.setTextColor(getPlugRes().getColor(
                                    R.color.gray));
                        } else {
                            tab4Text.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                            chestTextView.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                        }

                        if (mySizeEntity.getHiplineNumber() == 0) {
                            tab5Text.setTextColor(getPlugRes()
                                    .getColor(R.color.gray));
                            hiplineTextView.setTextColor(getPlugRes().getColor(
                                    R.color.gray));
                        } else {
                            tab5Text.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                            hiplineTextView.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                        }

                        if (mySizeEntity.getShoeSize() == 0) {
                            tab6Text.setTextColor(getPlugRes()
                                    .getColor(R.color.gray));
                            shoeSizeTextView.setTextColor(getPlugRes().getColor(
                                    R.color.gray));
                        } else {
                            tab6Text.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                            shoeSizeTextView.setTextColor(getPlugRes().getColor(
                                    R.color.little_black));
                        }
                    }
                });
    }

    // The seek bar spans 480 steps over the value range.
    private int calculateProgress(int min, int max, int trueValue) {
        // Every caller passes min 0, so length is the range maximum and the value is not offset by
        // min. With a range of 240, value 170 maps to 480*170/240 = 340. Multiplying before
        // dividing keeps precision but truncates: range 250 and value 171 give 328, not 328.32.
        int length = max - min;
        return 480 * trueValue / length;
    }

    private int calculateTrueValueViaProgress(int min, int max, int progress) {
        // Inverse of calculateProgress, again truncating: range 240 and progress 341 give
        // 81840/480 = 170. The two conversions round-trip exactly only when 480 is a multiple of
        // the range.
        int length = max - min;
        return length * progress / 480;
    }

    /**
     * Each case selects its layout and deselects the other five, then points currentType at its
     * measurement. It then syncs the slider, range hint, large image, digits, unit badge and
     * size-table button to the value stored in the entity.
     */
    private class ChangeTypeListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tall_layout:
                    tallLayout.setSelected(true);
                    weightLayout.setSelected(false);
                    waistLayout.setSelected(false);
                    chestLayout.setSelected(false);
                    hiplineLayout.setSelected(false);
                    shoeSizeLayout.setSelected(false);
                    // currentType is assigned before setProgress so that the onProgressChanged
                    // this triggers writes into the newly selected measurement rather than the
                    // previous one.
                    currentType = UnitType.UNIT_TALL;
                    typeImage.setBackgroundDrawable(getPlugRes().getDrawable(
                            R.drawable.tall_big_bg));
                    rangeTextView
                            .setText(getPlugRes().getString(R.string.tall_range));
                    // The progress comes from the stored value, and the listener writes the
                    // round-tripped value back; changeValue on the next line reads the entity
                    // after that write.
                    mySeekbar.setProgress(calculateProgress(0, Constants.TALL_MAX,
                            mySizeEntity.getHeight()));
                    changeValue(mySizeEntity.getHeight());
                    bigValueUnitText.setBackgroundDrawable(getPlugRes()
                            .getDrawable(R.drawable.unit_cm));
                    shoesTableBtn.setVisibility(View.GONE);
                    break;
                case R.id.weight_layout:
                    tallLayout.setSelected(false);
                    weightLayout.setSelected(true);
                    waistLayout.setSelected(false);
                    chestLayout.setSelected(false);
                    hiplineLayout.setSelected(false);
                    shoeSizeLayout.setSelected(false);
                    currentType = UnitType.UNIT_WEIGHT;
                    // The steps run in a different order than in the tall case, but currentType is
                    // still assigned before setProgress, which is what the listener relies on.
                    mySeekbar.setProgress(calculateProgress(0, Constants.WEIGHT_MAX,
                            mySizeEntity.getWeight()));
                    rangeTextView.setText(getPlugRes().getString(
                            R.string.weight_range));
                    typeImage.setBackgroundDrawable(getPlugRes().getDrawable(
                            R.drawable.weight_big_bg));
                    changeValue(mySizeEntity.getWeight());
                    bigValueUnitText.setBackgroundDrawable(getPlugRes()
                            .getDrawable(R.drawable.unit_kg));
                    shoesTableBtn.setVisibility(View.GONE);
                    break;
                case R.id.waist_layout:
                    tallLayout.setSelected(false);
                    weightLayout.setSelected(false);
                    waistLayout.setSelected(true);
                    chestLayout.setSelected(false);
                    hiplineLayout.setSelected(false);
                    shoeSizeLayout.setSelected(false);
                    currentType = UnitType.UNIT_WAIST;
                    mySeekbar.setProgress(calculateProgress(0, Constants.BODY_MAX,
                            mySizeEntity.getWaistNumber()));
                    changeValue(mySizeEntity.getWaistNumber());
                    rangeTextView.setText(getPlugRes()
                            .getString(R.string.waist_range));
                    typeImage.setBackgroundDrawable(getPlugRes().getDrawable(
                            R.drawable.waist_big_bg));
                    bigValueUnitText.setBackgroundDrawable(getPlugRes()
                            .getDrawable(R.drawable.unit_cm));
                    shoesTableBtn.setVisibility(View.GONE);
                    break;
                case R.id.chest_layout:
                    tallLayout.setSelected(false);
                    weightLayout.setSelected(false);
                    waistLayout.setSelected(false);
                    chestLayout.setSelected(true);
                    hiplineLayout.setSelected(false);
                    shoeSizeLayout.setSelected(false);
                    currentType = UnitType.UNIT_CHEST;
                    mySeekbar.setProgress(calculateProgress(0, Constants.BODY_MAX,
                            mySizeEntity.getChestNumber()));
                    changeValue(mySizeEntity.getChestNumber());
                    rangeTextView.setText(getPlugRes().getString(
                            R.string.chest_range));
                    typeImage.setBackgroundDrawable(getPlugRes().getDrawable(
                            R.drawable.chest_big_bg));
                    bigValueUnitText.setBackgroundDrawable(getPlugRes()
                            .getDrawable(R.drawable.unit_cm));
                    shoesTableBtn.setVisibility(View.GONE);
                    break;
                case R.id.hipline_layout:
                    tallLayout.setSelected(false);
                    weightLayout.setSelected(false);
                    waistLayout.setSelected(false);
                    chestLayout.setSelected(false);
                    hiplineLayout.setSelected(true);
                    shoeSizeLayout.setSelected(false);
                    currentType = UnitType.UNIT_HIPLINE;
                    mySeekbar.setProgress(calculateProgress(0, Constants.BODY_MAX,
                            mySizeEntity.getHiplineNumber()));
                    rangeTextView.setText(getPlugRes().getString(
                            R.string.hipline_range));
                    typeImage.setBackgroundDrawable(getPlugRes().getDrawable(
                            R.drawable.hipline_big_bg));
                    changeValue(mySizeEntity.getHiplineNumber());
                    bigValueUnitText.setBackgroundDrawable(getPlugRes()
                            .getDrawable(R.drawable.unit_cm));
                    shoesTableBtn.setVisibility(View.GONE);

                    break;
                case R.id.shoes_layout:
                    tallLayout.setSelected(false);
                    weightLayout.setSelected(false);
                    waistLayout.setSelected(false);
                    chestLayout.setSelected(false);
                    hiplineLayout.setSelected(false);
                    shoeSizeLayout.setSelected(true);
                    currentType = UnitType.UNIT_SHOESIZE;
                    // Shoe size uses its own maximum, and this is the only tab that reveals the
                    // size-table button.
                    mySeekbar.setProgress(calculateProgress(0, Constants.SHOES_MAX,
                            mySizeEntity.getShoeSize()));
                    rangeTextView.setText(getPlugRes().getString(
                            R.string.shoesize_range));
                    typeImage.setBackgroundDrawable(getPlugRes().getDrawable(
                            R.drawable.shoes_big_bg));
                    changeValue(mySizeEntity.getShoeSize());
                    bigValueUnitText.setBackgroundDrawable(getPlugRes()
                            .getDrawable(R.drawable.unit_ma));
                    shoesTableBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Builds an add request from the entity and passes it to the host's request call; results come
     * back only through the listener set below.
     */
    private void commitAddSize() {
        PlugHttpSetting httpSetting = new PlugHttpSetting();
        httpSetting.setHost("api.shop.example");
        httpSetting.setFunctionId("userYardageAdd");
        httpSetting.setiMyActivity(getActivity());
        JSONObject commitData = new JSONObject();
        try {
            commitData.put("nickname", mySizeEntity.getName());
            commitData.put("height", mySizeEntity.getHeight());
            commitData.put("weight", mySizeEntity.getWeight());
            // Keys follow the remote API's naming: chest goes out as bust, hipline as hip and shoe
            // size as shoeCode.
            commitData.put("bust", mySizeEntity.getChestNumber());
            commitData.put("waist", mySizeEntity.getWaistNumber());
            commitData.put("hip", mySizeEntity.getHiplineNumber());
            commitData.put("shoeCode", mySizeEntity.getShoeSize());

            // lastmodify is today's date in the device's default time zone, with year, month and
            // day separated by literal characters.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            Date curDate = new Date(System.currentTimeMillis());
            String dateString = formatter.format(curDate);
            commitData.put("lastmodify", dateString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpSetting.setJsonParams(commitData);
        // Add requests use effect 0 and alert type 2, while commitEditSize uses effect 1 and sets
        // no alert type.
        httpSetting.setEffect(0);
        httpSetting.setNotifyUser(true);
        httpSetting.setAlertErrorDialogType(2);
        httpSetting.setHttpListener(new PlugHttpListener() {

            public void onStart() {
            }

            public void onProgress(int max, int progress) {
            }

            // This callback shows a failure toast but does not pop the back stack.
            public void onError(PlugHttpError error) {
                if (!isDestroy) {
                    Log.d(TAG, " http  error ---> ");
                    ShowTools.toastInUIThread("保存失败！");
                }
            }

            public void onEnd(JSONObject jsonObjectProxy) {
                // Callbacks can arrive after the fragment is destroyed, hence the isDestroy check
                // before touching toasts or the fragment manager.
                if (!isDestroy) {
                    if (jsonObjectProxy != null) {
                        try {
                            // Success means a response code of 0. A missing code throws
                            // JSONException and is reported as a failure, like any nonzero code.
                            int code = jsonObjectProxy.getInt("code");
                            if (code == 0) {
                                ShowTools.toastInUIThread("保存成功！");
                                // Only a successful add reports an event through the host; the
                                // edit path does not.
                                MallHelper.getMallCoreAbler().onJMAEvent(
                                        getActivity(),
                                        "JD_CreatUser_MySize",
                                        "");
                            } else {
                                ShowTools.toastInUIThread("保存失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowTools.toastInUIThread("保存失败！");
                        }
                    } else {
                        ShowTools.toastInUIThread("保存失败！");
                    }
                    // The back stack is popped whatever the outcome, so a failed save still closes
                    // the screen.
                    getFragmentManager().popBackStack();

                }
            }

        });
        MallHelper.getMallCoreAbler().request(httpSetting);
    }

    /**
     * Splits value into decimal digits and shows them on three images, hiding leading zeros. 175
     * gives 1, 7 and 5; 45 hides the hundreds image and shows 4 and 5; 7 hides both and shows only
     * 7; 105 keeps the tens image visible with 0. The units image is always set.
     */
    private void changeValue(int value) {
        int ge = value % 10;
        int shi = value % 100 / 10;
        // value / 100 is not capped, so 1000 or more gives a hundreds digit above 9, which
        // showImageView leaves unchanged; negative values give negative digits and are handled the
        // same way.
        int bai = value / 100;
        if (bai == 0) {
            imageBai.setVisibility(View.GONE);
            if (shi == 0) {
                imageShi.setVisibility(View.GONE);
            } else {
                imageShi.setVisibility(View.VISIBLE);
                showImageView(imageShi, shi);
            }
        } else {
            imageBai.setVisibility(View.VISIBLE);
            imageShi.setVisibility(View.VISIBLE);
            showImageView(imageBai, bai);
            showImageView(imageShi, shi);
        }
        showImageView(imageGe, ge);
    }

    /**
     * Maps a digit from 0 to 9 to its shadow_size_n drawable; any other number matches no case and
     * keeps the image's previous background.
     */
    private void showImageView(ImageView imageView, int number) {
        switch (number) {
            case 0:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_0);
                break;
            case 1:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_1);
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_2);
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_3);
                break;
            case 4:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_4);
                break;
            case 5:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_5);
                break;
            case 6:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_6);
                break;
            case 7:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_7);
                break;
            case 8:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_8);
                break;
            case 9:
                imageView.setBackgroundResource(R.drawable.shadow_size_n_9);
                break;
        }
    }

    /**
     * Same request shape as commitAddSize, but sent as an update and carrying the record id, so it
     * depends on the entity that viewCreated read from the arguments.
     */
    private void commitEditSize() {
        PlugHttpSetting httpSetting = new PlugHttpSetting();
        httpSetting.setHost("api.shop.example");
        httpSetting.setFunctionId("userYardageUpdate");
        httpSetting.setiMyActivity(getActivity());
        JSONObject commitData = new JSONObject();
        try {
            commitData.put("nickname", mySizeEntity.getName());
            commitData.put("height", mySizeEntity.getHeight());

            // yardageRecordId tells the update which record to change; it comes from the entity
            // passed in for editing.
            commitData.put("yardageRecordId", mySizeEntity.getId());
            commitData.put("weight", mySizeEntity.getWeight());
            commitData.put("bust", mySizeEntity.getChestNumber());
            commitData.put("waist", mySizeEntity.getWaistNumber());
            commitData.put("hip", mySizeEntity.getHiplineNumber());
            commitData.put("shoeCode", mySizeEntity.getShoeSize());

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            Date curDate = new Date(System.currentTimeMillis());
            String dateString = formatter.format(curDate);
            commitData.put("lastmodify", dateString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpSetting.setJsonParams(commitData);
        httpSetting.setEffect(1);
        httpSetting.setNotifyUser(true);
        httpSetting.setHttpListener(new PlugHttpListener() {

            public void onStart() {
            }

            public void onProgress(int max, int progress) {
            }

            public void onError(PlugHttpError error) {
                if (!isDestroy) {
                    Log.d(TAG, " http  error ---> ");
                    // The error text here is a network-failure message, while commitAddSize shows
                    // its save-failed message.
                    ShowTools.toastInUIThread("网络请求失败！");
                }
            }

            public void onEnd(JSONObject jsonObjectProxy) {
                if (!isDestroy) {
                    if (jsonObjectProxy != null) {
                        try {
                            int code = jsonObjectProxy.getInt("code");
                            // The raw code is logged before it is checked, which helps trace
                            // failed updates.
                            Log.i(TAG, "code=" + code);

                            if (code == 0) {
                                ShowTools.toastInUIThread("保存成功！");
                            } else {
                                ShowTools.toastInUIThread("保存失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowTools.toastInUIThread("保存失败！");
                        }
                    } else {
                        ShowTools.toastInUIThread("保存失败！");
                    }
                    // getFragmentManager returns null once the fragment is detached, so it is
                    // checked before popping; otherwise the back stack is popped whatever the
                    // outcome.
                    if(SizePlugEditFragment.this!=null&&getFragmentManager()!=null){
                        getFragmentManager().popBackStack();
                    }
                }
            }

        });
        MallHelper.getMallCoreAbler().request(httpSetting);
    }

    /**
     * Dispatches the fixed buttons by view id. The minus and plus cases change the current
     * measurement by one unit and move the slider by a fixed number of steps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_text_eara:
                // Clearing the text triggers the TextWatcher, which hides this clear area again.
                myNameEditView.setText(null);
                break;
            case R.id.type_image:
                // The large image opens the size table only while shoe size is the current
                // measurement; on other tabs a tap does nothing.
                if (currentType == UnitType.UNIT_SHOESIZE) {
                    ImageView img = new ImageView(getActivity());
                    img.setImageDrawable(getPlugRes().getDrawable(
                            R.drawable.shoes_size_table));
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);
                    dialog.setCanceledOnTouchOutside(true);
                    // requestWindowFeature has to come before setContentView, because Android
                    // rejects feature requests once content has been added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(img);
                    dialog.show();
                }
                break;
            case R.id.shoes_table:
                // The size-table button is visible only on the shoe-size tab, so this case needs
                // no currentType check.
                ImageView img = new ImageView(getActivity());
                img.setImageDrawable(getPlugRes().getDrawable(
                        R.drawable.shoes_size_table));
                final Dialog dialog = new Dialog(getActivity());
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.setCanceledOnTouchOutside(true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(img);
                dialog.show();
                break;
            case R.id.reduce_one_btn:
                // Guards on slider progress rather than on the stored value, so the minus button
                // does nothing once the slider is at 0.
                if (mySeekbar.getProgress() > 0) {
                    switch (currentType) {
                        case UNIT_TALL:
                            // The digits and the text both show value - 1, computed from the
                            // entity before the entity is updated, so the three reads agree.
                            changeValue(mySizeEntity.getHeight() - 1);
                            tallTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getHeight() - 1)
                                    .append("cm").toString());
                            mySizeEntity.setHeight(mySizeEntity
                                    .getHeight() - 1);
                            // The step counts are fixed: 2 here, 3 for weight and the body
                            // measures, 8 for shoe size. This setProgress fires onProgressChanged,
                            // which converts the new progress back and overwrites the value just
                            // set, so the stored value ends as the one the slider yields.
                            mySeekbar.setProgress(mySeekbar.getProgress() - 2);
                            break;
                        case UNIT_WEIGHT:
                            changeValue(mySizeEntity.getWeight() - 1);
                            weightTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getWeight() - 1)
                                    .append("kg").toString());
                            mySizeEntity.setWeight(mySizeEntity
                                    .getWeight() - 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() - 3);
                            break;
                        case UNIT_WAIST:
                            changeValue(mySizeEntity
                                    .getWaistNumber() - 1);
                            waistTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getWaistNumber() - 1)
                                    .append("cm").toString());
                            mySizeEntity.setWaistNumber(mySizeEntity
                                    .getWaistNumber() - 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() - 3);
                            break;
                        case UNIT_CHEST:
                            changeValue(mySizeEntity.getChestNumber() - 1);
                            chestTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getChestNumber() - 1)
                                    .append("cm").toString());
                            mySizeEntity.setChestNumber(mySizeEntity
                                    .getChestNumber() - 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() - 3);
                            break;
                        case UNIT_HIPLINE:
                            changeValue(mySizeEntity
                                    .getHiplineNumber() - 1);
                            hiplineTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getHiplineNumber() - 1)
                                    .append("cm").toString());
                            mySizeEntity.setHiplineNumber(mySizeEntity
                                    .getHiplineNumber() - 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() - 3);
                            break;
                        case UNIT_SHOESIZE:
                            changeValue(mySizeEntity.getShoeSize() - 1);
                            shoeSizeTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getShoeSize() - 1)
                                    .append("码").toString());
                            mySizeEntity.setShoeSize(mySizeEntity
                                    .getShoeSize() - 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() - 8);
                            break;
                    }

                }
                break;
            case R.id.add_one_btn:
                // 480 is the same step count the conversions use; the plus button does nothing
                // once progress reaches it.
                if (mySeekbar.getProgress() < 480) {
                    switch (currentType) {
                        case UNIT_TALL:
                            // Mirrors the minus branch: value + 1 is shown and stored, then the
                            // slider is advanced, and its listener has the last word on the stored
                            // value.
                            changeValue(mySizeEntity.getHeight() + 1);
                            tallTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getHeight() + 1)
                                    .append("cm").toString());
                            mySizeEntity.setHeight(mySizeEntity
                                    .getHeight() + 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() + 2);
                            break;
                        case UNIT_WEIGHT:
                            changeValue(mySizeEntity.getWeight() + 1);
                            weightTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getWeight() + 1)
                                    .append("kg").toString());
                            mySizeEntity.setWeight(mySizeEntity
                                    .getWeight() + 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() + 3);
                            break;
                        case UNIT_WAIST:
                            changeValue(mySizeEntity
                                    .getWaistNumber() + 1);
                            waistTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getWaistNumber() + 1)
                                    .append("cm").toString());
                            mySizeEntity.setWaistNumber(mySizeEntity
                                    .getWaistNumber() + 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() + 3);
                            break;
                        case UNIT_CHEST:
                            changeValue(mySizeEntity.getChestNumber() + 1);
                            chestTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getChestNumber() + 1)
                                    .append("cm").toString());
                            mySizeEntity.setChestNumber(mySizeEntity
                                    .getChestNumber() + 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() + 3);
                            break;
                        case UNIT_HIPLINE:
                            changeValue(mySizeEntity
                                    .getHiplineNumber() + 1);
                            hiplineTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getHiplineNumber() + 1)
                                    .append("cm").toString());
                            mySizeEntity.setHiplineNumber(mySizeEntity
                                    .getHiplineNumber() + 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() + 3);
                            break;
                        case UNIT_SHOESIZE:
                            changeValue(mySizeEntity.getShoeSize() + 1);
                            shoeSizeTextView.setText(new StringBuilder()
                                    .append(mySizeEntity.getShoeSize() + 1)
                                    .append("码").toString());
                            mySizeEntity.setShoeSize(mySizeEntity
                                    .getShoeSize() + 1);
                            mySeekbar.setProgress(mySeekbar.getProgress() + 8);
                            break;
                    }
                }
                break;
            case R.id.commit_btn:
                // The name is trimmed and must not be empty. It is copied into the entity only
                // here, so text typed without committing is never stored.
                if(!"".equals(myNameEditView.getText().toString().trim())){
                    mySizeEntity.setName(myNameEditView.getText().toString().trim());
                    // The upload runs inside a Runnable handed to executeLoginRunnable rather than
                    // being called directly; isEdit decides between update and add.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (isEdit) {
                                commitEditSize();
                            } else {
                                commitAddSize();
                            }
                        }
                    };
                    MallHelper.getMallCoreAbler().executeLoginRunnable(getActivity(), runnable);
                }else{
                    // An empty name only shows a hint toast and sends nothing.
                    ShowTools.toastInUIThread("你忘记输入角色了哦~");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before super.onDestroy so that pending HTTP callbacks see it and leave
        // the UI alone.
        isDestroy = true;
        super.onDestroy();

    }
}
