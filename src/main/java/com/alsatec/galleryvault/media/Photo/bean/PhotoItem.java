package com.alsatec.galleryvault.media.Photo.bean;

/**
 * One photo of the device gallery: its file path and the folder it lies in.
 */
public class PhotoItem {

    private String path;
    private String folder;

    public PhotoItem(String path, String folder) {
        this.path = path;
        this.folder = folder;
    }

    public String getPath() {
        return path;
    }

    public String getFolder() {
        return folder;
    }
}
