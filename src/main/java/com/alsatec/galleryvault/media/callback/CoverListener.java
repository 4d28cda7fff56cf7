/*
 * Callback that receives a cover as a bitmap or a color, or clears it.
 */
package com.alsatec.galleryvault.media.callback;

import android.graphics.Bitmap;

public interface CoverListener {
    void setCover(Bitmap bitmap);

    void setCoverColor(int color);

    void clear();
}
