/*
 * Inflates homeitem_media_layout without attaching it to the parent and casts its root to
 * MeidaLayout, returning it typed as HomeItemLayout. createView exposes the same view through
 * HomeViewFactory.
 */
package com.alsatec.galleryvault.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.view.MeidaLayout;
import com.alsatec.tools.home.HomeViewFactory;
import com.alsatec.tools.home.item.HomeItemLayout;

public class HomeMediaLayoutFactory implements HomeViewFactory {

    @Override
    public View createView(Context context, ViewGroup parent) {
        return createMediaLayout(context, parent);
    }

    public HomeItemLayout createMediaLayout(Context context, ViewGroup parent) {
        return (MeidaLayout) LayoutInflater.from(context).inflate(R.layout.homeitem_media_layout,
                parent, false);
    }
}
