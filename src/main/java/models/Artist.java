package models;

import android.os.Parcel;
import android.os.Parcelable;

public class Artist implements Parcelable {

    private int id;
    private String name;
    private String artistCover;

    public Artist(int id, String name, String artistCover) {
        this.id = id;
        this.name = name;
        this.artistCover = artistCover;
    }

    public String getName() {
        return name;
    }

    /**
     * URL of the artist's picture.
     */
    public String getArtistCover() {
        return artistCover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.artistCover);
    }

    protected Artist(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.artistCover = in.readString();
    }

    public static final Parcelable.Creator<Artist> CREATOR = new Parcelable.Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel source) {
            return new Artist(source);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
