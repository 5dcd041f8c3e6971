package models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The instrument a song or channel is for; its code is one of UserManager's instrument codes.
 */
public class MusicianType implements Parcelable {

    private String code;
    private String name;

    public MusicianType(String code, String name) {
        this.code = code;
        this.name = name;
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
        dest.writeString(this.name);
    }

    protected MusicianType(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<MusicianType> CREATOR = new Parcelable.Creator<MusicianType>() {
        @Override
        public MusicianType createFromParcel(Parcel source) {
            return new MusicianType(source);
        }

        @Override
        public MusicianType[] newArray(int size) {
            return new MusicianType[size];
        }
    };
}
