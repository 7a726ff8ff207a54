/*
 * Shows a floating button in the bottom-left corner of an Activity's window and, on each tap,
 * toggles a panel above it that lists the user's saved body measurements fetched through the
 * host's HTTP service. openSuspendedButton or addFlowBtn must run first, since they set the
 * Activity and WindowManager that every other method uses. A tap adds a loading panel and starts
 * initData; the HTTP callback fills mySizeList and posts to mySizeHandler, which swaps the loading
 * panel for either the list panel or an empty/network-error panel. Built panels stay in fields and
 * are re-added on later taps until removeFlowView or closeSuspendedButton discards them.
 */
package com.jd.plug.mysizeplug.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.plug.mysizeplug.MySizeEntity;
import com.jd.plug.mysizeplug.R;
import com.jd.plug.mysizeplug.fragment.MyFragment;
import com.weltetia.app.mall.plug.framework.dynamicloader.PlugResources;
import com.weltetia.app.mall.plug.framework.open.mall.MallHelper;
import com.weltetia.app.mall.plug.framework.open.mall.PlugHttpError;
import com.weltetia.app.mall.plug.framework.open.mall.PlugHttpListener;
import com.weltetia.app.mall.plug.framework.open.mall.PlugHttpSetting;
import com.weltetia.app.mall.plug.framework.open.tools.Log;
import com.weltetia.app.mall.plug.framework.open.tools.ShowTools;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 测量尺码
 */
public class FlowViewManager implements OnClickListener {

    /**
     * Process-wide singleton. It keeps the last Activity and its WindowManager until
     * closeSuspendedButton, and all panel views until removeFlowView clears them.
     */
    private static FlowViewManager instance;
    /**
     * Panel holding the measurement gallery; built only after a load that yields entries, and kept
     * after a tap hides it so the next tap re-adds it without a new request.
     */
    private View flowView;
    private WindowManager wm = null;
    private LayoutParams wmParamsBtn = null;
    /**
     * Shared by all three panels so they appear in the same spot; created once by addFlowView and
     * never reset, so later panels reuse it.
     */
    private LayoutParams wmParamsView = null;
    private Activity mActivity;
    private ImageView flowImageView;
    private Gallery g;
    /**
     * Filled only by parseJsonToSizeList and emptied only by removeFlowView; each MySizeAdapter
     * holds this same list object.
     */
    private ArrayList<MySizeEntity> mySizeList;
    private Button leftGalleryBtn;
    private Button rightGalleryBtn;
    private static final int NODATA = 0;
    private static final int HASDATA = 1;
    /**
     * Checked by both HTTP callbacks so that a response arriving after closeSuspendedButton does
     * nothing; openSuspendedButton clears it again.
     */
    private boolean isDestroy = false;
    private View noDataView;
    /**
     * Loading panel; set to null once a result replaces it, and its presence steers the third
     * branch of addFlowView.
     */
    private View loadView;
    /**
     * Passed unchanged to MySizeAdapter, which styles the shoe size by it.
     */
    private int supportType;
    private static final String TAG = "FlowViewManager";

    private FlowViewManager() {
        // Resources come from MyFragment once, on first construction, and the singleton keeps that
        // object for its whole life.
        this.plugRes = MyFragment.getPlugRes();
        mySizeList = new ArrayList<MySizeEntity>();
    }

    private PlugResources plugRes;

    /**
     * Created lazily on the first call; the Handler field is built with it, so it is bound to the
     * Looper of the thread making that first call.
     */
    public static FlowViewManager getInstance() {
        if (instance == null) {
            instance = new FlowViewManager();
        }
        return instance;
    }

