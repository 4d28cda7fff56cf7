package com.alsatec.galleryvault.peep.mvp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.a.a.d.b.c.g;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.database.PeepPhotoCursorMapper;
import com.alsatec.galleryvault.peep.database.PeepPhotoDbHelper;
import com.alsatec.galleryvault.peep.database.PeepPhotoDeleteResolver;
import com.alsatec.galleryvault.peep.database.PeepPhotoPutResolver;

import java.util.List;

/**
 * Process-wide single model over the peep_photo table and the content resolver.
 */
public class PeepPhotoModelImpl {
    private com.a.a.d.c_2 database;
    private Context context;
    private com.a.a.a.c_2 resolver;

    private static PeepPhotoModelImpl instance;

    /**
     * Synchronized so two callers cannot build two instances; the application context is kept so
     * no activity is held by the singleton.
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

    private void initDatabase(Context context) {
        PeepPhotoDbHelper helper = PeepPhotoDbHelper.getInstance(context);
        database = com.a.a.d.a.b_2.f()
                .a(helper)
                .a(PeepPhoto.class, com.a.a.d.b_2
                        .d()
                        .a(new PeepPhotoPutResolver())
                        .a(new PeepPhotoCursorMapper())
                        .a(new PeepPhotoDeleteResolver())
                        .a())
                .a();

        resolver = com.a.a.a.a.a_2.d()
                .a(context.getContentResolver())
                .a();
    }

    public a.c_2<List<PeepPhoto>> loadAllPeepPhotos() {
        // Newest rows first, ordered by descending _id.
        return database.a()
                .a(PeepPhoto.class)
                .a(com.a.a.d.c.c.j()
                        .a("peep_photo")
                        .b("_id DESC")
                        .a())
                .a()
                .b();
    }

    /**
     * Load the newest {@link PeepPhoto}s with the given state, filling only
     * the origin path and the date added.
     *
     * @param state the state to match
     * @return the {@link PeepPhoto}s found
     */
    public List<PeepPhoto> loadPeepPhotosByState(int state){
        // Reads at most 4 rows and only two columns, so every other field of the returned objects
        // stays at its default.
        return database.a()
                .a(PeepPhoto.class)
                .a(com.a.a.d.c.c.j()
                        .a("peep_photo")
                        .a(new String[] {"origin_path","date_added"})
                        .a(4)
                        .a("state =? ")
                        .a(new Object[] {state})
                        .b("_id DESC")
                        .a())
                .a(new com.a.a.d.b.b.a_2<PeepPhoto>() {
                    // Maps only the two selected columns; reading any other column here would fail
                    // its index lookup.
                    @Override
                    public PeepPhoto b(Cursor cursor) {
                        PeepPhoto peepPhoto = new PeepPhoto();
                        peepPhoto.setOriginPath(cursor.getString(cursor.getColumnIndex("origin_path")));
                        peepPhoto.setDateAdded(cursor.getLong(cursor.getColumnIndex("date_added")));
                        return peepPhoto;
                    }
                }).a()
                .a();
    }

    /**
     * Deferred delete of one row; nothing runs until the result is subscribed.
     */
    public a.c_2<com.a.a.d.b.a.c> deletePeepPhoto(PeepPhoto peepPhoto) {
        return database.c()
                .a(peepPhoto)
                .a()
                .b();
    }

    public a.c_2<com.a.a.d.b.a.d<PeepPhoto>> deletePeepPhotos(List<PeepPhoto> peepPhotos) {
        return database.c()
                .a(peepPhotos)
                .a()
                .b();
    }


    /**
     * Deferred insert; nothing is written until the result is subscribed.
     */
    public a.c_2<g> addPeepPhoto(PeepPhoto peepPhoto) {
        Log.d("PeepPhotoModelImpl", "addPeepPhoto: peepPhoto=" + peepPhoto);
        return database.b()
                .a(peepPhoto)
                .a()
                .b();
    }

    /**
     * Changes only rows whose state is 0, so rows already given another state are left alone.
     */
    public a.c_2<g> updatePeepPhotoState(int state) {
        Log.d("PeepPhotoModelImpl", "updatePeepPhoto: ");
        ContentValues values = new ContentValues();
        values.put("state",state);
        return database.b()
                .a(values)
                .a(new com.a.a.d.b.c.a_2<ContentValues>() {
                    @Override
                    protected com.a.a.d.c.e b(ContentValues data) {
                        return com.a.a.d.c.e.d()
                                .a("peep_photo")
                                .a("state =? ")
                                .a(0)
                                .a();
                    }

                    @Override
                    protected com.a.a.d.c.b_2 c(ContentValues data) {
                        // No query is needed for this update, so none is supplied.
                        return null;
                    }

                    @Override
                    protected ContentValues a(ContentValues data) {
                        return data;
                    }

                })
                .a()
                .b();
    }
}
