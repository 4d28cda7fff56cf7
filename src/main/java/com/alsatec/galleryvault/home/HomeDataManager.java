/*
 * Provides home screen data: the top home message as an Rx Observable and the albums table, which
 * is read through StorIO and written through the raw SQLiteDatabase. A single instance is created
 * on the first getInstance call. It holds the application context, the AlbumDatabaseHelper, and a
 * StorIOSQLite wrapper whose PrivacyAlbum mapping uses the Dao, CursorMapper and Updater classes.
 * Writes go around StorIO, so each write posts a change for the albums table to keep StorIO's
 * album observers current.
 */
package com.alsatec.galleryvault.home;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsatec.galleryvault.bean.homemsg.HomeMsgItem;
import com.alsatec.galleryvault.home.msg.HomeMsgManager;
import com.alsatec.galleryvault.home.msg.news.NewsUtils;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;
import com.alsatec.galleryvault.media.Photo.database.AlbumDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.database.PrivacyAlbumCursorMapper;
import com.alsatec.galleryvault.media.Photo.database.PrivacyAlbumDao;
import com.alsatec.galleryvault.media.Photo.database.PrivacyAlbumUpdater;
import com.alsatec.tools.home.msg.HomeMsgModel;

import com.pushtorefresh.storio.sqlite.Changes;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class HomeDataManager implements HomeContract.HomePresenter {


    private Context context;
    private AlbumDatabaseHelper dbHelper;
    private StorIOSQLite database;


    private static HomeDataManager instance;
    private HomeDataManager(Context context){
        // Storing the application context keeps the caller's activity out of this long-lived
        // instance.
        this.context=context.getApplicationContext();
        initDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the context from the first
     * call is the one kept, and later contexts are ignored.
     */
    public synchronized static HomeDataManager getInstance(Context context){
        if(instance==null){
            instance = new HomeDataManager(context);
        }
        return  instance;
    }



    private void initDatabase() {
        dbHelper = AlbumDatabaseHelper.getInstance(context);
        database = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(dbHelper)
                .addTypeMapping(PrivacyAlbum.class,
                        SQLiteTypeMapping.<PrivacyAlbum>builder()
                                .putResolver(new PrivacyAlbumDao(context))
                                .getResolver(new PrivacyAlbumCursorMapper(context))
                                .deleteResolver(new PrivacyAlbumUpdater(context)).build()
                ).build();
    }

    @Override
    public Observable<HomeMsgModel> getHomeMsg() {
        // Runs on each subscription. It emits the provider model for the top item's message type,
        // or null when there is no top item, and then completes.
        return Observable.create(new Observable.OnSubscribe<HomeMsgModel>() {
            @Override
            public void call(Subscriber<? super HomeMsgModel> subscriber) {
                HomeMsgItem msgItem = HomeMsgManager.getInstance(context).getTopItem();
                if (msgItem != null) {
                    subscriber.onNext(HomeMsgManager.getProvider(msgItem.getMsgType().intValue()).getModel());
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        });
    }



    @Override
    public Observable<List<PrivacyAlbum>> getAlbums() {
        // StorIO's observable emits the album rows ordered by _id ascending, and emits again after
        // each change notification for the albums table.
        return database.get().listOfObjects(PrivacyAlbum.class)
                .withQuery(Query.builder().table("albums").orderBy("_id ASC").build())
                .prepare()
                .asRxObservable();
    }



    @Override
    public int insertAlbum(PrivacyAlbum album) {
        int insertId = -1;
        ContentValues values = new ContentValues();
        values.put("album_name", album.getName());
        values.put("album_type", album.getType());
        values.put("album_default", Integer.valueOf(album.getDefault()));
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that long is
            // cast to int; without a helper the result stays -1.
            insertId = (int) db.insert("albums", null, values);
            // The insert bypassed StorIO, so this notification is what makes getAlbums subscribers
            // re-query.
            database.internal().notifyAboutChanges(Changes.newInstance("albums"));
        }
        Log.v("HomeDataManager", "insertAlbumsetToDB,album :" + album + ",insertId :" + insertId);
        return insertId;
    }

    @Override
    public void deleteAlbum(int id) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The id is an int, so the clause holds only a number. An id with no row deletes 0
            // rows, but the change is still posted.
            String where = "_id = " + id;
            int result  = db.delete("albums", where, null);
            database.internal().notifyAboutChanges(Changes.newInstance("albums"));
            Log.v("HomeDataManager", "delAlbumsetFromDB,id :" + id+",result:"+result);
        }
    }
    @Override
    public void readNews() {
        if (context != null) {
            NewsUtils.fetchNews(context);
        }
    }


}
