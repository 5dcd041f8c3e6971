/*
 * A MediaContent subtype that adds an Artist and a vocals flag to the shared song fields.
 * Parceling first delegates to MediaContent for every inherited field, then appends the artist and
 * then the flag. Reading mirrors this exactly: the super constructor consumes the base fields, so
 * the extra fields are read from where the base data ends. Its own CREATOR yields GenericSong
 * instances, whereas the base CREATOR would build a plain MediaContent.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GenericSong extends MediaContent {


    private Artist artist;
    private boolean hasVocals;

    public GenericSong(int id, String title, ArrayList<Genre> genres, int level, MusicianType musicianType, boolean available, int timesPlayed, ArrayList<User> usersAddedAsFavorite, String createdAt, String updatedAt, ArrayList<Resource> resources, Artist artist, boolean hasVocals){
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
        // Booleans travel as one byte: 1 for true, 0 for false; reading treats any nonzero byte as
        // true.
        dest.writeByte(this.hasVocals ? (byte) 1 : (byte) 0);
    }

    /**
     * Calls super(in) before reading artist and hasVocals, matching the write order in
     * writeToParcel.
     */
    protected GenericSong(Parcel in) {
        super(in);
        this.artist = in.readParcelable(Artist.class.getClassLoader());
        this.hasVocals = in.readByte() != 0;
    }

    /**
     * Returns the data of the first resource whose type code equals GUIBT exactly
     * (case-sensitive), or "" if there is none; a non-null resource list is required.
     */
    public String getMP3Path(){
        String res="";
        for (int i=0;i<getResources().size();i++){
            if(getResources().get(i).getResourceType().getCode().equals("GUIBT")){
                res= res+getResources().get(i).getData();
                break;
            }
        }
        return res;
    }

    public static final Parcelable.Creator<GenericSong> CREATOR = new Parcelable.Creator<GenericSong>() {
        @Override
        public GenericSong createFromParcel(Parcel source) {
            return new GenericSong(source);
        }

        @Override
        public GenericSong[] newArray(int size) {
            return new GenericSong[size];
        }
    };
}
