package com.alsatec.galleryvault.home;

import a.i_2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.a.a.d.c_2;
import com.alsatec.galleryvault.bean.homemsg.HomeMsgItem;
import com.alsatec.galleryvault.home.msg.HomeMsgManager;
import com.alsatec.galleryvault.home.msg.news.NewsUtils;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;
import com.alsatec.galleryvault.media.Photo.database.AlbumDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.database.PrivacyAlbumCursorMapper;
import com.alsatec.galleryvault.media.Photo.database.PrivacyAlbumDao;
import com.alsatec.galleryvault.media.Photo.database.PrivacyAlbumUpdater;
import com.alsatec.tools.home.msg.HomeMsgModel;

import java.util.List;

public class HomeDataManager implements HomeContract.HomePresenter {


    private Context context;
    private AlbumDatabaseHelper dbHelper;
    private c_2 database;
   private com.a.a.a.c_2 contentResolverHelper;


    private static HomeDataManager instance;
    /**
     * Holds the application context, so the singleton does not keep an activity alive.
     */
    private HomeDataManager(Context context){
        this.context=context.getApplicationContext();
        initDatabase();
    }

    /**
     * Synchronized so that calls from more than one thread create only one instance.
     */
    public synchronized static HomeDataManager getInstance(Context context){
        if(instance==null){
            instance = new HomeDataManager(context);
        }
        return  instance;
    }



    private void initDatabase() {
        dbHelper = AlbumDatabaseHelper.getInstance(context);
        database = com.a.a.d.a.b_2.f()
                .a(dbHelper)
                .a(PrivacyAlbum.class,
                        com.a.a.d.b_2.d()
                                .a(new PrivacyAlbumDao(context))
                                .a(new PrivacyAlbumCursorMapper(context))
                                .a(new PrivacyAlbumUpdater(context)).a()
                ).a();

         contentResolverHelper = com.a.a.a.a.a_2.d().a(context.getContentResolver()).a();
    }

    @Override
    public a.c_2<HomeMsgModel> getHomeMsg() {
        // Emits exactly one value and then completes. The value is null when there is no top
        // message.
        return a.c_2.a(new a.c_2.a_2<HomeMsgModel>() {
            @Override
            public void call(i_2<? super HomeMsgModel> subscriber) {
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
    public a.c_2<List<PrivacyAlbum>> getAlbums() {
        // Albums are queried from the "albums" table in ascending _id order.
        return database.a().a(PrivacyAlbum.class)
                .a(com.a.a.d.c.c.j().a("albums").b("_id ASC").a())
                .a()
                .b();
    }



    @Override
    public int insertAlbum(PrivacyAlbum album) {
        // Returns -1 when there is no helper. db.insert also returns -1 on failure, and a row id
        // too large for an int is cut down by the cast.
        int insertId = -1;
        ContentValues values = new ContentValues();
        values.put("album_name", album.getName());
        values.put("album_type", album.getType());
        values.put("album_default", Integer.valueOf(album.getDefault()));
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            insertId = (int) db.insert("albums", null, values);
            if(db!=null){
                // This closes the database from the shared helper, so other users of the same
                // helper will need to open it again.
                db.close();
             }
        }
        Log.v("GifHeaderParser", "insertAlbumsetToDB,album :" + album + ",insertId :" + insertId);
        return insertId;
    }

    @Override
    public void deleteAlbum(int id) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The id is an int, so building it into the where string cannot add any other SQL.
            String where = "_id = " + id;
            int result  = db.delete("albums", where, null);
            if(db!=null){
                db.close();
             }
            Log.v("GifHeaderParser", "delAlbumsetFromDB,id :" + id+",result:"+result);
        }
    }
    @Override
    public void readNews() {
        if (context != null) {
            NewsUtils.fetchNews(context);
        }
    }


}
