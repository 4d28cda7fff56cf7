/*
 * Loads the vault's private photos through a PhotoDataSource singleton and passes them to an
 * AlbumPhotoView on the Android main thread. The photo lists are filtered to entries whose files
 * still exist on disk, and the album list is grouped by parent directory. Encrypt, decrypt, delete
 * and play requests are not done here: they become intents to FileProcesseService, with an action
 * string, a process_type of 100 and the items under "data_list". Loads are tracked so release can
 * cancel them, and release also nulls the context and model, which makes later loads return early.
 * Thumbnails are resolved through the model and drawn with Glide.
 */
package com.alsatec.galleryvault.media.Photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;
import rx.Subscription;
import rx.Subscriber;
import rx.functions.Func1;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.FileProcesseService;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhotoAlbum;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.model.PrivacyPhotoManager;
import com.alsatec.galleryvault.media.mvp.MediaContract;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *
 * 私密相册
 */
public class PrivacyPhotoPresenter implements MediaContract.PhotoView {

    /**
     * Cleared by release; each loader and the service-starting methods check it before doing any
     * work.
     */
    private Context context;
    private MediaContract.AlbumPhotoView view;

    private MediaContract.PhotoDataSource model;
    /**
     * Every load is added to this list so release can cancel all of them. The list is never
     * pruned, so it grows by one entry per load until then.
     */
    private ArrayList<Subscription> subscriptions;
    /**
     * Created from the context in the constructor; release pauses its requests and drops it.
     */
    private RequestManager glideManager;
    /**
     * Zero means the width has not been read yet.
     */
    private int screenWidth = 0;

    public PrivacyPhotoPresenter(Context context, MediaContract.AlbumPhotoView view) {
        this.context = context;
        this.view = view;
        model = PrivacyPhotoManager.getInstance(context);
        subscriptions = new ArrayList<>();
        glideManager = Glide.with(context);
    }

