/*
 * Groups the interfaces that connect the media screens, presenters and data sources, with no code
 * of its own. The View interfaces list the actions a presenter offers to a screen, the DataSource
 * interfaces return their lists as RxJava Observables that callers subscribe to, and
 * AlbumVideoView, AlbumPhotoView and AlbumCallback are the callbacks through which results reach
 * the screens.
 */
package com.alsatec.galleryvault.media.mvp;

import rx.Observable;
import rx.Subscription;

import android.net.Uri;

import com.alsatec.galleryvault.media.Photo.bean.PhotoAlbum;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhotoAlbum;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.bean.VideoAlbum;

import java.util.ArrayList;
import java.util.List;

public class MediaContract {


    public interface ProgressView {

        void loadAlbums();

        void destroy();
    }

    public interface VideoView {

        void refreshVideos();

        void loadAlbums(String albumPath, String albumName);

        void onVideoClicked(PrivacyVideo video);

        void encryptVideos(List<PrivacyVideo> videos);

        void encryptVideosToAlbums(List<PrivacyVideo> videos);

        void deleteVideosFromVault(List<PrivacyVideo> videos);

        void restoreVideos(List<PrivacyVideo> videos);

        void shareVideos(List<PrivacyVideo> videos);

        void reencryptPlayedVideos(List<String> videoPaths);

        void clearAll();

        /**
         * Both video loaders return the rx Subscription, which the caller keeps so it can
         * unsubscribe and stop delivery when the screen goes away.
         */
        Subscription loadDeviceVideos();

        Subscription loadVideosOutsideAlbums();
    }

    public interface VideoDataSource {

        /**
         * Only the loaders are asynchronous; decryptForPlayback and decryptShareCopy return their
         * String directly, so the caller waits until the work is done.
         */
        Observable<List<PrivacyVideo>> loadDeviceVideos();

        Observable<List<PrivacyVideo>> loadVideosOutsideAlbums();

        Observable<List<PrivacyVideo>> loadDeviceVideosByPath(String path);

        Observable<List<PrivacyVideo>> searchVideos(String albumPath, String bucketName);

        String decryptForPlayback(PrivacyVideo video);

        String decryptShareCopy(PrivacyVideo video);

        /**
         * Encrypts again the files left decrypted in the video folder, moving share copies back to
         * their vault names.
         */
        void reencryptLeftoverFiles();
    }

    /**
     * Callbacks from VideoPrivacyPresenter to the video screens. onShowError gets the error
     * message; onShowComplete gets a tag naming what finished, such as "load_complete".
     */
    public interface AlbumVideoView {

        void onShowError(String message);

        void onShowComplete(String completeTag);

        void hideProgress();

        /**
         * AlbumVideoActivity fills its list from onVideosLoaded and leaves onAlbumsLoaded,
         * onVaultVideosLoaded and both Uri callbacks empty.
         */
        void onVideosLoaded(List<PrivacyVideo> list);

        void onAlbumsLoaded(List<VideoAlbum> list);

        void onVaultVideosLoaded(List<PrivacyVideo> list);

        void onUriReceived(Uri uri);

        void onUrisLoaded(List<Uri> list);

    }

    public interface PhotoView {

        void encryptPhotos(List<String> files);

        void encryptPhotosByFolder(List<String> files);

        /**
         * Takes an int viewId, as reloadViewPhotos and PhotoDataSource.loadPhotos do.
         */
        void encryptPhotosForView(List<String> files, int viewId);

        void loadAllPhotos();

        void deletePhotos(List<PrivacyPhoto> photos);

        void loadAlbums(String albumPath, String albumName);

        void reloadViewPhotos(int viewId);

        void sharePhotos(List<PrivacyPhoto> photos);

        void decryptPhotos(List<PrivacyPhoto> photos);

        void loadDevicePhotos();

        void reloadAllPhotos();

        void release();
    }

    public interface PhotoDataSource {

        /**
         * Emits plain path strings, while the other photo loaders emit PrivacyPhoto objects.
         */
        Observable<List<String>> loadDevicePhotoPaths();

        Observable<List<PrivacyPhoto>> loadPhotos(int viewId);

        Observable<List<PrivacyPhoto>> loadAllPhotos();

        Observable<List<PrivacyPhoto>> searchPhotos(String path, String albumName);

        String getDisplayPath(PrivacyPhoto photo);

        String getSharePath(PrivacyPhoto photo);

        void reencryptDecryptedFiles();
    }

    public interface AlbumCallback {

        void onPathsReady(List<String> paths);

        /**
         * Declared with ArrayList rather than List, so callers must pass an ArrayList.
         */
        void onAlbumsReady(ArrayList<PhotoAlbum> albums);

    }


    /**
     * Album photo screen callbacks; showProgress takes the same item count and message pair that
     * AlbumVideoActivity passes to its progress dialog.
     */
    public interface AlbumPhotoView {

        void showAlbumItems(List<PrivacyPhotoAlbum> albums);

        void showPhotoPaths(List<String> paths);

        void showPhotoList(List<PrivacyPhoto> dataList);

        void onShowComplete(String tag);

        void hideProgress();

        void showUris(List<Uri> uris);

        /**
         * The only album callback that carries a count; the others pass lists, a tag or nothing.
         */
        void showProgress(int total, String message);
    }
}
