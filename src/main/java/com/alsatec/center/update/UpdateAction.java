/*
 * Contract for carrying out an update: startUpdate begins it with a type and a listener, cancel
 * stops it, and the listener hears when an APK is ready and when the attempt has finished.
 */
package com.alsatec.center.update;

public interface UpdateAction {
    void startUpdate(UpdateInfo info, int type, ActionListener listener);
    void cancel();

    interface ActionListener {
        void onApkReady(String filePath);
        void onFinished();
    }
}
