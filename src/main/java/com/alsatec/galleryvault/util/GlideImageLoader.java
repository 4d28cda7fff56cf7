package com.alsatec.galleryvault.util;

import android.content.Context;
import android.widget.ImageView;

import com.alsatec.tools.ad.FineAdImageLoadHelper;
import com.bumptech.glide.Glide;

/**
 * Loads ad pictures (icons, posters) into their views with Glide; set as the ad image helper by
 * FineApplication.
 */
public class GlideImageLoader implements FineAdImageLoadHelper {
    private static GlideImageLoader instance;
    private Context context;

    private GlideImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized GlideImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new GlideImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void loadImage(ImageView imageView, String adImgUrl) {
        Glide.with(context).load(adImgUrl).into(imageView);
    }
}
