/*
 * Plain data holder for one hidden photo. PeepPhotoCursorMapper fills it from a peep_photo row,
 * and PeepPhotoPutResolver turns it back into column values. PeepCache keeps these objects shared
 * in memory, so a setter called on a cached instance is seen by every holder of that instance.
 */
package com.alsatec.galleryvault.peep.cache;

import java.util.Arrays;

public class PeepPhoto {
    /**
     * Row key from the _id column. It stays 0 until the object is read back from the database,
     * because the put resolver never writes it.
     */
    private int id;
    private String displayName;
    private String originPath;
    private String privacyPath;

    /**
     * Stored as the thumbnail_data BLOB. The getter and setter pass this same array, not a copy,
     * so changing its bytes changes the photo's data.
     */
    private byte[] thumbnailData;

    private int state;
    /**
     * Boxed so it can hold null. A null value is stored as a null date_added column.
     */
    private Long dateAdded;

    private int coverColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getPrivacyPath() {
        return privacyPath;
    }

    public void setPrivacyPath(String privacyPath) {
        this.privacyPath = privacyPath;
    }

    public byte[] getThumbnailData() {
        return thumbnailData;
    }

    public void setThumbnailData(byte[] thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getCoverColor() {
        return coverColor;
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
    }

    @Override
    public String toString() {
        // Arrays.toString lists every thumbnail byte, so the string, and the put resolver's log
        // line that uses it, grows with the thumbnail size.
        return "PeepPhoto{" +
                "id=" + id +
                ", displayName='" + displayName + '\'' +
                ", originPath='" + originPath + '\'' +
                ", privacyPath='" + privacyPath + '\'' +
                ", thumbnailData=" + Arrays.toString(thumbnailData) +
                ", state=" + state +
                ", dateAdded=" + dateAdded +
                ", coverColor=" + coverColor +
                '}';
    }
}
