package com.alsatec.galleryvault.media.Photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Photo record that moves between screens as a Parcelable and is stored as one row of the
 * "images" table.
 */
public class PrivacyPhoto implements Parcelable {
    private int id;
    /**
     * Home album tile the photo was hidden from, -1 for the main photo vault.
     */
    private int albumId;
    /**
     * Path of the photo file outside the vault, where a restore puts it back.
     */
    private String sourcePath;
    /**
     * Path of the photo's encrypted file inside the vault.
     */
    private String privatePath;
    private String title;
    private String mimeType;
    private String dateAdded;
    private String width;
    private String height;
    private byte[] thumbnailData;
    private int storageType;
    private String bucketName;

    public PrivacyPhoto() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public PrivacyPhoto(Parcel source) {
        id = source.readInt();
        albumId = source.readInt();
        sourcePath = source.readString();
        privatePath = source.readString();
        title = source.readString();
        mimeType = source.readString();
        dateAdded = source.readString();
        width = source.readString();
        height = source.readString();
        thumbnailData = source.createByteArray();
        storageType = source.readInt();
        bucketName = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(albumId);
        dest.writeString(sourcePath);
        dest.writeString(privatePath);
        dest.writeString(title);
        dest.writeString(mimeType);
        dest.writeString(dateAdded);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeByteArray(thumbnailData);
        dest.writeInt(storageType);
        dest.writeString(bucketName);
    }

    public static final Creator<PrivacyPhoto> CREATOR = new Creator<PrivacyPhoto>() {
        public PrivacyPhoto createFromParcel(Parcel source) {
            return new PrivacyPhoto(source);
        }

        public PrivacyPhoto[] newArray(int size) {
            return new PrivacyPhoto[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getPrivatePath() {
        return privatePath;
    }

    public void setPrivatePath(String privatePath) {
        this.privatePath = privatePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public byte[] getThumbnailData() {
        return thumbnailData;
    }

    public void setThumbnailData(byte[] thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
