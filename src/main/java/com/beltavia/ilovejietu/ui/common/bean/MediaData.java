/*
 * Carries one picture or video's name, path, size and duration between screens as a Parcelable.
 * The parcel constructor reads the fields in the same order writeToParcel writes them, and CREATOR
 * rebuilds the object on the receiving side.
 */
package com.beltavia.ilovejietu.ui.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video handed to the media editor: its name, path, size in pixels and duration in ms.
 */
public class MediaData implements Parcelable {

    private String name;
    private String path;
    private int width;
    private int height;
    private long duration;

    /**
     * The empty constructor lets callers build the object and fill it through the setters.
     */
    public MediaData() {
    }

    /**
     * The read order must match writeToParcel exactly: name, path, width, height, duration; a
     * mismatch shifts every later field.
     */
    protected MediaData(Parcel in) {
        name = in.readString();
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects and arrays from a parcel.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it at the same place in the parcel constructor as well.
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
