/*
 * Declares the home screen view callbacks and the presenter operations behind them. Message and
 * album reads are returned as RxJava Observables, while album writes and news reading are direct
 * calls.
 */
package com.alsatec.galleryvault.home;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;
import com.alsatec.tools.home.msg.HomeMsgModel;

import java.util.List;

import rx.Observable;

public class HomeContract {
    public interface HomeView {
        void onHomeMsg(HomeMsgModel msgModel);

        void onAlbumsLoaded(List<PrivacyAlbum> data);

        void checkAlbumLayout();

    }

    public interface HomePresenter {
        Observable<HomeMsgModel> getHomeMsg();

        Observable<List<PrivacyAlbum>> getAlbums();

        int insertAlbum(PrivacyAlbum album);

         void deleteAlbum(int id);

        void readNews();

    }
}
