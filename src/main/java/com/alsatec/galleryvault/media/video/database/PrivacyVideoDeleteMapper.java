/*
 * Tells StorIO how to delete a PrivacyVideo from the local "videos" table: exactly one row,
 * matched on _id, with the id passed as a bound argument rather than placed in the SQL text.
 */
package com.alsatec.galleryvault.media.video.database;

import android.content.Context;

import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class PrivacyVideoDeleteMapper extends DefaultDeleteResolver<PrivacyVideo> {

    private Context context;

    public PrivacyVideoDeleteMapper(Context context) {
        this.context = context;
    }



    /**
     * Only the id counts. An object whose id is still the default 0 matches no row, because
     * autoincrement ids in SQLite start at 1.
     */
    @Override
    protected DeleteQuery mapToDeleteQuery(PrivacyVideo object) {
        return DeleteQuery
                .builder()
                .table("videos")
                .where("_id = ?")
                .whereArgs(object.getId())
                .build();
    }

}
