/*
 * Two stateless static helpers for touch and keyboard handling. closeIMM asks the input method
 * service to hide the soft keyboard for the window the given view belongs to.
 * checkDownPointerInView tests whether a screen coordinate lies inside a view's on-screen bounds.
 */
package com.jd.plug.mysizeplug.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weltetia.common.utils.Log;

public class SizePlugTool {

	private static final String TAG = "SizePlugTool";

	/**
	 * 隐藏软键盘公用方法
	 * @param context 所在Activity上下文
	 * @param allView 输入框所在View
	 */
	public static boolean closeIMM(Context context , View allView){
		InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // With HIDE_NOT_ALWAYS, a keyboard shown with SHOW_FORCED stays up. The return value is
	    // true when the hide request was issued.
	    return imManager.hideSoftInputFromWindow(allView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 判断按下的屏幕坐标是否落在指定View的区域之内，在区域内返回true
	 */
	public static boolean checkDownPointerInView(View view, float x, float y) {
		boolean isPointerInView = false;
		if (view != null) {
			int[] location = new int[2];
			// location holds the view's top-left corner in screen coordinates, so x and y must
			// also be screen coordinates, such as MotionEvent raw values, not view-local ones.
			view.getLocationOnScreen(location);
			Log.d(TAG, "checkDownPointerInView view x-->> "+location[0]);
			Log.d(TAG, "checkDownPointerInView view y-->> "+location[1]);
			Log.d(TAG, "checkDownPointerInView view getWidth()-->> "+view.getWidth());
			Log.d(TAG, "checkDownPointerInView view getHeight()-->> "+view.getHeight());
			Log.d(TAG, "checkDownPointerInView x-->> "+x);
			Log.d(TAG, "checkDownPointerInView y-->> "+y);
			// The edges are inclusive. A view at (100, 200) that is 50 by 40 accepts x from 100 to
			// 150 and y from 200 to 240. A null view returns false.
			if (x >= location[0] && x<= location[0] + view.getWidth()
					&& y >= location[1]
					&& y <= location[1] + view.getHeight()) {
				isPointerInView = true;
			}
		}
		return isPointerInView;
	}
}
