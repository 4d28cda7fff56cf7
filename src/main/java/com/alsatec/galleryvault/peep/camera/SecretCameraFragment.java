package com.alsatec.galleryvault.peep.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.peep.cache.PeepPhoto;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoPresenterImpl;
import com.alsatec.galleryvault.peep.unlock.SelectionListener;
import com.alsatec.galleryvault.peep.utils.PeepSettings;
import com.alsatec.galleryvault.peep.utils.WatermarkUtil;
import com.alsatec.galleryvault.util.PermissionUtils;
import com.alsatec.tools.storage.StorageUtils;

import java.io.File;

/**
 * The hidden break-in camera of the lock screens (@id/camera_fragment). The lock fragment reports
 * each wrong entry as onSelectionChanged(false, 1); when the count reaches the number chosen in
 * PeepSettings (2, 3 or 5) and auto-take is on, the front camera takes a photo. onSelectionChanged
 * (true, 2) takes it at once (the app-lock service counted the wrong entries). The photo gets the
 * watermark and is stored in the peep folder and database.
 */
public class SecretCameraFragment extends Fragment implements SelectionListener {

    private static final String TAG = "SecretCameraFragment";
    private static final int REQUEST_CAMERA = 3;

    private int[] peepTimesOptions = new int[]{2, 3, 5};
    private int wrongCount;
    private boolean pendingPhoto;
    private Camera camera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onSelectionChanged(boolean takeNow, int position) {
        Context context = getActivity();
        if (takeNow) {
            takePhoto();
        } else {
            wrongCount++;
            int times = peepTimesOptions[PeepSettings.getPeepTimes(context)];
            Log.d(TAG, "onSelectionChanged: wrongCount=" + wrongCount + " peepTimes=" + times);
            if (PeepSettings.isAutoTake(context) && wrongCount == times) {
                takePhoto();
            }
        }
    }

    private void takePhoto() {
        if (!PermissionUtils.hasCameraPermission(getActivity())) {
            pendingPhoto = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        try {
            camera = Camera.open(findFrontCamera());
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    releaseCamera();
                    savePhoto(data);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "takePhoto: " + e);
            releaseCamera();
        }
    }

    private int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void savePhoto(byte[] data) {
        Context context = getActivity();
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        WatermarkUtil watermarkUtil = new WatermarkUtil(context);
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Bitmap photo = watermarkUtil.addWatermark(source, watermark);
        File dir = new File(StorageUtils.getPeepDir());
        dir.mkdirs();
        long now = System.currentTimeMillis();
        File file = new File(dir, "peep_" + now + ".png");
        watermarkUtil.saveBitmap(photo, file);

        PeepPhoto peepPhoto = new PeepPhoto();
        peepPhoto.setDisplayName(file.getName());
        peepPhoto.setOriginPath(file.getPath());
        peepPhoto.setState(0);
        peepPhoto.setDateAdded(now);
        new PeepPhotoPresenterImpl(context).addPeepPhoto(peepPhoto);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && pendingPhoto) {
            pendingPhoto = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        }
    }

    @Override
    public void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
