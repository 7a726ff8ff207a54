/*
 * Builds a fragment's view from plugin resources instead of the inflater it is given. onCreateView
 * records the host activity, reloads the shared static PlugResources and calls createView, which
 * inflates the layout id the subclass returns from setViewResId and passes the result to
 * initViews. onViewCreated forwards to the subclass's viewCreated. The remaining lifecycle
 * overrides only log and call super. plugRes is static, so every instance and subclass shares one
 * value, and getPlugRes loads it lazily for callers that may run before any view exists.
 */
package com.jd.plug.mysizeplug.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.mall.plug.framework.dynamicloader.PlugResources;
import com.weltetia.app.mall.plug.framework.open.tools.Log;

public abstract class MyFragment extends Fragment {
	private static final String TAG = "MyFragment";
	protected Activity mActivity;
	/**
	 * Shared by every instance. It is overwritten on each onCreateView, and SizePlugFragment's
	 * list adapter reads it directly.
	 */
	public static PlugResources plugRes;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    Log.d(TAG, "onCreateView() -->> ");
		mActivity = getActivity();
		// Loaded before createView runs, because createView inflates through plugRes.
		plugRes = PlugResources.getResource(MyFragment.class);
		return createView(container, savedInstanceState);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	    Log.d(TAG, "onViewCreated() -->> ");
	    viewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    Log.d(TAG, "onActivityCreated() -->> ");
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
	    Log.d(TAG, "onAttach() -->> ");
	    super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    Log.d(TAG, "onCreate() -->> ");
	    super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onDestroy() {
	    Log.d(TAG, "onDestroy() -->> ");
        super.onDestroy();
    }
	
	@Override
    public void onDetach() {
        Log.d(TAG, "onDetach() -->> ");
        super.onDetach();
    }
	
	@Override
    public void onPause() {
        Log.d(TAG, "onPause() -->> ");
        super.onPause();
    }
	
	@Override
    public void onResume() {
        Log.d(TAG, "onResume() -->> ");
        super.onResume();
    }
	
	@Override
    public void onStart() {
        Log.d(TAG, "onStart() -->> ");
        super.onStart();
    }
	
	@Override
    public void onStop() {
        Log.d(TAG, "onStop() -->> ");
        super.onStop();
    }
	
	/**
	 * The view is inflated with container as its parent but not attached, which leaves attaching
	 * to the fragment manager. initViews runs here, before onCreateView returns, so it runs before
	 * the subclass's viewCreated.
	 */
	private View createView(ViewGroup container, Bundle savedInstanceState) throws RuntimeException {
	    Log.d(TAG, "createView() -->> plugRes = " + plugRes);
		View view = plugRes.inflate(getActivity(), setViewResId(), container, false);
		if (view == null) {
			Log.i("plugdebug", "view is null");
		} else {
			Log.i("plugdebug", "view is not null");
		}
		initViews(view);
		return view;
	}
	
	/**
	 * The returned id is resolved through plugRes, not through the LayoutInflater passed to
	 * onCreateView.
	 */
	protected abstract int setViewResId();
	
	protected abstract void viewCreated(View view, Bundle savedInstanceState);
	
	protected abstract void initViews(View view);
	
	/**
	 * Loads plugRes only when it is still null, so callers get a value even if no view has been
	 * created yet.
	 */
	public static PlugResources getPlugRes() {
	    if (plugRes == null) {
	        plugRes = PlugResources.getResource(MyFragment.class);
	    }
	    return plugRes;
	}
}