    /**
     * Stores the Activity, its WindowManager and supportType for the later panel methods, then
     * adds the floating button window.
     */
    public void addFlowBtn(Activity activity, Drawable drawable, int supportType) {
        this.mActivity = activity;
        this.supportType = supportType;
        wm = activity.getWindowManager();

        wmParamsBtn = new LayoutParams();
        wmParamsBtn.format = PixelFormat.RGBA_8888;// 图片格式
        wmParamsBtn.flags = LayoutParams.FLAG_NOT_FOCUSABLE;// 不获取焦点
        // With LEFT|BOTTOM gravity, x and y are offsets from the left and bottom edges rather than
        // from the top-left corner.
        wmParamsBtn.x = (int) plugRes.getDimension(R.dimen.wSize15);
        wmParamsBtn.y = (int) plugRes.getDimension(R.dimen.wSize15);
        wmParamsBtn.width = (int) plugRes.getDimension(R.dimen.wSize50);
        wmParamsBtn.height = (int) plugRes.getDimension(R.dimen.wSize50);
        wmParamsBtn.gravity = Gravity.LEFT | Gravity.BOTTOM;// 调整悬浮窗口至左下角
        flowImageView = new ImageView(activity);
        flowImageView.setImageDrawable(drawable);
        flowImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MallHelper.getMallCoreAbler().onJMAEvent(mActivity, "JD_MySize_ProductDetail", "");
                Log.i(TAG, "onclick call!");
                // Hides whichever panel is showing, checked in this order; only when none is
                // showing does the tap open one. Hidden panels stay in their fields for reuse.
                if (flowView != null && flowView.isShown()) {
                    wm.removeView(flowView);
                } else if (noDataView != null && noDataView.isShown()) {
                    wm.removeView(noDataView);
                } else if (loadView != null && loadView.isShown()) {
                    wm.removeView(loadView);
                } else {
                    try {
                        if (mActivity != null)
                            addFlowView(mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
        // 显示悬浮按钮
        try {
            if (mActivity != null) {
                wm.addView(flowImageView, wmParamsBtn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prefers re-showing a cached panel: first the list panel, then the empty/error panel, then a
     * loading panel that a tap hid while its request was still running. Only when none of these
     * exists does it build the shared layout params, show a fresh loading panel and start
     * initData.
     */
    public void addFlowView(Activity activity) {
        Log.i(TAG, "addFlowView call!");
        if (wmParamsView != null && flowView != null) {
            wm.addView(flowView, wmParamsView);
        } else if (wmParamsView != null && noDataView != null) {
            wm.addView(noDataView, wmParamsView);
        } else if (loadView != null && !loadView.isShown()) {
            wm.addView(loadView, wmParamsView);
        } else {
            wmParamsView = new LayoutParams();
            wmParamsView.format = PixelFormat.RGBA_8888;
            wmParamsView.gravity = Gravity.LEFT | Gravity.BOTTOM;// 调整悬浮窗口至左下角
            wmParamsView.width = (int) plugRes.getDimension(R.dimen.wSize290);
            wmParamsView.height = (int) plugRes.getDimension(R.dimen.wSize200);
            wmParamsView.x = (int) plugRes.getDimension(R.dimen.wSize15);
            wmParamsView.y = (int) plugRes.getDimension(R.dimen.hSize75);
            wmParamsView.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;// 这个使得外部也能拦截触摸事件

            loadView = plugRes.inflate(activity,R.layout.progress_layout,null,false);
            wm.addView(loadView, wmParamsView);
            initData();
        }
    }

    /**
     * arg is the Handler message code: NODATA shows the empty image and text, -1 the network-error
     * image with a retry tap; any other value keeps whatever the panel showed before. The view is
     * inflated once and reused across calls.
     */
    private void setNodataView(int arg) {
        Log.i(TAG, "setNodataView() called");
        Log.i(TAG, " arg=" + arg);
        if (noDataView == null) {
            noDataView = plugRes.inflate(mActivity,R.layout.mysize_detailpage_nodata,null,false);
        }
        ImageView noData = (ImageView) noDataView.findViewById(R.id.im_noData);
        ImageView noNet = (ImageView) noDataView.findViewById(R.id.im_netError);
        TextView noDataText = (TextView) noDataView.findViewById(R.id.nodata_text);
        if (arg == NODATA) {
            noData.setVisibility(View.VISIBLE);
            noNet.setVisibility(View.GONE);
            noDataText.setText(plugRes.getString(R.string.nodata_value));
            noNet.setOnClickListener(null);
        } else if (arg == -1) {
            noData.setVisibility(View.GONE);
            noNet.setVisibility(View.VISIBLE);
            noNet.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry hides the error panel and re-sends the request without showing a
                    // loading panel; its result comes back through mySizeHandler like the first
                    // one.
                    wm.removeView(noDataView);
                    initData();
                }
            });
            noDataText.setText(plugRes.getString(R.string.nonet_value));
            noData.setOnClickListener(null);
        }
        if (loadView != null && loadView.isShown()) {
            wm.removeView(loadView);
            loadView = null;
        }
        // wmParamsView was set by addFlowView before any request could reach here. A tap during a
        // retry may have shown this panel already.
        if (!noDataView.isShown()) {
            wm.addView(noDataView, wmParamsView);
        }
    }

    /**
     * Inflates a new list panel on each call, binds mySizeList to the gallery and replaces the
     * loading or error panel with it.
     */
    private void setListDataView() {
        Log.i(TAG, "setListDataView() called");
        flowView = plugRes.inflate(mActivity,R.layout.flow_layout,null,false);

        // The gallery is looked up only while g is null; removeFlowView resets it, so a panel
        // rebuilt after closing finds its own gallery.
        if (g == null) {
            g = (Gallery) flowView.findViewById(R.id.mygallery);
            g.setGravity(Gravity.CENTER);
        }
        g.setAdapter(new MySizeAdapter(mySizeList, mActivity, supportType));
        leftGalleryBtn = (Button) flowView.findViewById(R.id.left_btn);

        leftGalleryBtn.setOnClickListener(this);
        rightGalleryBtn = (Button) flowView.findViewById(R.id.right_btn);
        rightGalleryBtn.setOnClickListener(this);
        // Arrows appear only with three or more entries: two entries hide both buttons, three show
        // both.
        if (mySizeList.size() <= 2) {
            leftGalleryBtn.setVisibility(View.GONE);
            rightGalleryBtn.setVisibility(View.GONE);
        } else {
            leftGalleryBtn.setVisibility(View.VISIBLE);
            rightGalleryBtn.setVisibility(View.VISIBLE);
        }
        if (loadView != null && loadView.isShown()) {
            wm.removeView(loadView);
            loadView = null;
        }
        // A tap during a retry may have shown the error panel again.
        if (noDataView != null && noDataView.isShown()) {
            wm.removeView(noDataView);
        }
        wm.addView(flowView, wmParamsView);
    }

    /**
     * Sends one getUserYardage request through the host; the result reaches the screen only by way
     * of mySizeHandler.
     */
    public void initData() {
        PlugHttpSetting httpSetting = new PlugHttpSetting();
        httpSetting.setHost("gw.m.mall.example");
        httpSetting.setFunctionId("getUserYardage");
        httpSetting.setEffect(0);
        httpSetting.setHttpListener(new PlugHttpListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int max, int progress) {
            }

            @Override
            public void onEnd(JSONObject jsonObjectProxy) {
                if (!isDestroy) {
                    if (jsonObjectProxy != null) {
                        Log.i(TAG, "" + jsonObjectProxy.toString());
                        // Defaults to -1, so a missing or non-integer code falls through to the
                        // failure toast below.
                        int code = -1;
                        try {
                            code = jsonObjectProxy.getInt("code");
                        } catch (JSONException e1) {
                        }

                        if (code == 0) {
                            // Any failure in here, such as a non-numeric key or an empty records
                            // object whose names() is null, is swallowed; entries added before it
                            // stay in the list.
                            try {
                                // Each key of records is an entry id whose value holds that
                                // entry's measurements.
                                JSONObject jsonObjectmap = jsonObjectProxy.getJSONObject("userYardage").getJSONObject("records");
                                int[] array = new int[jsonObjectmap.names().length()];
                                for (int i = 0; i < jsonObjectmap.names().length(); i++) {
                                    String sizeId = (String) jsonObjectmap.names().get(i);
                                    array[i] = Integer.parseInt(sizeId.trim());
                                }
                                // Keys are sorted as numbers, not strings: keys "3", "12" and "7"
                                // become [3, 7, 12], and the loop below adds 12, then 7, then 3.
                                Arrays.sort(array);
                                // 按id从大到小加入列表
                                for (int j = array.length - 1; j >= 0; j--) {
                                    Log.i(TAG, "String.valueOf(array[j])=" + String.valueOf(array[j]));
                                    JSONObject jsonSize = jsonObjectmap.getJSONObject(String.valueOf(array[j]));
                                    Log.i(TAG, "jsonSize=" + jsonSize.toString());
                                    parseJsonToSizeList(String.valueOf(array[j]), jsonSize);
                                }
                            } catch (Exception e) {
                            }

                        } else {
                            ShowTools.toastInUIThread("获取失败！");
                        }
                    } else {
                        ShowTools.toastInUIThread("获取失败！");
                    }

                    // Always sends NODATA, even after a successful parse; the handler decides by
                    // list size, so a filled list still shows the list panel and an empty one the
                    // empty panel.
                    mySizeHandler.sendEmptyMessage(NODATA);
                }
            }

            @Override
            public void onError(PlugHttpError error) {
                if (!isDestroy) {
                    // -1 makes setNodataView show the network-error panel, provided the list is
                    // still empty.
                    mySizeHandler.sendEmptyMessage(-1);
                }
            }
        });

        MallHelper.getMallCoreAbler().request(httpSetting);
    }

    /**
     * Builds one entry from a record; a missing or null numeric field becomes 0, which the adapter
     * shows as not available, and a missing nickname stays null.
     */
    private void parseJsonToSizeList(String id,
                                     JSONObject jsonObject) {
        MySizeEntity mySizeEntity = new MySizeEntity();
        mySizeEntity.setId(id);
        mySizeEntity.setName(getStringOrNull(jsonObject, "nickname"));
        mySizeEntity.setHeight(getIntOrNull(jsonObject, "height") == null ? 0
                : getIntOrNull(jsonObject, "height"));
        mySizeEntity.setWeight(getIntOrNull(jsonObject, "weight") == null ? 0
                : getIntOrNull(jsonObject, "weight"));
        mySizeEntity.setChestNumber(getIntOrNull(jsonObject, "bust") == null ? 0
                : getIntOrNull(jsonObject, "bust"));
        mySizeEntity.setWaistNumber(getIntOrNull(jsonObject, "waist") == null ? 0
                : getIntOrNull(jsonObject, "waist"));
        mySizeEntity.setHiplineNumber(getIntOrNull(jsonObject, "hip") == null ? 0
                : getIntOrNull(jsonObject, "hip"));
        mySizeEntity.setShoeSize(getIntOrNull(jsonObject, "shoeCode") == null ? 0
                : getIntOrNull(jsonObject, "shoeCode"));
        mySizeList.add(mySizeEntity);
    }

    /**
     * Returns null when the key is absent, its value is JSON null, or getInt cannot read it as an
     * int.
     */
    public Integer getIntOrNull(JSONObject jsonObject,
                                String name) {
        Integer integer = null;
        if (!jsonObject.isNull(name)) {
            try {
                integer = jsonObject.getInt(name);
            } catch (JSONException e) {
            }
        }
        return integer;

    }

    public String getStringOrNull(JSONObject jsonObject,
                                  String name) {
        String string = null;
        if (!jsonObject.isNull(name)) {
            try {
                string = jsonObject.getString(name);
            } catch (JSONException e) {
            }
        }
        return string;
    }

    /**
     * Sets the button to null after removal, so a second call does nothing.
     */
    public void removeFlowBtn() {
        // 移除悬浮球
        if (wm != null && flowImageView != null) {
            wm.removeView(flowImageView);
            flowImageView = null;
        }
    }

    /**
     * Removes only panels that are currently attached, then drops every cached panel, the gallery
     * and the list, so the next open starts a new request through the last branch of addFlowView.
     */
    public void removeFlowView() {
        // 移除view
        if (wm != null && flowView != null) {
            if (flowView.isShown()) {
                wm.removeView(flowView);
            }
            flowView = null;
        }
        if (loadView != null) {
            if (loadView.isShown())
                wm.removeView(loadView);
            loadView = null;
        }
        if (noDataView != null) {
            if (noDataView.isShown()) {
                wm.removeView(noDataView);
            }
            noDataView = null;
        }
        if (g != null) {
            g = null;
        }
        mySizeList.clear();
    }

    /**
     * The list size picks the panel; msg.what only chooses which empty message setNodataView
     * shows.
     */
    private Handler mySizeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mySizeList.size() == 0) {
                setNodataView(msg.what);
            } else {
                setListDataView();
            }
        }
    };

    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick call!");
        // The gallery arrows fake D-pad key presses, which move the Gallery selection one item
        // left or right.
        switch (v.getId()) {
            case R.id.left_btn:

                if (g != null) {
                    Log.i(TAG, "left_btn call!");
                    g.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                }
                break;
            case R.id.right_btn:
                if (g != null) {
                    g.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 关闭悬浮按钮的方法
     */
    public void closeSuspendedButton() {
        // Set before removal, so a response still in flight cannot re-add a panel; one already
        // queued is dropped.
        isDestroy = true;
        mySizeHandler.removeCallbacksAndMessages(null);
        removeFlowBtn();
        removeFlowView();
        // Released so the singleton does not keep the closed Activity alive.
        mActivity = null;
        wm = null;
    }

    /**
     * 开启悬浮按钮的方法
     */
    public void openSuspendedButton(Activity activity, int supportPlugType) {
        // Clears the flag that closeSuspendedButton set so that new responses are handled again,
        // then adds the button with the flow_btn drawable loaded through this class's plugin
        // resources.
        isDestroy = false;
        addFlowBtn(
                activity,
                PlugResources.getResource(FlowViewManager.class).getDrawable(R.drawable.flow_btn), supportPlugType);

    }
}
