/*
 * Defines the callbacks a screen implements to receive the photo list or an error message.
 */
package com.alsatec.galleryvault.peep.mvp;

import com.alsatec.galleryvault.peep.cache.PeepPhoto;

import java.util.List;

public interface PeepPhotoContract {

    interface PhotoView{
        void showPhotos(List<PeepPhoto> peepPhotos);

        void showError(String message);
    }
}
