package models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a resource's data holds, by code: GUIBT (an MP3 URL), YOUVI (a YouTube video id), URLCHO
 * (a chords page) or URLTAB (a tabs page).
 */
public class ResourceType implements Parcelable {

    private String code;

    public ResourceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
    }

    protected ResourceType(Parcel in) {
        this.code = in.readString();
    }

    public static final Parcelable.Creator<ResourceType> CREATOR = new Parcelable.Creator<ResourceType>() {
        @Override
        public ResourceType createFromParcel(Parcel source) {
            return new ResourceType(source);
        }

        @Override
        public ResourceType[] newArray(int size) {
            return new ResourceType[size];
        }
    };
}
