package com.alsatec.galleryvault.applock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by AppLockBootService only to share its foreground notification id: the boot service and
 * this one go to the foreground under the same id, then this one leaves it, which removes the
 * notification while the boot service stays in the foreground.
 */
public class AppLockAccessibilityService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public Service getService() {
            return AppLockAccessibilityService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
