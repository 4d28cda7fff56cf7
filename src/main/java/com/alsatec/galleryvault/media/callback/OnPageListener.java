package com.alsatec.galleryvault.media.callback;

/**
 * Paging callback: a selected page index, or a request to reload.
 */
public interface OnPageListener {
    public void onPageSelected(int position);

    public void onRefresh();
}
