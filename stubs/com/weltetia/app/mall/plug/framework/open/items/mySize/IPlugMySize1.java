package com.weltetia.app.mall.plug.framework.open.items.mySize;

import android.app.Activity;

/**
 * Stand-in for the host app's plug-in framework: the interface through which a host page opens
 * and closes the size plug-in's floating button.
 */
public interface IPlugMySize1 {
    void openSuspendedButton(Activity activity, int supportPlugType);

    void closeSuspendedButton(Activity activity);
}
