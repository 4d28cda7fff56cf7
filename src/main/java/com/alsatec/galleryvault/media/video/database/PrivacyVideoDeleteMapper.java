package com.alsatec.galleryvault.media.video.database;

import android.content.Context;

import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;

/**
 * Supplies the delete query used when a PrivacyVideo is removed from the local "videos" table.
 */
public class PrivacyVideoDeleteMapper extends com.a.a.d.b.a.a_2<PrivacyVideo> {

    private Context context;

    public PrivacyVideoDeleteMapper(Context context) {
        this.context = context;
    }



    @Override
    protected com.a.a.d.c.a_2 a(PrivacyVideo object) {
        return com.a.a.d.c.a_2
                .d()
                .a("videos")
                .a("_id = ?")
                .a(object.getId())
                .a();
    }

}
