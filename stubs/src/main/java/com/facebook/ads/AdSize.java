/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the placement id
 * (no network, no pictures, nothing tracked).
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(250);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
