package com.weltetia.app.mall.jplug.test;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.jd.plug.mysizeplug.Main;
import com.weltetia.app.mall.plug.framework.dynamicloader.PlugResources;

/**
 * Stand-in for the host app's test page, which the plug-in's own test.TestActivity opens: it
 * loads the plug-in, shows its page in android.R.id.primary and opens its floating button, as a
 * product page of the host would; it closes the button when it is destroyed.
 */
public class TestActivity extends FragmentActivity {
    private final Main plug = new Main();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlugResources.setHostContext(this);
        FrameLayout page = new FrameLayout(this);
        page.setId(android.R.id.primary);
        setContentView(page);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.primary, plug.getFragment(this, getIntent().getExtras()))
                .commit();
        plug.openSuspendedButton(this, 1);
    }

    @Override
    protected void onDestroy() {
        plug.closeSuspendedButton(this);
        super.onDestroy();
    }
}