    @Override
    public void loadDevicePhotos() {
        // After release the context and model are null, so every loader returns without doing
        // anything.
        if (context == null || model == null) {
            return;
        }
        // There is no map step, so the store's list goes to the view unchanged after a 300 ms
        // delay, on the main thread.
        Subscription subscription = model.loadDevicePhotoPaths()
                .delay(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                    @Override
                    public void onError(Throwable t) {
                        // On failure the progress indicator is hidden and null is passed, which
                        // lets the view clear its list. A successful load does not hide the
                        // progress indicator here.
                        view.hideProgress();
                        view.showPhotoPaths(null);
                        t.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void deliverPaths(List<String> paths) {
                        view.showPhotoPaths(paths);
                    }

                    @Override
                    public void onNext(Object obj) {
                        deliverPaths((List<String>) obj);
                    }
                });
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void loadAllPhotos() {
        if (context == null || model == null) {
            return;
        }
        // observeOn comes before map, so the file-existence checks in filterExisting run on the
        // main thread. On success, the view first gets the filtered list and then the
        // "load_complete" signal from onCompleted.
        Subscription subscription = model.loadAllPhotos()
                .delay(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1() {
                    @Override
                    public Object call(Object obj) {
                        return filterExisting((List) obj);
                    }

                    // Keeps a photo if either its private file or the copy at the private path
                    // plus the original extension still exists. For example, name "a.jpg" at
                    // "/v/x" checks "/v/x" and "/v/x.jpg". A name without a dot uses an empty
                    // extension, so only the private path is checked.
                    public ArrayList filterExisting(List<PrivacyPhoto> photos) {
                        ArrayList<PrivacyPhoto> existing = new ArrayList<>();
                        for (PrivacyPhoto photo : photos) {
                            File privFile = new File(photo.getPrivatePath());
                            String extension = photo.getSourcePath().lastIndexOf(".") < 0 ? "" : photo.getSourcePath().substring(photo.getSourcePath().lastIndexOf("."));
                            File shareFile = new File(photo.getPrivatePath() + extension);
                            // Logs the three values for every photo checked, at verbose level.
                            Log.v("PhotoPresenter", "privFile:" + privFile + ",mimeType:" + extension + ",shareFile:" + shareFile);
                            if (privFile.exists() || shareFile.exists()) {
                                existing.add(photo);
                            }
                        }
                        return existing;
                    }
                }).subscribe(new Subscriber() {
                    public void deliverPhotos(List<PrivacyPhoto> photoList) {
                        view.showPhotoList(photoList);
                    }

                    @Override
                    public void onNext(Object obj) {
                        deliverPhotos((List<PrivacyPhoto>) obj);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the view gets null and no "load_complete" signal, because
                        // RxJava does not call onCompleted after onError.
                        view.showPhotoList(null);
                        t.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                        view.onShowComplete("load_complete");
                    }
                });
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Returns the subscription so the caller can cancel this one view's load, or null once the
     * presenter has been torn down.
     */
    public Subscription loadViewPhotos(int viewId) {
        if (context == null || model == null) {
            return null;
        }
        // Uses the same delay, thread and existence filter as loadAllPhotos, but asks the model
        // only for the photos of the given view id.
        Subscription subscription = model.loadPhotos(
                viewId
        ).delay(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1() {
                    @Override
                    public Object call(Object obj) {
                        return filterExisting((List) obj);
                    }

                    public ArrayList filterExisting(List<PrivacyPhoto> photos) {
                        ArrayList<PrivacyPhoto> existing = new ArrayList<>();
                        for (PrivacyPhoto photo : photos) {
                            File privFile = new File(photo.getPrivatePath());
                            // For example, source "/sd/DCIM/b.png" with private path "/v/7" checks
                            // both "/v/7" and "/v/7.png".
                            String extension = photo.getSourcePath().lastIndexOf(".") < 0 ? "" : photo.getSourcePath().substring(photo.getSourcePath().lastIndexOf("."));
                            File shareFile = new File(photo.getPrivatePath() + extension);
                            Log.v("PhotoPresenter", "privFile:" + privFile + ",mimeType:" + extension + ",shareFile:" + shareFile);
                            if (privFile.exists() || shareFile.exists()) {
                                existing.add(photo);
                            }
                        }
                        return existing;
                    }
                })
                .subscribe(new Subscriber() {
                    public void deliverPhotos(List<PrivacyPhoto> photoList) {
                        view.showPhotoList(photoList);
                    }

                    @Override
                    public void onNext(Object obj) {
                        deliverPhotos((List<PrivacyPhoto>) obj);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.showPhotoList(null);
                        t.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                        view.onShowComplete("load_complete");
                    }
                });
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
        return subscription;
    }

    @Override
    public void loadAlbums(String albumPath, final String albumName) {
        if (context == null || model == null) {
            return;
        }
        // Here map runs before observeOn, so grouping into albums runs on the delay's scheduler,
        // and only the delivery runs on the main thread. albumName is passed on only to the
        // model's search.
        Subscription subscription = model.searchPhotos(
                albumPath, albumName
        ).delay(300L, TimeUnit.MILLISECONDS).map(new Func1() {
            @Override
            public Object call(Object obj) {
                return toAlbums((List) obj);
            }

            public List<PrivacyPhotoAlbum> toAlbums(List<PrivacyPhoto> photos) {
                // Each album is named after the last segment of its group key. For example, source
                // "/sd/DCIM/Camera/a.jpg" gives the key "/sd/DCIM/Camera" and the name "Camera".
                // Two different directories with the same last segment therefore give two albums
                // with the same name, and their order is unspecified.
                Map<String, List<PrivacyPhoto>> albums = groupByParent(photos);
                List<PrivacyPhotoAlbum> albumList = new ArrayList<>();
                for (String path : albums.keySet()) {
                    File parentFile = new File(path);
                    PrivacyPhotoAlbum album = new PrivacyPhotoAlbum();
                    album.setName(parentFile.getName());
                    album.setPhotos(albums.get(path));
                    albumList.add(album);
                }
                return albumList;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            public void deliverAlbums(List<PrivacyPhotoAlbum> albums) {
                view.showAlbumItems(albums);
            }

            @Override
            public void onNext(Object obj) {
                deliverAlbums((List<PrivacyPhotoAlbum>) obj);
            }

            @Override
            public void onError(Throwable t) {
                // Errors are only printed, and the view is not told about them.
                t.printStackTrace();
            }

            @Override
            public void onCompleted() {
            }
        });
        if (subscriptions != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void encryptPhotos(List<String> files) {
        // files must not be null, since size() is called on it; an empty list sends nothing. The
        // cast requires that the caller passes an ArrayList.
        if (files.size() > 0 && context != null) {
            Intent service = new Intent(context, FileProcesseService.class);
            service.putExtra("process_type", 100);
            service.putParcelableArrayListExtra("data_list",
                    (ArrayList) files);
            service.setAction("action_encrypt");
            context.startService(service);
        }
    }

    @Override
    public void encryptPhotosForView(List<String> files, int viewId) {
        if (files.size() > 0 && context != null) {
            Intent service = new Intent(context, FileProcesseService.class);
            service.putExtra("process_type", 100);
            // Tells the service which view the encrypted photos belong to.
            service.putExtra("from_view", viewId);
            service.putParcelableArrayListExtra("data_list",
                    (ArrayList) files);
            service.setAction("action_encrypt");
            context.startService(service);
        }
    }

    @Override
    public void encryptPhotosByFolder(List<String> files) {
        if (files.size() > 0 && context != null) {
            Intent service = new Intent(context, FileProcesseService.class);
            service.putExtra("process_type", 100);
            // This "photo_album" extra makes the service file each photo under an album named
            // after the folder it came from.
            service.putExtra("process_extra", "photo_album");
            service.putParcelableArrayListExtra("data_list",
                    (ArrayList) files);
            service.setAction("action_encrypt");
            context.startService(service);
        }
    }

    @Override
    public void deletePhotos(List<PrivacyPhoto> photoList) {
        // Null, empty or post-release input returns before any progress is shown.
        if (photoList == null || photoList.size() <= 0 || context == null) {
            return;
        }
        for (PrivacyPhoto photo : photoList) {
            // Clears the thumbnail data on the caller's own objects before they are put into the
            // intent, and the caller sees this change afterwards.
            photo.setThumbnailData(null);
        }
        // Progress starts at 0 and nothing in this method hides it. decryptPhotos, unlike this
        // method, shows no progress at all.
        view.showProgress(0, context.getString(R.string.msg_deleting));
        Intent service = new Intent(context, FileProcesseService.class);
        service.putExtra("process_type", 100);
        service.putParcelableArrayListExtra("data_list",
                (ArrayList) photoList);
        service.setAction("action_delete");
        context.startService(service);
    }

    @Override
    public void decryptPhotos(List<PrivacyPhoto> photoList) {
        if (photoList == null || photoList.size() <= 0 || context == null) {
            return;
        }
        for (PrivacyPhoto photo : photoList) {
            photo.setThumbnailData(null);
        }
        Intent service = new Intent(context, FileProcesseService.class);
        service.putExtra("process_type", 100);
        service.putParcelableArrayListExtra("data_list",
                (ArrayList) photoList);
        service.setAction("action_decrypt");
        context.startService(service);
    }

    @Override
    public void sharePhotos(List<PrivacyPhoto> photoList) {
        // Unlike the other actions there is no null check on the context, so calling this after
        // release can still reach context.getString if the model is set.
        if (photoList == null || photoList.size() <= 0) {
            return;
        }
        if (model == null) {
            return;
        }
        view.showProgress(0, context.getString(R.string.msg_sharing));
        final List<Uri> shared = new ArrayList<>();
        // The photos are emitted one by one, and observeOn moves each mapping to the io scheduler,
        // so getSharePath runs off the main thread. Each path is then turned into a file URI on
        // the main thread and added in order. The view gets the list only after all photos are
        // done.
        Observable.from(photoList).observeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object obj) {
                        return toSharePath((PrivacyPhoto) obj);
                    }

                    public String toSharePath(PrivacyPhoto photo) {
                        return model.getSharePath(photo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object obj) {
                        collectUri((String) obj);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After an error the collected URIs are never passed to the view, and no
                        // completion signal is sent.
                        t.printStackTrace();
                        view.hideProgress();
                    }

                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                        view.onShowComplete("restore_share_complete");
                        view.showUris(shared);
                    }

                    public void collectUri(String path) {
                        // Uri.fromFile gives a file-scheme URI for the path returned by the model.
                        shared.add(Uri.fromFile(new File(path)));
                    }
                });
    }

    /**
     * position is not used. screenWidth is cached on the first call, which needs a non-null
     * context.
     */
    public void displayThumbnail(final PrivacyPhoto photo, final ImageView imageView, final int position) {
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        // The display path is looked up on the io scheduler, and Glide is called on the main
        // thread. This subscription is not added to subscriptions, so release does not cancel it.
        Observable.just(photo).subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object obj) {
                        return toDisplayPath((PrivacyPhoto) obj);
                    }

                    public String toDisplayPath(PrivacyPhoto photo) {
                        return model.getDisplayPath(photo);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    public void loadInto(String path) {
                        // A null MIME type, or one without "gif", takes the normal image path.
                        if (photo.getMimeType() != null && photo.getMimeType().contains("gif")) {
                            loadGif(path, imageView);
                        } else {
                            loadImage(path, imageView);
                        }
                    }

                    @Override
                    public void onNext(Object obj) {
                        loadInto((String) obj);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void loadImage(String path, ImageView view) {
        try {
            // RESULT caches the transformed image on disk, not the source. The try block catches
            // anything Glide throws when the request starts, and only prints it.
            glideManager.load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGif(String path, ImageView view) {
        try {
            // asBitmap makes Glide decode a single still frame even for a GIF. This path skips
            // both the disk cache and the memory cache.
            glideManager.load(path)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void encryptForPlay(List<String> files) {
        // Unlike the other encrypt methods, this one accepts a null list, and it stores the paths
        // with putStringArrayListExtra.
        if (files != null && files.size() > 0 && context != null) {
            Intent service = new Intent(context, FileProcesseService.class);
            service.putExtra("process_type", 100);
            service.putStringArrayListExtra("data_list",
                    (ArrayList<String>) files);
            service.setAction("action_encrypt_play");
            context.startService(service);
        }
    }

    /**
     * Groups photos by the parent directory of their source path and falls back to the bucket name
     * when the path has no parent. Photos whose files are all missing are dropped. An empty or
     * null list gives an empty map.
     */
    private Map<String, List<PrivacyPhoto>> groupByParent(List<PrivacyPhoto> photos) {
        Map<String, List<PrivacyPhoto>> albums = new HashMap<>();
        if (photos == null || photos.isEmpty()) {
            return albums;
        }
        List<PrivacyPhoto> albumPhotos;
        for (PrivacyPhoto photo : photos) {
            String path = photo.getSourcePath();
            // skip photos whose private file and shared copy are both missing
            File privFile = new File(photo.getPrivatePath());
            if (!privFile.exists()) {
                // This runs only when the private file is gone; a path with no dot adds nothing.
                String extension = path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."));
                File shareFile = new File(photo.getPrivatePath() + extension);
                if (!shareFile.exists()) {
                    continue;
                }
            }
            // getParent returns null for a path with no separator, such as "pic.jpg".
            // TextUtils.isEmpty covers null and the empty string, and both fall back to the bucket
            // name.
            path = new File(path).getParent();
            if (TextUtils.isEmpty(path)) {
                path = photo.getBucketName();
            }
            albumPhotos = albums.get(path);
            if (albumPhotos == null) {
                albumPhotos = new ArrayList();
                albums.put(path, albumPhotos);
            }
            albumPhotos.add(photo);
        }
        return albums;
    }

    @Override
    public void reloadViewPhotos(final int viewId) {
        if (context == null || model == null) {
            return;
        }
        // The reencryptDecryptedFiles call runs on a background thread. The reload starts only in
        // onCompleted, so it always follows the re-encryption; an error skips the reload silently.
        Observable.just("checkAndLoad").subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object param) {
                        model.reencryptDecryptedFiles();
                        return param;
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object obj) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onCompleted() {
                        try {
                            // onCompleted runs on the io thread, since there is no observeOn, so
                            // loadViewPhotos is started from there. Its own observeOn still
                            // delivers to the view on the main thread. If release ran during the
                            // re-encryption, loadViewPhotos finds the context null and returns.
                            loadViewPhotos(viewId);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void reloadAllPhotos() {
        if (context == null || model == null) {
            return;
        }
        // Same re-encrypt-then-reload sequence as reloadViewPhotos, but it reloads all photos
        // instead of one view's photos.
        Observable.just("checkAndLoad").subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object param) {
                        // Blocks the io thread until the model's re-encryption returns, and only
                        // then is onCompleted called.
                        model.reencryptDecryptedFiles();
                        return param;
                    }
                })
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object obj) {

                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onCompleted() {
                        // loadAllPhotos checks the context and model again, so a release that
                        // happened meanwhile stops the reload.
                        loadAllPhotos();
                    }
                });
    }

    private void unsubscribeAll() {
        if (subscriptions != null) {
            // Subscriptions that have already finished are skipped, and only live ones are
            // cancelled.
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            // After this the list is null, so loads started later skip the add, and their
            // subscriptions are not tracked.
            subscriptions = null;
        }
    }

    @Override
    public void release() {
        // Pending loads are cancelled before the model and context are nulled, so no queued
        // delivery reaches the view after release.
        unsubscribeAll();
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
        if (glideManager != null) {
            // Pausing stops Glide requests that are still in flight for this presenter's context
            // before the reference is dropped.
            glideManager.pauseRequests();
            glideManager = null;
        }
        context = null;
        model = null;
    }
}
