/*
 * Lists the user's saved size records and lets each one be added, edited or deleted. initViews
 * wires the add button and the list, then hands initData to executeLoginRunnable. initData
 * requests the records, parses them into mySizeList in descending id order and posts to
 * mySizeHandler, which toggles the empty-state image and refreshes MyListAdapter. The adapter
 * renders that same list instance. Tapping a row or the add button replaces the primary container
 * with SizePlugEditFragment. A long press asks for confirmation and then calls deleteData, which
 * removes the row once the server reports success. isDestroy, set in onDestroy, stops the network
 * callbacks from touching the UI after the fragment is gone.
 */
package com.jd.plug.mysizeplug.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.plug.mysizeplug.MySizeEntity;
import com.jd.plug.mysizeplug.R;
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

public class SizePlugFragment extends MyFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private final static String TAG = "SizePlugFragment";
	/**
	 * The adapter holds this same instance, not a copy. The network callbacks add to it and remove
	 * from it, and mySizeHandler then redraws it.
	 */
	private ArrayList<MySizeEntity> mySizeList;
	private View allView;
	private Button addNewBtn;
	private ListView mSizeView;
	private ImageView defaultView;
	private MyListAdapter listAdapter;
	private static final int MESSAGE_REFRESH_GETLIST = 0;
	private static final int MESSAGE_REFRESH_COMMENT = 1;
	/**
	 * Checked at the top of every network callback, because a response can arrive after the
	 * fragment is destroyed.
	 */
	private boolean isDestroy = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	}
	
	@Override
    public void onDestroy() {
	    // Set before super.onDestroy so that any callback arriving later sees it.
	    isDestroy = true;
        super.onDestroy();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected int setViewResId() {
		// Inflated by MyFragment.createView through plugRes.
		return R.layout.size_view_activity;
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		
	}

	@Override
	protected void initViews(View view) {
		allView = view;
		if (allView == null) {
			Log.i("plugdebug", "allView is null");
		} else {
			Log.i("plugdebug", "allView is not  null!");
		}
		// This runs inside MyFragment.createView, so the views looked up here exist before
		// onCreateView returns.
		addNewBtn = (Button) allView.findViewById(R.id.add_new);
		addNewBtn.setVisibility(View.VISIBLE);
		addNewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			        // Opens the edit screen with no arguments; onItemClick opens it with the
			        // chosen record under "key".
			        SizePlugEditFragment ft = new SizePlugEditFragment();
					FragmentTransaction ftc = getFragmentManager()
							.beginTransaction();
					// Added to the back stack, so pressing back returns to this list.
					ftc.replace(android.R.id.primary, ft);
					ftc.addToBackStack(null);
					ftc.commit();
			}
		});
		mSizeView = (ListView) allView.findViewById(R.id.mysize_list);
		// Created before the request is sent and before the adapter, so the response and the
		// adapter both work on this one list.
		mySizeList = new ArrayList<MySizeEntity>();
		Runnable runnable = new Runnable() {
			public void run() {
			    Log.d("test", "plugFragment -->> ");
				initData();
			}
		};
		// initData is not called directly. It goes through executeLoginRunnable, the same path the
		// delete dialog uses for deleteData.
		MallHelper.getMallCoreAbler().executeLoginRunnable(getActivity(), runnable);
		defaultView = (ImageView) allView.findViewById(R.id.default_image);
		

		// The adapter receives the list by reference, so the rows appear after
		// notifyDataSetChanged with no need to set the adapter again.
		listAdapter = new MyListAdapter(mySizeList);
		mSizeView.setAdapter(listAdapter);
		mSizeView.setOnItemClickListener(this);
		mSizeView.setOnItemLongClickListener(this);
	}

	/**
	 * 请求服务器端数据
	 */
	private void initData() {
	    Log.d("test", "initData -->> ");
		// Fetches getUserYardage. onEnd fills mySizeList and posts MESSAGE_REFRESH_GETLIST on
		// success and on failure, and onError posts it too, so the empty-state image is always
		// updated.
		PlugHttpSetting httpSetting = new PlugHttpSetting();
		httpSetting.setHost("gw.shop.example");
		httpSetting.setFunctionId("getUserYardage");
		httpSetting.setEffect(1);
		httpSetting.setNotifyUser(true);
		httpSetting.setiMyActivity(getActivity());
        httpSetting.setAlertErrorDialogType(2);
		httpSetting.setHttpListener(new PlugHttpListener() {

			@Override
			public void onError(PlugHttpError error) {
			    if (!isDestroy) {
			        mySizeHandler.sendEmptyMessage(MESSAGE_REFRESH_GETLIST);
			    }
			}

			@Override
			public void onStart() {
			    
			}
			@Override
			public void onProgress(int max, int progress) {
			    
			}
			
			@Override
			public void onEnd(JSONObject jsonObjectProxy) {
			    if (!isDestroy) {
			        if (jsonObjectProxy == null) {
			            ShowTools.toastInUIThread("获取失败！");
			        } else {
			            Log.i(TAG,"jsonObjectProxy.toString()" +
			                    "="+ jsonObjectProxy.toString());
	                    // Starts at -1 so that a missing or non-integer "code" counts as a failure
	                    // and shows the failure toast.
	                    int code = -1;
	                    try {
	                        code = jsonObjectProxy.getInt("code");
	                    } catch (JSONException e1) {
	                    }
	                    Log.i(TAG,"code="+code);
	                    if (code == 0) {
	                        try {
	                            JSONObject jsonObjectmap = jsonObjectProxy.getJSONObject("userYardage")
	                                    .getJSONObject("records");

	                            // The record keys are numeric ids. They are parsed to ints so that
	                            // the sort is numeric: for keys "9", "12" and "3", a string sort
	                            // would put "12" before "3", but here the array becomes 3, 9, 12
	                            // and the loop below walks it from 12 down to 3.
	                            int array[] = new int[jsonObjectmap.names().length()];
	                            for(int i = 0;i < jsonObjectmap.names().length();i ++){
	                                String sizeId = jsonObjectmap.names().get(i) + "";
	                                // A non-numeric key throws here and lands in the empty catch.
	                                // Because this loop finishes before any row is added, such a
	                                // response adds no rows.
	                                array[i] = Integer.parseInt(sizeId.trim());
	                            }
	                            Arrays.sort(array);
	                                for(int j = array.length -1 ;j >=0 ;j--){
	                                    Log.i(TAG,"String.valueOf(array[j])="+String.valueOf(array[j]));
		                                JSONObject jsonSize = jsonObjectmap.getJSONObject(String.valueOf(array[j]));
		                                Log.i(TAG,"jsonSize="+jsonSize.toString());
		                                // Rows are appended in descending id order. A failure
		                                // partway through keeps the rows already added.
		                                parseJsonToSizeList(String.valueOf(array[j]), jsonSize);
	                                }
	                        } catch (Exception e) {
	                            
	                        }
	                    }else{
	                        ShowTools.toastInUIThread("获取失败！");
	                    }
			        }
                    // Posted after a null response, a bad code or a parse failure as well, so the
                    // empty-state image reflects whatever the list now holds.
                    mySizeHandler.sendEmptyMessage(MESSAGE_REFRESH_GETLIST);
			    }
			}
		});
		MallHelper.getMallCoreAbler().request(httpSetting);
		
	}


	/**
     * 将json对象转为尺码实体并加入列表
     */
    private void parseJsonToSizeList(String id, JSONObject jsonObject){
        // Numeric fields that are absent, null or not convertible become 0, which getView displays
        // as the default text. Name and edit time can stay null.
        MySizeEntity mySizeEntity=new MySizeEntity();
        mySizeEntity.setId(id);
        mySizeEntity.setName(getStringOrNull(jsonObject, "nickname"));
        mySizeEntity.setHeight(getIntOrNull(jsonObject, "height") == null ? 0 : getIntOrNull(jsonObject, "height"));
        mySizeEntity.setWeight(getIntOrNull(jsonObject,"weight")==null?0:getIntOrNull(jsonObject,"weight"));
        mySizeEntity.setChestNumber(getIntOrNull(jsonObject,"bust")==null?0:getIntOrNull(jsonObject,"bust"));
        mySizeEntity.setWaistNumber(getIntOrNull(jsonObject,"waist")==null?0:getIntOrNull(jsonObject,"waist"));
        mySizeEntity.setHiplineNumber(getIntOrNull(jsonObject,"hip")==null?0:getIntOrNull(jsonObject,"hip"));
        mySizeEntity.setShoeSize(getIntOrNull(jsonObject,"shoeCode")==null?0:getIntOrNull(jsonObject, "shoeCode"));
        mySizeEntity.setEditTime(getStringOrNull(jsonObject, "lastmodify"));
        mySizeList.add(mySizeEntity);
    }
    
	private Handler mySizeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An empty list shows defaultView; the adapter is notified either way, so a removed
			// last row goes too.
			if (mySizeList.size() == 0) {
				defaultView.setVisibility(View.VISIBLE);
			} else {
				defaultView.setVisibility(View.GONE);
			}
			listAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * JSONObject.isNull is true both for a missing key and for a JSON null, so both return null.
	 * getInt also accepts numeric strings such as "170" and returns 170. A value that cannot be
	 * converted returns null.
	 */
	public Integer getIntOrNull(JSONObject jsonObject, String value) {
		Integer result = null;
		if (!jsonObject.isNull(value)) {
			try {
				result = jsonObject.getInt(value);
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}
	
    /**
     * getString converts non-string values to text, so a number such as 5 comes back as "5".
     * Missing, null and failing keys return null.
     */
    public String getStringOrNull(JSONObject jsonObject, String value) {
		String result = null;
		if (!jsonObject.isNull(value)) {
			try {
				result = jsonObject.getString(value);
			} catch (JSONException e) {
				result = null;
			}
		}
		return result;
	}

	/**
     * 点击列表项编辑进入编辑页面
     */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(TAG,"onItemClick() -->> ");
		// position indexes mySizeList directly because the adapter shows that same list.
		MySizeEntity mySizeEntity = mySizeList.get(position);
		SizePlugEditFragment plugFragment = new SizePlugEditFragment();
		Bundle data = new Bundle();
		// The record is passed as a Parcelable under "key". This argument is what the add-button
		// path leaves out.
		data.putParcelable("key", mySizeEntity);
		plugFragment.setArguments(data);
		FragmentTransaction ftc = getFragmentManager()
				.beginTransaction();
		ftc.replace(android.R.id.primary, plugFragment);
		ftc.addToBackStack(null);
		ftc.commit();
	}
	
	/**
	 * The position is captured when the row is long-pressed. On code 0 the local row at that index
	 * is removed instead of fetching the list again. On error, a null response or another code,
	 * only a toast is shown and the list is left unchanged.
	 */
	private void deleteData(final int position) {
		Log.i("plugdebug", "onclick call~!");
		PlugHttpSetting httpSetting = new PlugHttpSetting();
		httpSetting.setHost("gw.shop.example");
		httpSetting.setiMyActivity(getActivity());
		httpSetting.setFunctionId("userYardageDelete");
		MySizeEntity mySize = mySizeList.get(position);
		JSONObject commitData = new JSONObject();
		try {
			// The server identifies the record by the id that initData took from its JSON key.
			commitData.put("yardageRecordId", mySize.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpSetting.setJsonParams(commitData);
		httpSetting.setEffect(1);
		httpSetting.setNotifyUser(true);
		httpSetting.setHttpListener(new PlugHttpListener() {
			
			@Override
			public void onError(PlugHttpError error) {
			    if (!isDestroy) {
                    ShowTools.toastInUIThread(" 网络请求失败！");
                }
			}

			@Override
			public void onStart() {
			    
			}
			@Override
			public void onProgress(int max, int progress) {
			    
			}
			
			@Override
			public void onEnd(JSONObject jsonObjectProxy) {
			    if (!isDestroy) {
                    if (jsonObjectProxy == null) {
                        ShowTools.toastInUIThread(" 网络请求失败！");
                    } else {
                        Log.i("plugdebug", ""+jsonObjectProxy.toString());
                        int code = -1;
                        try {
                            code = jsonObjectProxy.getInt("code");
                        } catch (JSONException e) {
                        }
                        if (code == 0) {
                            ShowTools.toastInUIThread(" 删除成功！");
                            // The row is removed only after the server confirms the delete, so a
                            // failed request leaves it on screen.
                            mySizeList.remove(position);
                            Message message = new Message();
                            message.what = MESSAGE_REFRESH_GETLIST;
                            // Sent through the same handler as the load, which hides the list and
                            // shows the default image if this was the last row.
                            mySizeHandler.sendMessage(message);
                            MallHelper.getMallCoreAbler().onJMAEvent
                            (getActivity(), "JD_DeleteUser_MySize","");
                        } else {
                            ShowTools.toastInUIThread("删除失败！");
                        }

                    }
			    }
			}
		});
		MallHelper.getMallCoreAbler().request(httpSetting);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("plugdebug", "onItemLongClick");
		// The positive button runs deleteData through executeLoginRunnable; the negative button
		// only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定删除该角色的尺码信息？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        deleteData(position);
                    }
                };
                MallHelper.getMallCoreAbler().executeLoginRunnable(getActivity(), runnable);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
		// true consumes the long press, so the row's click does not also open the edit screen.
		return true;
	}


	/**
	 * Reads whatever list it was built with, live. Changes made to mySizeList show up on the next
	 * notifyDataSetChanged.
	 */
	public class MyListAdapter extends BaseAdapter{
		private ArrayList<MySizeEntity> sizeList;
		
		public MyListAdapter(ArrayList<MySizeEntity> mySizeEntityList) {
			sizeList = mySizeEntityList;
		}

		@Override
		public int getCount() {
			return sizeList.size();
		}

		@Override
		public Object getItem(int position) {
			return sizeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns 0 for every row. The click handlers use position, not this id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			// A new row is inflated, and its children looked up, only when there is no recycled
			// view. Recycled rows reuse the ViewHolder stored in their tag.
			if (convertView == null) {
				// Inflated through the shared plugRes with no parent, so the row's resources come
				// from the plugin.
				convertView = plugRes.inflate(getActivity(), R.layout.mysizelist_item, null, false);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.size_name);
				viewHolder.weightView = (TextView) convertView.findViewById(R.id.weight_number);
				viewHolder.tallView = (TextView) convertView.findViewById(R.id.tall_number);
				viewHolder.chestNumberView = (TextView) convertView.findViewById(R.id.chest_number);
				viewHolder.waistNumberView = (TextView) convertView.findViewById(R.id.waist_number);
				viewHolder.hiplineNumberView = (TextView) convertView.findViewById(R.id.hipline_number);
				viewHolder.shoeSize = (TextView) convertView.findViewById(R.id.shoe_size);
				viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.edit_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MySizeEntity mySizeEntity = (MySizeEntity) getItem(position);
			viewHolder.nameView.setText(mySizeEntity.getName());
			// A value of 0 means missing and shows the default string. For example, height 0 shows
			// defaultInfo, and height 172 shows "172cm".
			String defaultInfo = getPlugRes().getString(R.string.default_value);
			viewHolder.tallView.setText((mySizeEntity.getHeight() == 0 ? 
					defaultInfo : (mySizeEntity.getHeight() +"cm"))+"");
			viewHolder.weightView.setText((mySizeEntity.getWeight() == 0 ? defaultInfo : 
				(mySizeEntity.getWeight() + "kg"))+"");
			viewHolder.chestNumberView.setText((mySizeEntity.getChestNumber() == 0 ? defaultInfo : 
				(mySizeEntity.getChestNumber() + "cm")) + "");
			viewHolder.waistNumberView.setText((mySizeEntity.getWaistNumber() == 0 ? defaultInfo :
					(mySizeEntity.getWaistNumber() + "cm")) + "");
			viewHolder.hiplineNumberView.setText((mySizeEntity.getHiplineNumber() == 0 ? defaultInfo :
				(mySizeEntity.getHiplineNumber() + "cm")) + "");
			viewHolder.shoeSize.setText
					((mySizeEntity.getShoeSize() == 0 ? defaultInfo : (mySizeEntity.getShoeSize()) + "码"
							+ ""));
			// The raw lastmodify string is appended after the fixed prefix without reformatting.
			viewHolder.timeTextView.setText("最近一次更新"
					+ mySizeEntity.getEditTime());
			return convertView;
		}
	}

    /**
     * Holds a row's child views so that getView can skip findViewById when a row is recycled. It
     * is stored on the row with setTag.
     */
    public static class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView tallView;
        public TextView weightView;
        public TextView chestNumberView;
        public TextView waistNumberView;
        public TextView hiplineNumberView;
        public TextView shoeSize;
        public TextView timeTextView;
    }
}
