/*
 * Entry point the host framework calls: it reports version 1.1, hands out a new SizePlugFragment
 * for each request, and passes the suspended-button open and close calls to the shared
 * FlowViewManager instance; the install and uninstall hooks do nothing and return null.
 */
package com.jd.plug.mysizeplug;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jd.plug.mysizeplug.fragment.SizePlugFragment;
import com.jd.plug.mysizeplug.view.FlowViewManager;
import com.weltetia.app.mall.plug.framework.open.IPFragmentplug;
import com.weltetia.app.mall.plug.framework.open.items.mySize.IPlugMySize1;

public class Main implements IPFragmentplug, IPlugMySize1 {
    private static final String TAG = "PlugMain";

    @Override
    public String getVersion() {
        return "1.1";
    }

    @Override
    public Fragment getFragment(Context context, Bundle bundle) {
        // A new fragment is built on every call, and the context and bundle arguments are not
        // used.
        return new SizePlugFragment();
    }

    @Override
    public void closeSuspendedButton(Activity activity) {
        // Removes both the button and its view, and drops late answers; the activity argument is
        // unused.
        FlowViewManager.getInstance().closeSuspendedButton();
    }

    @Override
    public void openSuspendedButton(Activity activity, int supportPlugType) {
        // Unlike close, open passes the activity on to the manager, together with the plug type.
        FlowViewManager.getInstance().openSuspendedButton(activity, supportPlugType);
    }

    @Override
    public String onInstall() {
        return null;
    }

    @Override
    public String onUnstall() {
        return null;
    }
}
