/*
 * Base model for a playable catalogue item: its metadata, the users who favorited it, and a list
 * of typed resources. Most helper methods scan resources in list order and pick the first entry
 * whose ResourceType code matches a fixed code. The has* and getGuitarBTURL/getYoutubeVideoId
 * helpers compare codes case-insensitively and tolerate a null list. The
 * getChordsUrl/getTabsUrl/getMP3Path helpers compare case-sensitively, require a non-null list and
 * return "" rather than null. Parceling writes fields in declaration order, and subclasses append
 * their own fields after calling through.
 */
package models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import backend.UserManager;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

public class MediaContent implements Parcelable {


    private int id;
    private String title;
    private ArrayList<Genre> genres;
    private int level;
    private MusicianType musicianType;
    private boolean available;
    private int timesPlayed;
    private ArrayList<User> usersAddedAsFavorite;
    /**
     * The JSON keys are snake_case, so these two fields are mapped explicitly; the other fields
     * use their Java names as keys.
     */
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    private ArrayList<Resource> resources;

    /**
     * Stores each argument by reference, so the caller's lists stay shared with this object.
     */
    public MediaContent(int id, String title, ArrayList<Genre> genres, int level, MusicianType musicianType, boolean available, int timesPlayed, ArrayList<User> usersAddedAsFavorite, String createdAt, String updatedAt, ArrayList<Resource> resources){
        this.id=id;
        this.title=title;
        this.genres=genres;
        this.level=level;
        this.musicianType=musicianType;
        this.available=available;
        this.timesPlayed=timesPlayed;
        this.usersAddedAsFavorite=usersAddedAsFavorite;
        this.createdAt=createdAt;
        this.updatedAt=updatedAt;
        this.resources=resources;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Genre> getGenres() {
        return genres;
    }

    public void setGenres(ArrayList<Genre> genres) {
        this.genres = genres;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public MusicianType getMusicianType() {
        return musicianType;
    }

    public void setMusicianType(MusicianType musicianType) {
        this.musicianType = musicianType;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getTimesPlayed() {
        return timesPlayed;
    }

    public void setTimesPlayed(int timesPlayed) {
        this.timesPlayed = timesPlayed;
    }

    public ArrayList<User> getUsersAddedAsFavorite() {
        return usersAddedAsFavorite;
    }

    public void setUsersAddedAsFavorite(ArrayList<User> usersAddedAsFavorite) {
        this.usersAddedAsFavorite = usersAddedAsFavorite;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public ArrayList<Resource> getResources() {
        return resources;
    }

    public void setResources(ArrayList<Resource> resources) {
        this.resources = resources;
    }

    /**
     * Returns false when UserManager reports no current user. Otherwise it matches on the id
     * value, not object identity, so a different User instance with the same id counts. In that
     * case usersAddedAsFavorite must be non-null.
     */
    public boolean isFavorite(Context c){
        boolean res=false;
        if(UserManager.getCurrentUser(c)!=null){
            User currentUser=UserManager.getCurrentUser(c);
            for (User u:usersAddedAsFavorite){
                if(currentUser.getId()==u.getId()){
                    res=true;
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Returns true on the first resource whose code matches GUIBT in any letter case; a null list
     * or an empty list gives false.
     */
    public boolean hasGuitarBackingTrack(){
        if(resources!=null){
            for (int i=0;i<resources.size();i++){
                if(resources.get(i).getResourceType().getCode().equalsIgnoreCase("GUIBT")){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

    /**
     * Same scan as hasGuitarBackingTrack, but it looks for the code YOUVI in any case.
     */
    public boolean hasYoutubeVideo(){
        if(resources!=null){
            for (int i=0;i<resources.size();i++){
                if(resources.get(i).getResourceType().getCode().equalsIgnoreCase("YOUVI")){
                    return true;
                }
            }
            return false;
        }else{
            return false;
        }
    }

    /**
     * Returns the data of the first resource coded GUIBT, ignoring case, or null when the list is
     * null or has no match, so callers must check for null.
     */
    public String getGuitarBTURL(){
        if(resources!=null){
            for (int i=0;i<resources.size();i++){
                if(resources.get(i).getResourceType().getCode().equalsIgnoreCase("GUIBT")){
                    return resources.get(i).getData();
                }
            }
            return null;
        }else{
            return null;
        }
    }

    /**
     * Like getGuitarBTURL, but it looks for the code YOUVI; it returns null when there is no match
     * or no list.
     */
    public String getYoutubeVideoId(){
        if(resources!=null){
            for (int i=0;i<resources.size();i++){
                if(resources.get(i).getResourceType().getCode().equalsIgnoreCase("YOUVI")){
                    return resources.get(i).getData();
                }
            }
            return null;
        }else{
            return null;
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        // Genres use the untyped list form, which records each element's class, while users and
        // resources use typed lists that rely on each element type's CREATOR.
        dest.writeList(this.genres);
        dest.writeInt(this.level);
        dest.writeParcelable(this.musicianType, 0);
        dest.writeByte(this.available ? (byte) 1 : (byte) 0);
        dest.writeInt(this.timesPlayed);
        dest.writeTypedList(this.usersAddedAsFavorite);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeTypedList(this.resources);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; subclasses call this first and then
     * read their own appended fields.
     */
    protected MediaContent(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        // readList fills an existing list rather than creating one, so the list must be allocated
        // before the call.
        this.genres = new ArrayList<Genre>();
        in.readList(this.genres, Genre.class.getClassLoader());
        this.level = in.readInt();
        this.musicianType = in.readParcelable(MusicianType.class.getClassLoader());
        this.available = in.readByte() != 0;
        this.timesPlayed = in.readInt();
        this.usersAddedAsFavorite = in.createTypedArrayList(User.CREATOR);
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.resources = in.createTypedArrayList(Resource.CREATOR);
    }

    /**
     * Always builds a base MediaContent; subclass data survives a round trip only through that
     * subclass's own CREATOR.
     */
    public static final Parcelable.Creator<MediaContent> CREATOR = new Parcelable.Creator<MediaContent>() {
        @Override
        public MediaContent createFromParcel(Parcel source) {
            return new MediaContent(source);
        }

        @Override
        public MediaContent[] newArray(int size) {
            return new MediaContent[size];
        }
    };

    /**
     * Returns the data of the first resource coded exactly URLCHO, or "" if none; unlike the has*
     * helpers, this throws if resources is null.
     */
    public String getChordsUrl(){
        String res="";
        for (int i=0;i<getResources().size();i++){
            if(getResources().get(i).getResourceType().getCode().equals("URLCHO")){
                res= res+getResources().get(i).getData();
                break;
            }
        }
        return res;
    }

    /**
     * Same lookup as getChordsUrl, but for the code URLTAB, returning "" when absent.
     */
    public String getTabsUrl(){
        String res="";
        for (int i=0;i<getResources().size();i++){
            if(getResources().get(i).getResourceType().getCode().equals("URLTAB")){
                res= res+getResources().get(i).getData();
                break;
            }
        }
        return res;
    }

    /**
     * A case-sensitive variant of getGuitarBTURL: with a code such as guibt, getGuitarBTURL finds
     * the entry but this returns "".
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

}
