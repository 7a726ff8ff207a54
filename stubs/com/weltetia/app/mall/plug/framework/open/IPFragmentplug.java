package com.weltetia.app.mall.plug.framework.open;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the host app's plug-in framework: the interface through which the host calls a
 * plug-in that shows a page.
 */
public interface IPFragmentplug {
    String getVersion();

    Fragment getFragment(Context context, Bundle bundle);

    String onInstall();

    String onUnstall();
}
