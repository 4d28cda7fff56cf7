package com.alsatec.tools.ad.ui;

/**
 * Lifecycle hooks that each ad view forwards to its ad objects.
 */
public interface AdViewInterface {

    void resume();
    void pasue();
    void destory();
    /**
     * if fineAdId is variable use it
     */
    void initFineAdData();
}
