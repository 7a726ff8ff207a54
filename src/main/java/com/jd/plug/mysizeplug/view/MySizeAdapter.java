/*
 * Turns each measurement entry of the list it is given into a freshly inflated card for the
 * floating panel's gallery, with one text line per measurement. It keeps the caller's list object
 * itself, not a copy, so entries later added to or cleared from that list show through getCount
 * and getItem on the next layout.
 */
package com.jd.plug.mysizeplug.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.plug.mysizeplug.MySizeEntity;
import com.jd.plug.mysizeplug.R;
import com.jd.plug.mysizeplug.fragment.MyFragment;
import com.weltetia.app.mall.plug.framework.open.tools.Log;

import java.util.ArrayList;

/**
 * @desc 测量尺码的Adapter
 */
public class MySizeAdapter extends BaseAdapter {

    private Activity mActivity;
    private ArrayList<MySizeEntity> mySizeList;
    private static final String TAG = "MySizeAdapter";
    /**
     * 1 or 2 choose the shoe-size styling in getView; any other value leaves the layout's
     * defaults.
     */
    private int supportType;

    public MySizeAdapter(ArrayList<MySizeEntity> mySizeList,
                         Activity activity,
                         int supportType) {
        this.mySizeList = mySizeList;
        this.mActivity = activity;
        this.supportType = supportType;
    }

    @Override
    public int getCount() {
        return mySizeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mySizeList.get(position);
    }

    /**
     * Every position reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new item view on every call and ignores convertView, so nothing from a recycled
     * view carries over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = MyFragment.getPlugRes().inflate(mActivity, R.layout.mysize_detailpage_item, null, false);
        Log.i(TAG, "convertView.getWidth()=" + convertView.getWidth());
        Log.i(TAG, "convertView.getHeight()=" + convertView.getHeight());

        MySizeEntity sizeEntity = (MySizeEntity) getItem(position);
        TextView detailSizeName = (TextView) convertView.findViewById(R.id.detail_size_name);
        TextView detailSizeHeight = (TextView) convertView.findViewById(R.id.detail_size_tall);
        TextView detailSizeWeight = (TextView) convertView.findViewById(R.id.detail_size_weight);
        TextView detailSizeChest = (TextView) convertView.findViewById(R.id.detail_size_chest);
        TextView detailSizeWaist = (TextView) convertView.findViewById(R.id.detail_size_waist);
        TextView detailSizehipline = (TextView) convertView.findViewById(R.id.detail_size_hipline);
        TextView detailSizeShoes = (TextView) convertView.findViewById(R.id.detail_size_shoes);
        ImageView shoesPointerView = (ImageView) convertView.findViewById(R.id.shoe_pointer);
        // Type 1 removes the shoe pointer background and uses one text colour; type 2 sets the
        // pointer drawable and a different colour.
        if (this.supportType == 1) {
            shoesPointerView.setBackgroundDrawable(null);
            detailSizeShoes.setTextColor(MyFragment.getPlugRes().getColor(R.color.text_detail_c2eaff));
        }
        if (this.supportType == 2) {
            shoesPointerView.setBackgroundDrawable(MyFragment.getPlugRes().getDrawable(R.drawable.shoes_pointer));
            detailSizeShoes.setTextColor(MyFragment.getPlugRes().getColor(R.color.text_detail_01c5fe));
        }
        detailSizeName.setText(sizeEntity.getName());
        // A value of 0, which parseJsonToSizeList stores for a missing field, shows the
        // placeholder text in place of a number; any other value gets its unit, so a height of 170
        // is shown with "cm" after it.
        detailSizeHeight.setText((sizeEntity.getHeight() == 0 ? "身高 暂无" : "身高  " + sizeEntity.getHeight() + "cm"));
        detailSizeWeight.setText((sizeEntity.getWeight() == 0 ? "体重  暂无" : "体重  " + sizeEntity.getWeight() + "kg"));
        detailSizeChest.setText((sizeEntity.getChestNumber() == 0 ? "胸围  暂无" : "胸围  " + sizeEntity.getChestNumber() + "cm"));
        detailSizeWaist.setText((sizeEntity.getWaistNumber() == 0 ? "腰围  暂无" : "腰围  " + sizeEntity.getWaistNumber() + "cm"));
        detailSizehipline.setText((sizeEntity.getHiplineNumber() == 0 ? "臀围  暂无" : "臀围  " + sizeEntity.getHiplineNumber() + "cm"));
        detailSizeShoes.setText((sizeEntity.getShoeSize() == 0 ? "鞋码  暂无" : "鞋码  " + sizeEntity.getShoeSize() + "码"));
        return convertView;
    }

}
