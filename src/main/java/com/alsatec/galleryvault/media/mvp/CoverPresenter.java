/*
 * Loads a cover bitmap for the view and pushes it, with its dominant color, to a CoverListener.
 * updateCover clears the view, asks MediaCoverUtils for mode 0 when the media source is a
 * PhotoMvpBase and mode 1 otherwise, and sets the cover and color only when a bitmap comes back;
 * setMediaSource can swap the source between calls.
 */
package com.alsatec.galleryvault.media.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alsatec.galleryvault.media.Photo.PhotoMvpBase;
import com.alsatec.galleryvault.media.callback.CoverListener;
import com.alsatec.galleryvault.media.callback.OnUpdateListener;
import com.alsatec.galleryvault.media.util.MediaCoverUtils;
import com.alsatec.galleryvault.media.util.MediaHelper;

public class CoverPresenter {

    private OnUpdateListener mediaSource;
    private CoverListener coverView;


    public CoverPresenter(OnUpdateListener mediaSoucre, CoverListener mediaView) {
        this.mediaSource = mediaSoucre;
        this.coverView = mediaView;
    }

    public void setMediaSource(OnUpdateListener mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void updateCover(Context context){
        CoverInfo coverInfo = new CoverInfo();
        // Cleared before loading, so when no bitmap is found the view stays empty instead of
        // keeping an old cover.
        coverView.clear();
        if (mediaSource instanceof PhotoMvpBase) {
            // coverView must be a MediaViewImpl here or the cast throws ClassCastException; its
            // view ID picks which cover is fetched.
            coverInfo.bitmap = MediaCoverUtils.getCoverBitmap(context, 0, ((MediaViewImpl)coverView).getViewID());
        } else {
            coverInfo.bitmap = MediaCoverUtils.getCoverBitmap(context, 1, ((MediaViewImpl)coverView).getViewID());
        }
        Log.v("MediaPresenter", "ID :" + ((MediaViewImpl)coverView).getViewID()
                + ",coverInfo.bitmap:" + coverInfo.bitmap);

        if (coverInfo.bitmap != null) {
            coverInfo.color = MediaHelper.getDominantColor(coverInfo.bitmap);
            coverView.setCover(coverInfo.bitmap);
            coverView.setCoverColor(coverInfo.color);
        }
    }

    private class CoverInfo {
        Bitmap bitmap;
        int color;
        int count;

        @Override
        public String toString() {
            return "count = " + count + "  color = " + Integer.toHexString(color);
        }
    }
}
