package com.alsatec.galleryvault.media.Photo.bean;

import java.util.List;

/**
 * A folder of the device gallery: its name, the paths of its photos and the path of the photo
 * shown as its cover. It holds the list it is given without copying it.
 */
public class PhotoAlbum {

    private String name;
    private List<String> photos;
    private String cover;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhotoPaths() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getCoverPath() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return photos.size();
    }
}
