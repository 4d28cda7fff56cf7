/*
 * Drives the vault video screens by loading lists from the shared VideoModel repository through
 * RxJava streams and handing the results to the view on the main thread. Encrypt, delete, decrypt
 * and post-playback re-encrypt requests go to FileProcesseService as intents that carry
 * process_type 101 and an action naming the operation. Sharing and playback ask the repository for
 * a decrypted copy on an io thread and pass a file Uri back. The four load methods record their
 * subscriptions so that clearAll can cancel them. clearAll then nulls context and repository, and
 * the guards at the top of the other public methods turn later calls into no-ops.
 */
package com.alsatec.galleryvault.media.video.presenter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alsatec.galleryvault.media.FileProcesseService;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.bean.VideoAlbum;
import com.alsatec.galleryvault.media.video.model.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class VideoPrivacyPresenter implements MediaContract.VideoView {
    private Context context;
    /**
     * Each call into the view happens after an observeOn(mainThread) step, so the view can touch
     * its widgets directly.
     */
    private MediaContract.AlbumVideoView view;
    private MediaContract.VideoDataSource repository;
    /**
     * Filled by the load methods, then emptied and set to null by clearAll. After that the null
     * checks skip tracking, so new subscriptions are no longer recorded.
     */
    private ArrayList<Subscription> subscriptions;

    public VideoPrivacyPresenter(Context context, MediaContract.AlbumVideoView view) {
        this.context = context;
        this.view = view;
        // The repository is requested with the application context rather than the context that
        // was passed in.
        repository = VideoModel.getInstance(context.getApplicationContext());
        subscriptions = new ArrayList<>();
    }

    /**
     * Returns the subscription so the caller can cancel this one load. Returns null once clearAll
     * has run.
     */
    @Override
    public Subscription loadVideosOutsideAlbums() {
        if (repository == null) return null;
        // Results are delivered on the main thread; the view callbacks below rely on that. The
        // 300 ms delay is applied to every load in this class.
        Subscription subscription = repository.loadVideosOutsideAlbums()
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<PrivacyVideo>, ArrayList<PrivacyVideo>>() {
                    @Override
                    public ArrayList<PrivacyVideo> call(List<PrivacyVideo> privacyVideos) {
                        return filterExistingVideos(privacyVideos);
                    }

                    // Keeps a video only if its encrypted file exists, either at the bare privacy
                    // path or with the original file's extension appended. For a source of
                    // /sdcard/Movies/clip.mp4 and privacy path P, P is tried first, then P.mp4.
                    // Input order is kept, and because observeOn comes first, these checks run on
                    // the main thread.
                    public ArrayList<PrivacyVideo> filterExistingVideos(List<PrivacyVideo> videos) {
                        ArrayList<PrivacyVideo> filteredList = new ArrayList<>();
                        for (PrivacyVideo video : videos) {
                            File encVideo = new File(video.getPrivacyPath());
                            // lastIndexOf returns -1 when the original path has no ".", and
                            // extension is then empty, so only the bare encrypted path is checked.
                            String extension = video.getSourcePath().lastIndexOf(".") < 0 ? "" : video.getSourcePath().substring(video.getSourcePath().lastIndexOf("."));
                            if (encVideo.exists()) {
                                filteredList.add(video);
                            } else {// video or encoded file doesn't exist
                                File encVideoWithExt = new File(video.getPrivacyPath() + extension);
                                if (encVideoWithExt.exists()) {
                                    filteredList.add(video);
                                }
                            }
                        }
                        return filteredList;
                    }
                })
                .subscribe(new Subscriber<List<PrivacyVideo>>() {
                    @Override
                    public void onCompleted() {
                        // Under the Rx contract this runs after onNext and never after onError, so
                        // the completion message only follows a successful delivery.
                        view.onShowComplete("load_complete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view gets null rather than an empty list on failure, so
                        // onVaultVideosLoaded must accept null.
                        view.onVaultVideosLoaded(null);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<PrivacyVideo> videos) {
                        deliverVideos(videos);
                    }

                    public void deliverVideos(List<PrivacyVideo> videos) {
                        view.onVaultVideosLoaded(videos);
                    }
                });
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
        return subscription;
    }

    /**
     * Unlike loadVideosOutsideAlbums, this applies no file-existence filter and reports no
     * completion. The list reaches onVideosLoaded exactly as the repository emits it.
     */
    @Override
    public Subscription loadDeviceVideos() {
        if (repository == null) return null;
        Subscription subscription = repository.loadDeviceVideos()
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PrivacyVideo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the view first receives null, then the exception's message,
                        // which may itself be null.
                        view.onVideosLoaded(null);
                        view.onShowError(e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<PrivacyVideo> videos) {
                        deliverVideos(videos);
                    }

                    public void deliverVideos(List<PrivacyVideo> videos) {
                        view.onVideosLoaded(videos);
                    }
                });
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
        return subscription;
    }

    /**
     * take(1) is applied before the delay, so only the first list emitted for the folder reaches the
     * view.
     */
    public void loadVideosByPath(String path) {
        if (repository == null) return;
        // No subscription is returned, so this load can be cancelled only through clearAll.
        Subscription subscription = repository
                .loadDeviceVideosByPath(path)
                .take(1)
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PrivacyVideo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onVideosLoaded(null);
                        view.onShowError(e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<PrivacyVideo> videos) {
                        deliverVideos(videos);
                    }

                    public void deliverVideos(List<PrivacyVideo> videos) {
                        view.onVideosLoaded(videos);
                    }
                });
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void loadAlbums(String albumPath, String albumName) {
        if (context == null || repository == null) return;
        // Unlike the other loaders, the grouping step runs before the switch to the main thread. Its
        // file existence checks therefore run on whatever thread searchVideos emits on.
        Subscription subscription = repository.searchVideos(albumPath, albumName)
                .delay(300, TimeUnit.MILLISECONDS)
                .map(new Func1<List<PrivacyVideo>, List<VideoAlbum>>() {
                    @Override
                    public List<VideoAlbum> call(List<PrivacyVideo> videos) {
                        return buildAlbums(videos);
                    }

                    // Each folder key becomes one album named by its last path segment, so
                    // /sdcard/DCIM/Camera yields Camera. Albums follow the HashMap's key order,
                    // not the order of the input. Two folders ending in the same segment give two
                    // albums with the same name.
                    public List<VideoAlbum> buildAlbums(List<PrivacyVideo> allVideos) {
                        Map<String, List<PrivacyVideo>> groupedVideos = groupByFolder(allVideos);
                        List<VideoAlbum> videoAlbums = new ArrayList<>();
                        Set<String> keys = groupedVideos.keySet();
                        for (String key : keys) {
                            File sourceFolder = new File(key);
                            VideoAlbum album = new VideoAlbum();
                            album.setName(sourceFolder.getName());
                            // The album holds the same list object that groupByFolder built for
                            // that folder.
                            album.setVideos(groupedVideos.get(key));
                            videoAlbums.add(album);
                        }
                        return videoAlbums;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<VideoAlbum>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only reach the log. On failure the view gets no onAlbumsLoaded
                        // call at all, not even an empty one.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<VideoAlbum> videoAlbums) {
                        deliverAlbums(videoAlbums);
                    }

                    public void deliverAlbums(List<VideoAlbum> videoAlbums) {
                        view.onAlbumsLoaded(videoAlbums);
                    }
                });
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void encryptVideos(List<PrivacyVideo> videos) {
        // Encryption is done by FileProcesseService rather than here. The list must really be an
        // ArrayList of Parcelable items, or the cast throws ClassCastException.
        if (videos == null || videos.isEmpty() || context == null) {
            return;
        }
        // All service requests share process_type 101 and the data_list key. Only the action
        // string, plus process_extra for albums, tells encrypt, delete, decrypt and
        // encrypt-after-playback apart.
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 101);
        intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
        intent.setAction("action_encrypt");
        context.startService(intent);
    }

    @Override
    public void encryptVideosToAlbums(List<PrivacyVideo> videos) {
        // Same guards as encryptVideos: a null or empty list, or a cleared context, sends nothing.
        if (videos == null || videos.isEmpty() || context == null) {
            return;
        }
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 101);
        // The same request as encryptVideos, plus process_extra "video_album". The service tells
        // the two apart only by that extra.
        intent.putExtra("process_extra", "video_album");
        intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
        intent.setAction("action_encrypt");
        context.startService(intent);
    }

    @Override
    public void deleteVideosFromVault(List<PrivacyVideo> videos) {
        if (videos == null || videos.size() <= 0 || context == null) {
            return;
        }

        // Thumbnail data is cleared on the caller's own objects before they are parcelled. The
        // intent therefore carries no thumbnails, and the caller's items keep none afterwards.
        for (PrivacyVideo video : videos) {
            video.setThumbnailData(null);
        }
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 101);
        intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
        intent.setAction("action_delete");
        context.startService(intent);
    }

    @Override
    public void restoreVideos(List<PrivacyVideo> videos) {
        if (videos == null || videos.isEmpty() || context == null) {
            return;
        }
        // As in deleteVideosFromVault, thumbnails are stripped from the caller's objects before
        // parcelling. This request differs only in its action_decrypt action.
        for (PrivacyVideo video : videos) {
            video.setThumbnailData(null);
        }
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 101);
        intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
        intent.setAction("action_decrypt");
        context.startService(intent);
    }

    @Override
    public void shareVideos(List<PrivacyVideo> videos) {
        if (videos == null || videos.isEmpty() || repository == null) {
            return;
        }
        // Filled on the main thread by onNext and read only in onCompleted. The view therefore
        // receives every Uri at once, in input order, after all copies are made.
        final List<Uri> uris = new ArrayList<>();
        // Here the io scheduler is given with observeOn, whereas the other streams use subscribeOn.
        Observable.from(videos)
                .observeOn(Schedulers.io())
                .map(new Func1<PrivacyVideo, String>() {
                    @Override
                    public String call(PrivacyVideo video) {
                        return resolveSharePath(video);
                    }

                    public String resolveSharePath(PrivacyVideo video) {
                        return repository.decryptShareCopy(video);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted fires once, after every item has been mapped, so the
                        // progress indicator is hidden before the Uri list is handed over.
                        view.hideProgress();
                        view.onShowComplete("restore_share_complete");
                        view.onUrisLoaded(uris);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the progress indicator is hidden, but no completion message
                        // is shown and the Uris gathered so far are not delivered.
                        e.printStackTrace();
                        view.hideProgress();
                    }

                    @Override
                    public void onNext(String s) {
                        addUri(s);
                    }

                    public void addUri(String path) {
                        uris.add(Uri.fromFile(new File(path)));
                    }
                });
    }

    @Override
    public void onVideoClicked(PrivacyVideo video) {
        // repository is not checked here. After clearAll, decryptForPlayback throws inside the
        // stream, and the empty onError swallows it.
        if (video == null || context == null) {
            return;
        }
        // Decryption runs on an io thread and the resulting path becomes a file Uri on the main
        // thread. This subscription is not recorded, so clearAll does not cancel it and the view
        // may still receive the Uri.
        Observable.just(video)
                .subscribeOn(Schedulers.io())
                .map(new Func1<PrivacyVideo, String>() {
                    @Override
                    public String call(PrivacyVideo video) {
                        return resolvePlaybackPath(video);
                    }

                    public String resolvePlaybackPath(PrivacyVideo video) {
                        return repository.decryptForPlayback(video);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        deliverUri(s);
                    }

                    public void deliverUri(String path) {
                        view.onUriReceived(Uri.fromFile(new File(path)));
                    }
                });
    }

    @Override
    public void reencryptPlayedVideos(List<String> videoPaths) {
        if (videoPaths == null || videoPaths.isEmpty() || context == null) {
            return;
        }
        Intent intent = new Intent(context, FileProcesseService.class);
        intent.putExtra("process_type", 101);
        // Unlike the other requests, data_list holds plain path strings here, and the list must be
        // an ArrayList for this cast to succeed.
        intent.putStringArrayListExtra("data_list", (ArrayList<String>) videoPaths);
        intent.setAction("action_encrypt_play");
        context.startService(intent);
    }

    @Override
    public void refreshVideos() {
        if (repository == null) {
            return;
        }
        // The one-item stream only moves reencryptLeftoverFiles off the caller's thread. Reloading
        // starts in onCompleted, so it waits for the check to finish.
        Observable.just("checkAndLoad")
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String string) {
                        // The mapped value is returned unchanged. If reencryptLeftoverFiles
                        // throws, the empty onError swallows it and no reload happens.
                        repository.reencryptLeftoverFiles();
                        return string;
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // There is no observeOn here, so loadVideosOutsideAlbums is called on the
                        // worker thread. It also reads repository again, which may be null by then.
                        loadVideosOutsideAlbums();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * Videos whose encrypted file is missing under both name forms are skipped, as in the filter
     * of loadVideosOutsideAlbums. A video whose original path has no parent is grouped under its
     * bucket name instead.
     */
    private Map<String, List<PrivacyVideo>> groupByFolder(List<PrivacyVideo> videos) {
        Map<String, List<PrivacyVideo>> results = new HashMap<>();
        // A null or empty input gives an empty map, and buildAlbums then emits an empty album list
        // to the view.
        if (videos == null || videos.isEmpty()) return results;
        for (PrivacyVideo video : videos) {
            String path = video.getSourcePath();
            File encVideo = new File(video.getPrivacyPath());
            if (!encVideo.exists()) {// video or encoded file doesn't exist
                // This is reached only when the bare encrypted file is missing. An original path
                // without "." adds nothing.
                String extension = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
                File encVideoWithExt = new File(video.getPrivacyPath() + extension);
                if (!encVideoWithExt.exists()) {// video or encoded file doesn't exist
                    continue;
                }
            }
            // Example: /sdcard/Movies/a.mp4 and /sdcard/Movies/b.mp4 share the key /sdcard/Movies,
            // and each folder's list keeps the input order.
            String parent = new File(path).getParent();
            if (TextUtils.isEmpty(parent)) {
                parent = video.getBucketName();
            }
            List<PrivacyVideo> folderVideos = results.get(parent);
            if (folderVideos == null) {
                folderVideos = new ArrayList<>();
                results.put(parent, folderVideos);
            }
            folderVideos.add(video);
        }
        return results;
    }

    //取消订阅
    private void unsubscribeAll() {
        if (subscriptions != null) {
            // Subscriptions that are already finished or cancelled are skipped. The list itself is
            // left intact here and is emptied by clearAll.
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    @Override
    public void clearAll() {
        unsubscribeAll();
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
        // Only context and repository are released. The view stays set, so streams that were never
        // recorded, such as sharing, playback and the refresh check, can still reach it after this
        // point.
        this.context = null;
        this.repository = null;
    }

}
