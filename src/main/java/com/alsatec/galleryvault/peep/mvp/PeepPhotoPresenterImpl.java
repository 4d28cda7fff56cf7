/*
 * Sits between a PhotoView and the shared PeepPhotoModelImpl, turning model Observables into view
 * updates and file work. Database results are moved to the main thread before the view is called,
 * while file deletion after a single delete and decryption before display run on the io scheduler.
 * Deletes also update the in-memory PeepCache and redraw from it, falling back to a full reload
 * from the database on error. Every subscription except the state update is kept in a list so
 * release can end them when the view goes away.
 */
package com.alsatec.galleryvault.peep.mvp;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResult;
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResults;
import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alsatec.galleryvault.peep.cache.PeepCache;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PeepPhotoPresenterImpl {

    private PeepPhotoContract.PhotoView view;
    private PeepPhotoModelImpl model;
    /**
     * Holds each Subscription created by the tracked methods; release unsubscribes and empties it.
     * Entries are not removed when a stream finishes, so the list grows with each call until
     * release.
     */
    private List<Subscription> subscriptions;
    private Context context;
    private int pageIndex = 0;
    /**
     * Glide request manager bound to the constructor's context, reused by every displayPhoto load.
     */
    private RequestManager requestManager;

    public PeepPhotoPresenterImpl(Context context, PeepPhotoContract.PhotoView view) {
        this.context = context;
        this.view = view;
        model = PeepPhotoModelImpl.getInstance(context);
        subscriptions = new ArrayList<>();
        requestManager = Glide.with(context);
    }

    /**
     * Leaves view null, so with this form only methods that never reach the view can be used, such
     * as getPeepPhotosByState, updatePeepPhotos, addPeepPhoto and displayPeepPhoto.
     */
    public PeepPhotoPresenterImpl(Context context) {
        this.context = context;
        model = PeepPhotoModelImpl.getInstance(context);
        subscriptions = new ArrayList<>();
        requestManager = Glide.with(context);
    }

    /**
     * Load all peep photos from database.
     *
     * @return Subscription
     */
    public Subscription loadPeepPhotos() {
        Log.d("PeepPhotoPresenterImpl", "loadPeepPhotos: ");
        // debounce drops any list that is followed by another within 100 ms, so a burst of table
        // changes produces one view update carrying the latest list. Results are then moved to the
        // main thread before the view is touched.
        Subscription subscription = model.loadAllPeepPhotos()
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PeepPhoto>>() {
                    @Override
                    public void onCompleted() {
                        Log.d("PeepPhotoPresenterImpl", "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.showError(t.getMessage());
                        t.printStackTrace();
                    }

                    @Override
                    public void onNext(List<PeepPhoto> peepPhotos) {
                        Log.d("PeepPhotoPresenterImpl", "onNext: ");
                        view.showPhotos(peepPhotos);
                    }
                });
        subscriptions.add(subscription);
        return subscription;
    }

    /**
     * Set the given state on the {@link PeepPhoto}s whose state is 0.
     *
     * @param state the new state
     */
    public void updatePeepPhotos(int state) {
        Log.d("PeepPhotoPresenterImpl", "updatePeepPhotos: state=" + state);
        // Not added to subscriptions, so release does not cancel it. Failures are only logged and
        // nothing is reported to the view.
        model.updatePeepPhotoState(state)
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<PutResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.d("PeepPhotoPresenterImpl", "onError: Throwable=" + t);
                    }

                    @Override
                    public void onNext(PutResult result) {

                    }
                });
    }

    /**
     * Get {@link PeepPhoto} collection from database by state
     *
     * @param state  the state to match
     * @return peep photos collection
     */
    public List<PeepPhoto> getPeepPhotosByState(int state){
        // Blocking call on the caller's thread; returns up to four photos with only origin path
        // and date added set.
        return model.loadPeepPhotosByState(state);
    }

    /**
     * delete a {@link PeepPhoto} from database.
     *
     * @param peepPhoto the peep photo need delete.
     */
    public void deletePeepPhoto(final PeepPhoto peepPhoto) {
        // Order: the database row is removed first, then the file is deleted on the io scheduler,
        // then the cache and view are updated on the main thread. If deleteFile throws, the stream
        // errors, onCompleted is skipped and onError reloads the list from the database instead,
        // so the view matches the table even though the file may remain.
        Subscription subscription = model.deletePeepPhoto(peepPhoto)
                .observeOn(Schedulers.io())
                .map(new Func1<DeleteResult, PeepPhoto>() {
                    @Override
                    public PeepPhoto call(DeleteResult deleteResult) {
                        Log.d("PeepPhotoPresenterImpl", "call: deleteResult=" + deleteResult);
                        deleteFile(peepPhoto);
                        return peepPhoto;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PeepPhoto>() {
                    @Override
                    public void onCompleted() {
                        // The cache is trimmed and redrawn here rather than in onNext, so this
                        // happens only after both the row and the file are gone.
                        PeepCache.getInstance().removePhoto(peepPhoto);
                        view.showPhotos(PeepCache.getInstance().getPhotos());
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        loadPeepPhotos();
                    }

                    @Override
                    public void onNext(PeepPhoto peepPhoto) {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * delete {@link PeepPhoto} collection from database.
     *
     * @param peepPhotos the peep photo collection need delete.
     */
    public void deletePeepPhotos(final List<PeepPhoto> peepPhotos) {
        Log.d("PeepPhotoPresenterImpl", "deletePeepPhotos: ");
        // Unlike the single delete, the map step only passes the original list through. Files are
        // deleted later, on the main thread, in onCompleted.
        Subscription subscription = model.deletePeepPhotos(peepPhotos)
                .observeOn(Schedulers.io())
                .map(new Func1<DeleteResults<PeepPhoto>, List<PeepPhoto>>() {
                    @Override
                    public List<PeepPhoto> call(DeleteResults<PeepPhoto> deletedResult) {
                        return peepPhotos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PeepPhoto>>() {
                    @Override
                    public void onCompleted() {
                        // deleteFile throws on the first file it cannot remove, which ends the
                        // loop early, so later files in the list are not attempted. The exception
                        // is caught here so the cache and view are still cleared.
                        try {
                            deleteFiles(peepPhotos);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        // The whole cache is emptied, not only the deleted photos, and the view is
                        // handed null rather than an empty list, so PhotoView.showPhotos must
                        // accept null.
                        PeepCache.getInstance().clearPhotos();
                        view.showPhotos(null);
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.d("PeepPhotoPresenterImpl", "onError: ");
                        // A failed database delete redraws from a fresh database load instead of
                        // from the cache.
                        loadPeepPhotos();
                    }

                    @Override
                    public void onNext(List<PeepPhoto> peepPhotos) {
                        Log.d("PeepPhotoPresenterImpl", "onNext: peepPhotos=" + peepPhotos);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Ends every subscription made by this presenter, so no result reaches the view after it is
     * gone.
     */
    public void release() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
    }

    /**
     * add a {@link PeepPhoto} into database.
     *
     * @param peepPhoto the peep photo to add
     */
    public void addPeepPhoto(final PeepPhoto peepPhoto) {
        Log.d("PeepPhotoPresenterImpl", "addPeepPhoto: peepPhoto=" + peepPhoto);
        // The put result is observed on the main thread, so the file step in onNext also runs
        // there. The row is written first; if the put fails, onError only logs and the file is
        // left as it was. Calling release before onNext arrives skips the file step.
        Subscription subscription = model.addPeepPhoto(peepPhoto)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PutResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d("PeepPhotoPresenterImpl", "addPeepPhoto onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.d("PeepPhotoPresenterImpl", "addPeepPhoto onError: Throwable=" + t.getMessage());
                    }

                    @Override
                    public void onNext(PutResult putResult) {
                        Log.d("PeepPhotoPresenterImpl", "addPeepPhoto onNext: putResult=" + putResult.toString());
                        // the file is processed by the call inside this log statement
                        Log.d("PeepPhotoPresenterImpl", "addPeepPhoto onNext: encrypt=" +
                                FooterFileUtils.encryptAndMove(peepPhoto.getOriginPath(), null));
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * display the {@link PeepPhoto} by path
     *
     * @param path the file path need displayed.
     * @param target the {@link ImageView} target displays.
     */
    public void displayPeepPhoto(final String path, final ImageView target, final int width, final int height) {
        Log.d("PeepPhotoPresenterImpl", "displayPeepPhoto: path=" + path);
        // Starts from the path itself. The io hop keeps the encryption check and decryption off
        // the main thread, and the same path string is passed on, so Glide reads whatever file is
        // at that path after decryptFile returns. The Glide load is started back on the main
        // thread.
        Subscription subscription = Observable.just(path)
                .observeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String photoPath) {
                        Log.d("PeepPhotoPresenterImpl", "map call: s=" + photoPath);
                        if (FooterFileUtils.isEncrypted(photoPath)) {
                            FooterFileUtils.decryptFile(photoPath, null);
                        }
                        return photoPath;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String photoPath) {
                        Log.d("PeepPhotoPresenterImpl", "subscribe call: s=" + photoPath);
                        displayPhoto(photoPath, target, width, height);
                    }
                });
        subscriptions.add(subscription);
    }

    private void displayPhoto(String path, ImageView target, int width, int height) {
        Log.d("PeepPhotoPresenterImpl", "displayPhoto: path");
        try {
            // override resizes the bitmap to width by height, and DiskCacheStrategy.RESULT keeps
            // only the resized result in Glide's disk cache. Any exception while building or
            // starting the request is printed instead of reaching the Rx callback.
            requestManager.load(path)
                    .asBitmap()
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteFiles(List<PeepPhoto> peepPhotos) {
        Log.d("PeepPhotoPresenterImpl", "deleteFiles: peepPhotos=" + peepPhotos);
        // Stops at the first file deleteFile cannot remove, because the exception is not caught
        // inside the loop.
        for (PeepPhoto peepPhoto : peepPhotos) {
            deleteFile(peepPhoto);
        }
    }

    /**
     * Deletes the file at the origin path and throws if the delete fails; a file that is already
     * missing counts as deleted.
     */
    private void deleteFile(PeepPhoto peepPhoto) {
        File file = new File(peepPhoto.getOriginPath());
        boolean deleted = file.delete();
        Log.d("PeepPhotoPresenterImpl", "deleteFile: delete=" + deleted);
        if (!deleted && file.exists()) {
            throw new RuntimeException("delete file : " + file.getAbsolutePath() + " failed.");
        }
    }
}
