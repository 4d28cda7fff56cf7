package com.alsatec.galleryvault.media.Photo.bean;

import java.util.List;

/**
 * Groups vault photos under an album name. It holds the list it is given without copying it.
 */
public class PrivacyPhotoAlbum {

    private String name;
    private List<PrivacyPhoto> photos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PrivacyPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PrivacyPhoto> photos) {
        this.photos = photos;
    }
}
