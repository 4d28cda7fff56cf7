/*
 * Holds the metadata of one video in the vault: source and vault paths, names, MIME type, size,
 * duration, album bucket, storage type and an optional thumbnail. It can be passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the fields in
 * exactly the same order, so a field added to one has to go in at the same position in the other.
 * The database mappers fill it from cursor rows and turn it back into column values, and
 * VideoModel also builds it from MediaStore rows.
 */
package com.alsatec.galleryvault.media.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class PrivacyVideo implements Parcelable {
    private int type;
    private int id;
    private String sourcePath; // 视频源文件路径
    private String privacyPath; // 隐私空间视频文件存储路径
    private String title;
    private String displayName; // 显示名称
    private String mimeType;
    private String dateAdded;
    private String bucketName;
    /**
     * size and durations are boxed, but writeToParcel unboxes them with writeLong, so both must be
     * set before an instance is parceled.
     */
    private Long size;
    private Long durations;
    private byte[] thumbnailData;
    private int storageType;

    public PrivacyVideo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: two ints, seven strings, the
     * thumbnail array, storageType, then size and durations. Any mismatch shifts every later
     * field.
     */
    public PrivacyVideo(Parcel source) {
        type = source.readInt();
        id = source.readInt();
        sourcePath = source.readString();
        privacyPath = source.readString();
        title = source.readString();
        displayName = source.readString();
        mimeType = source.readString();
        dateAdded = source.readString();
        bucketName = source.readString();
        // createByteArray pairs with writeByteArray, which stores the length first, so a null
        // thumbnail is written and read back as null.
        thumbnailData = source.createByteArray();
        storageType = source.readInt();
        size = source.readLong();
        durations = source.readLong();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(id);
        dest.writeString(sourcePath);
        dest.writeString(privacyPath);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeString(dateAdded);
        dest.writeString(bucketName);
        dest.writeByteArray(thumbnailData);
        dest.writeInt(storageType);
        dest.writeLong(size);
        dest.writeLong(durations);
    }

    /**
     * The Android framework finds CREATOR by name when it rebuilds instances from a Parcel, so the
     * field has to stay public, static and final.
     */
    public static final Creator<PrivacyVideo> CREATOR = new Creator<PrivacyVideo>() {
        public PrivacyVideo createFromParcel(Parcel source) {
            return new PrivacyVideo(source);
        }

        public PrivacyVideo[] newArray(int size) {
            return new PrivacyVideo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getPrivacyPath() {
        return privacyPath;
    }

    public void setPrivacyPath(String privacyPath) {
        this.privacyPath = privacyPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * dateAdded has a setter but no getter; only parceling and toString read it.
     */
    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getDurations() {
        return durations;
    }

    public void setDurations(Long durations) {
        this.durations = durations;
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

    @Override
    public String toString() {
        // Prints the thumbnail with Arrays.toString, one number per byte, so a large thumbnail
        // makes very long log output.
        return "PrivacyVideo{" +
                "type=" + type +
                ", id=" + id +
                ", sourcePath='" + sourcePath + '\'' +
                ", privacyPath='" + privacyPath + '\'' +
                ", title='" + title + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", dateAdded='" + dateAdded + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", size=" + size +
                ", durations=" + durations +
                ", thumbnailData=" + Arrays.toString(thumbnailData) +
                ", storageType=" + storageType +
                '}';
    }
}
