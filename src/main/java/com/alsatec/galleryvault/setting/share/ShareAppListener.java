/*
 * Callbacks from ShareAppDialog: an app was picked, or back closed it.
 */
package com.alsatec.galleryvault.setting.share;

import android.content.pm.ResolveInfo;

public interface ShareAppListener {
    void onAppSelected(ResolveInfo resolveInfo);

    void onDismissed();
}
