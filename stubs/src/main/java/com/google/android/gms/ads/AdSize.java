/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the ad unit id
 * (no network, no pictures, nothing tracked).
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
