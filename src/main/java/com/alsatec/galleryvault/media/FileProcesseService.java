/*
 * Runs the vault's batch jobs for photos and videos outside any screen. The start intent's action
 * picks one of four jobs: encrypt, decrypt, re-encrypt by path, or delete. Its "process_type"
 * extra, 100 for photos and 101 for videos, picks which manager does the file work. Each job posts
 * a "show_progress" ItemData on the default EventBus and runs its loop on an RxJava io thread, and
 * most jobs post "update_progress" for each emitted value. On the main thread the job then posts
 * "show_complete" or "show_error" and calls stopSelf. initManager runs before any job because the
 * job bodies use the photo or video manager fields directly.
 */
package com.alsatec.galleryvault.media;


import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.model.PrivacyPhotoManager;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.model.VideoModel;
import com.alsatec.galleryvault.util.ItemData;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileProcesseService extends Service {

    /**
     * Default EventBus, fetched once in the constructor so every job posts its ItemData events to
     * the same bus its listeners subscribe to.
     */
    private EventBus eventBus;
    /**
     * Set lazily by initManager for process type 100 and then reused by later starts of the same
     * service instance.
     */
    private PrivacyPhotoManager photoManager;
    /**
     * Set lazily by initManager for process type 101; it stays null while only photo jobs have
     * run.
     */
    private VideoModel videoManager;

    public FileProcesseService() {
        eventBus = EventBus.getDefault();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses any binding.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d("FileProcesseService", "onStartCommand");
        // A null intent or one without an action maps to "action_invalid", so the comparisons
        // below never compare against a null action.
        final String action = getActionOrDefault(intent);
        try {
            // The type is read before branching because initManager and every job switch on it; -1
            // matches neither photos nor videos.
            final int fragmentId = intent.getIntExtra("process_type", -1);
            initManager(fragmentId);
            // stopSelf only requests a stop; the branch chain below still runs, and
            // "action_invalid" matches none of its actions.
            if (TextUtils.equals(action, "action_invalid")) {
                stopSelf();
            }
            if (TextUtils.equals(action, "action_encrypt")) {
                encryptFiles(intent, fragmentId);
            } else if (TextUtils.equals(action, "action_decrypt")) {
                decryptFiles(intent, fragmentId);
            } else if (TextUtils.equals(action, "action_encrypt_play")) {
                encryptPaths(intent, fragmentId);
            } else if (TextUtils.equals(action, "action_decrypt_play")) {
                // nothing to do for decrypt-play
            } else if (TextUtils.equals(action, "action_delete")) {
                deleteFiles(intent, fragmentId);
            }
        } catch (Exception e) {
            // Exceptions thrown while a job is being set up are printed and swallowed here;
            // failures inside the Rx pipelines arrive in their own onError instead.
            e.printStackTrace();
        }
        // Returns the Service default restart mode; every job is asynchronous, so this returns
        // before the work is done.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Caches the manager singleton only for types 100 and 101; any other type leaves both fields
     * as they were.
     */
    private void initManager(int fragmentId) {
        switch (fragmentId) {
            case 100:
                if (photoManager == null) {
                    photoManager = PrivacyPhotoManager.getInstance(this);
                }
                break;
            case 101:
                if (videoManager == null) {
                    videoManager = VideoModel.getInstance(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts a "show_progress" event whose text comes from getProgressMessage, then hands type 100
     * to encryptPhotos; every other type is treated as videos. The video list is emitted as one
     * value, so the subscriber sees a single "update_progress" before completion.
     */
    private void encryptFiles(Intent intent, final int id) {
        final String processExtra = intent.getStringExtra("process_extra");
        String msgPrgress = getProgressMessage(id, intent.getAction());
        ItemData prgressData = new ItemData();
        prgressData.name = "show_progress";
        prgressData.value = msgPrgress;
        eventBus.post(prgressData);
        if (id == 100) {
            encryptPhotos(intent);
        } else {
            // Here "data_list" holds PrivacyVideo objects, while the photo branch reads URI
            // strings from the same extra.
            final ArrayList paths = intent.getParcelableArrayListExtra("data_list");
            Observable.just((Object) paths).subscribeOn(Schedulers.io()).map(new Func1() {
                @Override
                public Object call(Object o) {
                    ArrayList<PrivacyVideo> videos = (ArrayList<PrivacyVideo>) o;
                    for (PrivacyVideo video : videos) {
                        // For an album import the bucket name becomes the source file's parent
                        // directory, e.g. /sdcard/DCIM/Camera/a.mp4 gives bucket "Camera".
                        if (TextUtils.equals(processExtra, "video_album")) {
                            File file = new File(video.getSourcePath());
                            video.setBucketName(file.getParentFile().getName());
                        }
                        videoManager.encryptVideo(video);
                    }
                    // Rows are inserted in one batch only after encryptVideo returned for every
                    // video; an exception from any item skips the insert and goes to onError.
                    videoManager.insertVideos(videos);
                    return videos;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    // Runs on the main thread only after map finished without error, so MediaStore
                    // entries are dropped after encryptVideo and insertVideos returned for the
                    // whole list.
                    videoManager.deleteFromMediaStore(paths);
                    ItemData prgressData = new ItemData();
                    prgressData.name = "show_complete";
                    eventBus.post(prgressData);
                    stopSelf();
                }

                @Override
                public void onError(Throwable e) {
                    Log.d("xxx", "encryptFile error " + e);
                    ItemData prgressData = new ItemData();
                    prgressData.name = "show_error";
                    prgressData.value = e.toString();
                    eventBus.post(prgressData);
                    stopSelf();
                }

                @Override
                public void onNext(Object obj) {
                    ItemData prgressData = new ItemData();
                    prgressData.name = "update_progress";
                    eventBus.post(prgressData);
                }
            });
        }
    }

    /**
     * Builds a PrivacyPhoto from each URI string in "data_list", encrypts it and collects it,
     * inserts all rows at once, then on the main thread removes the collected photos from the
     * MediaStore.
     */
    private void encryptPhotos(Intent intent) {
        final String processExtra = intent.getStringExtra("process_extra");
        final int fromviewId = intent.getIntExtra("from_view", -1);
        Log.v("FileProcesseService", "encryptPhoto,fromviewId :" + fromviewId);
        final ArrayList paths = intent.getParcelableArrayListExtra("data_list");
        // Filled on the io thread and read in onCompleted on the main thread; onCompleted runs
        // only after map has returned, so the list is complete by then.
        final ArrayList<PrivacyPhoto> photos = new ArrayList<>();
        Observable.just((Object) paths).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                ArrayList<String> imagePaths = (ArrayList<String>) o;
                for (String imagePath : imagePaths) {
                    PrivacyPhoto photo = MediaHelper.buildPhotoFromUri(FileProcesseService.this, Uri.parse(imagePath));
                    // Same album rule as for videos: the bucket name is the parent directory name
                    // of the photo's source path.
                    if (TextUtils.equals(processExtra, "photo_album")) {
                        File file = new File(photo.getSourcePath());
                        photo.setBucketName(file.getParentFile().getName());
                    }
                    // The "from_view" extra, -1 when absent, is the album view the photo belongs
                    // to.
                    photo.setAlbumId(fromviewId);
                    photoManager.encryptPhoto(photo);
                    photos.add(photo);
                }
                photoManager.insertPhotos(photos);
                // Returns the input path list, so the single onNext posts one "update_progress"
                // for the whole batch.
                return imagePaths;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                photoManager.removeFromMediaStore(photos);
                ItemData prgressData = new ItemData();
                prgressData.name = "show_complete";
                eventBus.post(prgressData);
                stopSelf();
            }

            @Override
            public void onError(Throwable e) {
                Log.d("xxx", "encryptFile error " + e);
                ItemData prgressData = new ItemData();
                prgressData.name = "show_error";
                prgressData.value = e.toString();
                eventBus.post(prgressData);
                stopSelf();
            }

            @Override
            public void onNext(Object obj) {
                ItemData prgressData = new ItemData();
                prgressData.name = "update_progress";
                eventBus.post(prgressData);
            }
        });
    }

    /**
     * Decrypts photos or restores videos for every item of "data_list", then deletes their vault
     * rows in one batch. The progress event carries the item count in kind. Because the list is
     * emitted as one value, a single "update_progress" follows whatever that count is.
     */
    private void decryptFiles(Intent intent, final int fragmentId) {
        final ArrayList items = intent.getParcelableArrayListExtra("data_list");

        // Uses the decrypting text directly instead of going through getProgressMessage.
        String msgPrgress = getString(R.string.msg_decrypting);
        ItemData prgressData = new ItemData();
        prgressData.name = "show_progress";
        prgressData.value = msgPrgress;
        prgressData.kind = items.size();
        eventBus.post(prgressData);
        Observable.just((Object) items).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                switch (fragmentId) {
                    case 100:
                        ArrayList<PrivacyPhoto> photos = (ArrayList<PrivacyPhoto>) o;
                        for (PrivacyPhoto photo : photos) {
                            photoManager.decryptPhoto(photo);
                        }
                        // Rows are deleted only after decryptPhoto returned for every photo; an
                        // exception on any item skips this and reaches onError.
                        photoManager.deletePhotos(photos);
                        break;
                    case 101:
                        ArrayList<PrivacyVideo> videos = (ArrayList<PrivacyVideo>) o;
                        for (PrivacyVideo video : videos) {
                            videoManager.restoreVideo(video);
                        }
                        videoManager.deleteVideoRows(videos);
                        break;
                    default:
                        break;

                }
                // The value is only used to trigger onNext, which ignores it.
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                ItemData prgressData = new ItemData();
                prgressData.name = "show_complete";
                eventBus.post(prgressData);
                stopSelf();
            }

            @Override
            public void onError(Throwable e) {
                Log.d("xxx", "decryptFile error " + e);
                ItemData prgressData = new ItemData();
                prgressData.name = "show_error";
                prgressData.value = e.toString();
                eventBus.post(prgressData);
                stopSelf();
            }

            @Override
            public void onNext(Object obj) {
                ItemData prgressData = new ItemData();
                prgressData.name = "update_progress";
                eventBus.post(prgressData);
            }
        });
    }

    /**
     * Re-encrypts files named by plain path strings, with one emission per path. onNext posts
     * nothing, so only the completion or error event reaches the bus.
     */
    private void encryptPaths(Intent intent, final int fragmentId) {
        // each path is emitted on its own
        Observable.from(intent.getStringArrayListExtra("data_list")).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                String path = (String) o;
                // Photos use encryptPhotoPath and videos use reencryptVideoFile; any other type
                // does nothing for that path.
                switch (fragmentId) {
                    case 100:
                        photoManager.encryptPhotoPath(path);
                        break;
                    case 101:
                        videoManager.reencryptVideoFile(path);
                    default:
                        break;
                }

                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                ItemData prgressData = new ItemData();
                prgressData.name = "show_complete";
                eventBus.post(prgressData);
                stopSelf();
            }

            @Override
            public void onError(Throwable e) {
                Log.d("xxx", "encryptFile error " + e);
                ItemData prgressData = new ItemData();
                prgressData.name = "show_error";
                prgressData.value = e.toString();
                eventBus.post(prgressData);
                stopSelf();
            }

            @Override
            public void onNext(Object obj) {
            }
        });
    }

    /**
     * Deletes each item of "data_list" on the io thread, emitting the items one at a time so the
     * subscriber posts one "update_progress" per item. The vault rows are removed in one batch in
     * onCompleted, which runs only when every item was deleted without an exception.
     */
    private void deleteFiles(Intent intent, final int id) {
        final ArrayList items = intent.getParcelableArrayListExtra("data_list");

        String msgPrgress = getString(R.string.msg_deleting);
        ItemData itemData = new ItemData();
        itemData.name = "show_progress";
        itemData.value = msgPrgress;
        // kind carries the item count, e.g. three items give kind 3, followed by three
        // "update_progress" events.
        itemData.kind = items.size();
        eventBus.post(itemData);
        // each item is emitted on its own
        Observable.from(items).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object o) {
                switch (id) {
                    case 100:
                        PrivacyPhoto photo = (PrivacyPhoto) o;
                        photoManager.deletePhoto(photo);
                        break;
                    case 101:
                        PrivacyVideo video = (PrivacyVideo) o;
                        videoManager.deleteVideo(video);
                        break;
                    default:
                        break;

                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                switch (id) {
                    case 100:
                        // Runs on the main thread after all file deletions, with the same list the
                        // job started from.
                        photoManager.deletePhotos(items);
                        break;
                    case 101:
                        videoManager.deleteVideoRows(items);
                        break;
                    default:
                        break;
                }
                ItemData itemData = new ItemData();
                itemData.name = "show_complete";
                eventBus.post(itemData);
                stopSelf();
            }

            @Override
            public void onError(Throwable e) {
                Log.d("xxx", "decryptFile error " + e);
                ItemData prgressData = new ItemData();
                prgressData.name = "show_error";
                prgressData.value = e.toString();
                eventBus.post(prgressData);
                stopSelf();
            }

            @Override
            public void onNext(Object obj) {
                ItemData prgressData = new ItemData();
                prgressData.name = "update_progress";
                eventBus.post(prgressData);
            }
        });
    }

    /**
     * Gives "action_invalid" for a null intent or a missing action, so callers always get a
     * non-null string to compare.
     */
    private String getActionOrDefault(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            return intent.getAction();
        } else {
            return "action_invalid";
        }
    }

    /**
     * Picks the progress text from type and action. For type 100 or 101, "action_encrypt" gives
     * the encrypting text and "action_decrypt" the decrypting text. Any other combination gives an
     * empty string, e.g. type -1 gives "".
     */
    private String getProgressMessage(int fragmentId, String action) {
        String prgressMessage = "";
        switch (fragmentId) {
            case 100:
                if (TextUtils.equals(action, "action_encrypt")) {
                    prgressMessage = getString(R.string.msg_encrypting);
                } else if (TextUtils.equals(action, "action_decrypt")) {
                    prgressMessage = getString(R.string.msg_decrypting);
                }
                break;
            case 101:
                if (TextUtils.equals(action, "action_encrypt")) {
                    prgressMessage = getString(R.string.msg_encrypting);
                } else if (TextUtils.equals(action, "action_decrypt")) {
                    prgressMessage = getString(R.string.msg_decrypting);
                }
                break;
            default:
                break;
        }
        return prgressMessage;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
