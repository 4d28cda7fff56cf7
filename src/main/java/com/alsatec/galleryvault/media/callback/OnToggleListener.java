/*
 * Single callback that reports a toggle through one boolean argument named toHide.
 */
package com.alsatec.galleryvault.media.callback;

public interface OnToggleListener {
    public void onToggle(boolean toHide);
}
