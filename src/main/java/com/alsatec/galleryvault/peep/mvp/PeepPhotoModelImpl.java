/*
 * Wraps a StorIO SQLite instance over the peep_photo table, built once from the shared database
 * helper with put, get and delete resolvers registered for PeepPhoto. Reads come either as an Rx
 * stream of every row or as a blocking, capped query by state. Writes add or delete PeepPhoto
 * objects or bulk-set the state column, each returned as an Observable for the caller to subscribe
 * to.
 */
package com.alsatec.galleryvault.peep.mvp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.database.PeepPhotoCursorMapper;
import com.alsatec.galleryvault.peep.database.PeepPhotoDbHelper;
import com.alsatec.galleryvault.peep.database.PeepPhotoDeleteResolver;
import com.alsatec.galleryvault.peep.database.PeepPhotoPutResolver;

import java.util.List;

/**
 * Process-wide single model over the peep_photo table.
 */
public class PeepPhotoModelImpl {
    /**
     * StorIO facade used by every query here; set once by initDatabase during construction.
     */
    private com.pushtorefresh.storio.sqlite.StorIOSQLite database;
    private Context context;

    private static PeepPhotoModelImpl instance;

    /**
     * Lazily creates one shared instance under the class lock. The application context is used so
     * the singleton does not keep a passed-in Activity alive, and later calls ignore their context
     * argument.
     */
    public static synchronized PeepPhotoModelImpl getInstance(Context context){
        if (instance == null) {
            instance = new PeepPhotoModelImpl(context.getApplicationContext());
        }
        return instance;
    }

    public PeepPhotoModelImpl(Context context) {
        this.context = context;
        initDatabase(context);
    }

    /**
     * Registers the three PeepPhoto resolvers so that object-based put, get and delete calls know
     * how to map that class. The helper is itself fetched through its own getInstance.
     */
    private void initDatabase(Context context) {
        PeepPhotoDbHelper helper = PeepPhotoDbHelper.getInstance(context);
        database = com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(helper)
                .addTypeMapping(PeepPhoto.class, com.pushtorefresh.storio.sqlite.SQLiteTypeMapping
                        .<PeepPhoto>builder()
                        .putResolver(new PeepPhotoPutResolver())
                        .getResolver(new PeepPhotoCursorMapper())
                        .deleteResolver(new PeepPhotoDeleteResolver())
                        .build())
                .build();
    }

    /**
     * Returns every row, newest id first. StorIO's Rx get keeps observing the peep_photo table, so
     * a fresh list is emitted again after changes made through this StorIOSQLite instance, not
     * only once.
     */
    public rx.Observable<List<PeepPhoto>> loadAllPeepPhotos() {
        return database.get()
                .listOfObjects(PeepPhoto.class)
                .withQuery(com.pushtorefresh.storio.sqlite.queries.Query.builder()
                        .table("peep_photo")
                        .orderBy("_id DESC")
                        .build())
                .prepare()
                .asRxObservable();
    }

    /**
     * Load the newest {@link PeepPhoto}s with the given state, filling only
     * the origin path and the date added.
     *
     * @param state the state to match
     * @return the {@link PeepPhoto}s found
     */
    public List<PeepPhoto> loadPeepPhotosByState(int state){
        // Runs synchronously on the calling thread. At most four rows come back, highest _id
        // first, and only origin_path and date_added are selected, so every other field of the
        // returned objects keeps its default value.
        return database.get()
                .listOfObjects(PeepPhoto.class)
                .withQuery(com.pushtorefresh.storio.sqlite.queries.Query.builder()
                        .table("peep_photo")
                        .columns(new String[] {"origin_path","date_added"})
                        .limit(4)
                        .where("state =? ")
                        .whereArgs(new Object[] {state})
                        .orderBy("_id DESC")
                        .build())
                .withGetResolver(new com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver<PeepPhoto>() {
                    @Override
                    public PeepPhoto mapFromCursor(Cursor cursor) {
                        PeepPhoto peepPhoto = new PeepPhoto();
                        peepPhoto.setOriginPath(cursor.getString(cursor.getColumnIndex("origin_path")));
                        peepPhoto.setDateAdded(cursor.getLong(cursor.getColumnIndex("date_added")));
                        return peepPhoto;
                    }
                }).prepare()
                .executeAsBlocking();
    }

    public rx.Observable<com.pushtorefresh.storio.sqlite.operations.delete.DeleteResult> deletePeepPhoto(PeepPhoto peepPhoto) {
        return database.delete()
                .object(peepPhoto)
                .prepare()
                .asRxObservable();
    }

    public rx.Observable<com.pushtorefresh.storio.sqlite.operations.delete.DeleteResults<PeepPhoto>> deletePeepPhotos(List<PeepPhoto> peepPhotos) {
        return database.delete()
                .objects(peepPhotos)
                .prepare()
                .asRxObservable();
    }


    public rx.Observable<PutResult> addPeepPhoto(PeepPhoto peepPhoto) {
        Log.d("PeepPhotoModelImpl", "addPeepPhoto: peepPhoto=" + peepPhoto);
        return database.put()
                .object(peepPhoto)
                .prepare()
                .asRxObservable();
    }

    /**
     * Bulk update: the ContentValues hold only the new state, and the update query built below
     * always matches rows whose state is currently 0, whatever state is passed. Example:
     * updatePeepPhotoState(2) moves every state-0 row to state 2 and leaves rows with state 1
     * untouched.
     */
    public rx.Observable<PutResult> updatePeepPhotoState(int state) {
        Log.d("PeepPhotoModelImpl", "updatePeepPhoto: ");
        ContentValues values = new ContentValues();
        values.put("state",state);
        return database.put()
                .contentValues(values)
                .withPutResolver(new com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver<ContentValues>() {
                    @Override
                    protected com.pushtorefresh.storio.sqlite.queries.UpdateQuery mapToUpdateQuery(ContentValues data) {
                        return com.pushtorefresh.storio.sqlite.queries.UpdateQuery.builder()
                                .table("peep_photo")
                                .where("state =? ")
                                .whereArgs(0)
                                .build();
                    }

                    @Override
                    protected com.pushtorefresh.storio.sqlite.queries.InsertQuery mapToInsertQuery(ContentValues data) {
                        return null;
                    }

                    // The values are written as given, so the state column is the only one
                    // changed.
                    @Override
                    protected ContentValues mapToContentValues(ContentValues data) {
                        return data;
                    }

                })
                .prepare()
                .asRxObservable();
    }
}
