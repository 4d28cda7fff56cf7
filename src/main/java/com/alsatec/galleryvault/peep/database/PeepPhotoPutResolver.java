/*
 * Tells StorIO how to store a PeepPhoto in peep_photo. StorIO's default put runs the update keyed
 * by the photo's id first, and inserts into the table only when no row was updated.
 */
package com.alsatec.galleryvault.peep.database;

import android.content.ContentValues;
import android.util.Log;

import com.alsatec.galleryvault.peep.cache.PeepPhoto;

public class PeepPhotoPutResolver extends com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver<PeepPhoto> {
    @Override
    protected ContentValues mapToContentValues(PeepPhoto object) {
        return toContentValues(object);
    }

    @Override
    protected com.pushtorefresh.storio.sqlite.queries.UpdateQuery mapToUpdateQuery(PeepPhoto object) {
        return buildIdQuery(object);
    }

    @Override
    protected com.pushtorefresh.storio.sqlite.queries.InsertQuery mapToInsertQuery(PeepPhoto object) {
        // The insert query names only the table; the inserted columns come from toContentValues.
        return buildTableQuery(object);
    }

    protected com.pushtorefresh.storio.sqlite.queries.InsertQuery buildTableQuery(PeepPhoto peepPhoto) {
        return com.pushtorefresh.storio.sqlite.queries.InsertQuery.builder().table("peep_photo").build();
    }

    protected com.pushtorefresh.storio.sqlite.queries.UpdateQuery buildIdQuery(PeepPhoto peepPhoto) {
        // Matches the row by the object's id. An id of 0 matches no row, so the put falls through
        // to an insert.
        return com.pushtorefresh.storio.sqlite.queries.UpdateQuery.builder().table("peep_photo")
                .where("_id = ? ")
                .whereArgs(Integer.valueOf(peepPhoto.getId())).build();
    }

    protected ContentValues toContentValues(PeepPhoto object) {
        // Logs the whole object, including every thumbnail byte, on each put.
        Log.d("PeepPhotoPutResolver", "mapToContentValues: object=" + object);
        ContentValues values = new ContentValues();
        // _id is left out, so an insert gets a new autoincrement id and an update never changes
        // the key.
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
