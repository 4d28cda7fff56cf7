package com.alsatec.tools.ad;

/**
 * Description: For splashAd listener
 */

public interface SplashAdListener {
    /**
     * Called when the splash ad is finished and the host should leave it.
     */
    void exitSplashAd();
}
