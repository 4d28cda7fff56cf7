/*
 * Contract for a source of the latest version: start begins a lookup whose outcome arrives through
 * ResultListener.onResult.
 */
package com.alsatec.center.update;

public interface VersionSource {
    void start();

    public interface ResultListener {
        void onResult(UpdateInfo info);
    }
}
