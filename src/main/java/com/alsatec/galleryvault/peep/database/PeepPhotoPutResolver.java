package com.alsatec.galleryvault.peep.database;

import android.content.ContentValues;
import android.util.Log;

import com.alsatec.galleryvault.peep.cache.PeepPhoto;

public class PeepPhotoPutResolver extends com.a.a.d.b.c.a_2 {
    @Override
    protected ContentValues a(Object object) {
        return toContentValues((PeepPhoto) object);
    }

    @Override
    protected com.a.a.d.c.e b(Object object) {
        return buildIdQuery((PeepPhoto) object);
    }

    @Override
    protected com.a.a.d.c.b_2 c(Object object) {
        return buildTableQuery((PeepPhoto) object);
    }

    protected com.a.a.d.c.b_2 buildTableQuery(PeepPhoto peepPhoto) {
        return com.a.a.d.c.b_2.c().a("peep_photo").a();
    }

    protected com.a.a.d.c.e buildIdQuery(PeepPhoto peepPhoto) {
        return com.a.a.d.c.e.d().a("peep_photo")
                .a("_id = ? ")
                .a(Integer.valueOf(peepPhoto.getId())).a();
    }

    /**
     * The _id column is not put, so inserts get an autoincremented id rather than getId().
     * date_added may be null, which stores SQL NULL.
     */
    protected ContentValues toContentValues(PeepPhoto object) {
        Log.d("PeepPhotoPutResolver", "mapToContentValues: object=" + object);
        ContentValues values = new ContentValues();
        values.put("display_name", object.getDisplayName());
        values.put("origin_path", object.getOriginPath());
        values.put("private_path", object.getPrivacyPath());
        values.put("thumbnail_data", object.getThumbnailData());
        values.put("state", Integer.valueOf(object.getState()));
        values.put("date_added", object.getDateAdded());
        values.put("coverColor", Integer.valueOf(object.getCoverColor()));
        return values;
    }
}
