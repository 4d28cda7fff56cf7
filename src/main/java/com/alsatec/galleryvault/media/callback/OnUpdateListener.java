/*
 * Single callback with no arguments; it tells the listener only that it fired.
 */
package com.alsatec.galleryvault.media.callback;

public interface OnUpdateListener {
    public void onUpdate();
}
