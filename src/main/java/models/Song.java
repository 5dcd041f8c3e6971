/*
 * A MediaContent subtype carrying an Artist and a vocals flag, with the same field layout and
 * parcel format as GenericSong. writeToParcel lets MediaContent write the shared fields first,
 * then appends artist and a one-byte hasVocals. The Parcel constructor reads in the same order
 * through super(in). Its CREATOR returns Song instances.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Song extends MediaContent{

    private Artist artist;
    private boolean hasVocals;

    public Song(int id, String title, ArrayList<Genre> genres, int level, MusicianType musicianType, boolean available, int timesPlayed, ArrayList<User> usersAddedAsFavorite, String createdAt, String updatedAt, ArrayList<Resource> resources, Artist artist, boolean hasVocals){
        super(id,title,genres,level,musicianType,available,timesPlayed,usersAddedAsFavorite,createdAt,updatedAt,resources);
        this.artist=artist;
        this.hasVocals=hasVocals;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public boolean isHasVocals() {
        return hasVocals;
    }

    public void setHasVocals(boolean hasVocals) {
        this.hasVocals = hasVocals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.artist, 0);
        dest.writeByte(this.hasVocals ? (byte) 1 : (byte) 0);
    }

    /**
     * The base fields must be consumed by super(in) before artist and the flag byte can be read.
     */
    protected Song(Parcel in) {
        super(in);
        this.artist = in.readParcelable(Artist.class.getClassLoader());
        this.hasVocals = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
