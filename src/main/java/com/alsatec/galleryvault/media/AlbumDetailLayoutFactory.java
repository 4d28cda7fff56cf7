/*
 * Inflates album_layout_detail without attaching it to the parent and returns its root cast to
 * MediaViewImpl, so the cast fails at runtime if that layout's root is any other view type.
 */
package com.alsatec.galleryvault.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.mvp.MediaViewImpl;
import com.alsatec.tools.home.HomeViewFactory;

public class AlbumDetailLayoutFactory implements HomeViewFactory {

    @Override
    public View createView(Context context, ViewGroup parent) {
        return createMediaViewImpl(context, parent);
    }

    public MediaViewImpl createMediaViewImpl(Context context, ViewGroup parent) {
        return (MediaViewImpl) LayoutInflater.from(context).inflate(R.layout.album_layout_detail, parent, false);
    }
}
