package com.alsatec.galleryvault.media.mvp;

import reactive.ObservableFactory;
import reactive.Subscription;

import android.net.Uri;

import com.alsatec.galleryvault.media.Photo.bean.PhotoAlbum;
import com.alsatec.galleryvault.media.Photo.bean.PhotoAlbumItem;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.bean.VideoAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the view and data-source interfaces shared by the photo and video screens; this class
 * itself holds no state.
 */
public class MediaContract {


    public interface ProgressView {

        void showProgress();

        void hideProgress();
    }

    public interface VideoView {

        void refreshVideos();

        void showVideo(PrivacyVideo video);

        void showMessage(String msg, String activityID);

        void showVideos(List<PrivacyVideo> videos);

        void addVideos(List<PrivacyVideo> videos);

        void removeVideos(List<PrivacyVideo> videos);

        void updateVideos(List<PrivacyVideo> videos);

        void restoreVideos(List<PrivacyVideo> videos);

        void showAlbums(List<String> albums);

        void clearAll();

        Subscription getSourceAdapter();

        Subscription getTargetAdapter();
    }

    /**
     * Load methods return factories rather than lists, so nothing is read until a caller
     * subscribes.
     */
    public interface VideoDataSource {

        ObservableFactory<List<PrivacyVideo>> loadAllVideos();

        ObservableFactory<List<PrivacyVideo>> loadVideoAlbums();

        ObservableFactory<List<PrivacyVideo>> loadVideosInAlbum(String albumPath);

        ObservableFactory<List<PrivacyVideo>> searchVideos(String query, String albumPath);

        String getVideoName(PrivacyVideo video);

        String getVideoPath(PrivacyVideo video);

        /**
         * Called when the owning screen no longer needs the source, after which the load methods
         * should not be used.
         */
        void releaseVideoSource();
    }

    /**
     * Callbacks for the album video screen; activityID values let one view tell which screen a
     * completion or error belongs to.
     */
    public interface AlbumVideoView {

        void onShowError(String activityID);

        void onShowComplete(String activityID);

        void hideProgress();

        void onVideosLoaded(List<PrivacyVideo> list);

        void onAlbumsLoaded(List<VideoAlbum> list);

        void onVideosRemoved(List<PrivacyVideo> list);

        void onUriReceived(Uri uri);

        void onUrisLoaded(List<Uri> list);

    }

    public interface PhotoView {

        void showAlbums(List<String> data);

        void removeAlbums(List<String> albums);

        void showAlbumsAt(List<String> albums, int position);

        void clearSelection();

        void showPhotos(List<PrivacyPhoto> data);

        void showMessage(String msg, String activityID);

        void toggleSelection(int index);

        void removePhotos(List<PrivacyPhoto> photos);

        void addPhotos(List<PrivacyPhoto> photos);

        void showLoading();

        void hideLoading();

        void onDataEmpty();
    }

    /**
     * Photo counterpart of VideoDataSource, with the same deferred loading through factories.
     */
    public interface PhotoDataSource {

        ObservableFactory<List<String>> loadPhotoAlbums();

        ObservableFactory<List<PrivacyPhoto>> loadPhotos(int value);

        ObservableFactory<List<PrivacyPhoto>> loadAllPhotos();

        ObservableFactory<List<PrivacyPhoto>> searchPhotos(String key, String value);

        String getPhotoName(PrivacyPhoto photo);

        String getPhotoPath(PrivacyPhoto photo);

        void releasePhotoSource();
    }

    /**
     * Receives album results either as bare paths or as built PhotoAlbum objects.
     */
    public interface AlbumCallback {

        void onPathsReady(List<String> albums);

        void onAlbumsReady(ArrayList<PhotoAlbum> albums);

    }


    /**
     * Album photo screen callbacks; showProgress takes the same kind and message pair that
     * AlbumVideoActivity passes to its progress dialog.
     */
    public interface AlbumPhotoView {

        void showAlbumItems(List<PhotoAlbumItem> items);

        void removeAlbumItems(List<String> albumItems);

        void showPhotoList(List<PrivacyPhoto> dataList);

        void onShowComplete(String activityID);

        void hideProgress();

        void onUrisLoaded(List<Uri> uris);

        void showProgress(int index, String value);
    }
}
