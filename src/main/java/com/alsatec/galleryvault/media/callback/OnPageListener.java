package com.alsatec.galleryvault.media.callback;

/**
 * Camera capture requests from a media view: take a photo for the given source view, or record a
 * video.
 */
public interface OnPageListener {
    public void capturePhoto(int fromView);

    public void captureVideo();
}
