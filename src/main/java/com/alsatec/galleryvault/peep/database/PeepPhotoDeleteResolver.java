/*
 * Maps a PeepPhoto to a StorIO delete of the peep_photo row whose _id equals the object's id. A
 * photo that was never read back has id 0 and matches no autoincrement row.
 */
package com.alsatec.galleryvault.peep.database;

import com.alsatec.galleryvault.peep.cache.PeepPhoto;

public class PeepPhotoDeleteResolver extends com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver<PeepPhoto> {
    @Override
    protected com.pushtorefresh.storio.sqlite.queries.DeleteQuery mapToDeleteQuery(PeepPhoto object) {
        return com.pushtorefresh.storio.sqlite.queries.DeleteQuery.builder()
                .table("peep_photo")
                .where("_id = ? ")
                .whereArgs(Integer.valueOf(object.getId()))
                .build();
    }
}
