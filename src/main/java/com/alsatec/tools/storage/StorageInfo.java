/*
 * Parcelable description of one storage volume: path, label, removable and available flags, total
 * and free size. All six fields travel as one string array, and the Parcel constructor reads them
 * back by index, so the order in writeToParcel and in that constructor must stay the same.
 */
package com.alsatec.tools.storage;

import android.os.Parcel;
import android.os.Parcelable;

public final class StorageInfo implements Parcelable {
    private String path = "";
    private String label = "";
    private boolean removable = false;
    private boolean available = true;
    private Long totalSize = 0L;
    private Long freeSize = 0L;


    /**
     * Untyped Creator; createFromParcel and newArray forward to typed helpers so they produce
     * StorageInfo objects and arrays.
     */
    public static final Parcelable.Creator CREATOR = new android.os.Parcelable.Creator() {

        public StorageInfo fromParcel(Parcel in) {
            return new StorageInfo(in);
        }

        public StorageInfo[] newArrayOf(int size) {
            return new StorageInfo[size];
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayOf(size);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }
    };

    public StorageInfo(Parcel in) {
        // The length 6 must equal the number of strings written in writeToParcel.
        String[] data = new String[6];

        in.readStringArray(data);
        this.path = data[0];
        this.label = data[1];
        // parseBoolean yields true only for "true" (any case), which is what String.valueOf writes
        // for a true flag.
        this.removable = Boolean.parseBoolean(data[2]);
        this.available = Boolean.parseBoolean(data[3]);
        this.totalSize = Long.valueOf(data[4]);
        this.freeSize = Long.valueOf(data[5]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {this.path, this.label, String.valueOf(this.removable),
                String.valueOf(this.available), String.valueOf(this.totalSize),
                String.valueOf(this.freeSize)});
    }
}
