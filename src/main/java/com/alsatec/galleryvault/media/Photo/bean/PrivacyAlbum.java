package com.alsatec.galleryvault.media.Photo.bean;

/**
 * One row of the "albums" table: an album tile of the home screen. A default album (1) is built
 * in and cannot be deleted.
 */
public class PrivacyAlbum {

    private int id;
    private String name;
    private String type;
    private int albumDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDefault() {
        return albumDefault;
    }

    public void setDefault(int albumDefault) {
        this.albumDefault = albumDefault;
    }
}
