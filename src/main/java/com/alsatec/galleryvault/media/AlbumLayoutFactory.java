/*
 * Inflates album_layout without attaching it to the parent and returns its root cast to
 * AlbumLayout. createView hands out the same view through the HomeViewFactory interface.
 */
package com.alsatec.galleryvault.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.view.AlbumLayout;
import com.alsatec.tools.home.HomeViewFactory;

public class AlbumLayoutFactory implements HomeViewFactory {

    @Override
    public View createView(Context context, ViewGroup parent) {
        return createAlbumLayout(context, parent);
    }

    public AlbumLayout createAlbumLayout(Context context, ViewGroup parent) {
        return (AlbumLayout) LayoutInflater.from(context).inflate(R.layout.album_layout, parent, false);

    }
}
