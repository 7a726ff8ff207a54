/*
 * Starts the host app's test activity by explicit component, passes this plugin's installed APK
 * path in the "key" extra, then closes itself at once.
 */
package com.jd.plug.mysizeplug.test;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

public class TestActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 启动宿主的测试页面，并传入本插件的安装包路径
		ComponentName componetName = new ComponentName("com.weltetia.app.mall",
				"com.weltetia.app.mall.jplug.test.TestActivity");
		try {
			Intent i = new Intent();
			i.setComponent(componetName);
			i.putExtra("key", this.getApplicationInfo().sourceDir);
			this.startActivity(i);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when the launch throws, because the exception is only printed.
		this.finish();

	}

}
