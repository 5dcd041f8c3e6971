package models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lesson channel as the API lists it. The description and profile image come from the YouTube
 * Data API afterwards.
 */
public class YoutubeChannel implements Parcelable {

    private int id;
    private String channelId;
    private String name;
    private String description;
    private String profileImageURL;
    private Language language;
    private MusicianType musicianType;

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public Language getLanguage() {
        return language;
    }

    public MusicianType getMusicianType() {
        return musicianType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.channelId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.profileImageURL);
        dest.writeParcelable(this.language, 0);
        dest.writeParcelable(this.musicianType, 0);
    }

    protected YoutubeChannel(Parcel in) {
        this.id = in.readInt();
        this.channelId = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.profileImageURL = in.readString();
        this.language = in.readParcelable(Language.class.getClassLoader());
        this.musicianType = in.readParcelable(MusicianType.class.getClassLoader());
    }

    public static final Parcelable.Creator<YoutubeChannel> CREATOR = new Parcelable.Creator<YoutubeChannel>() {
        @Override
        public YoutubeChannel createFromParcel(Parcel source) {
            return new YoutubeChannel(source);
        }

        @Override
        public YoutubeChannel[] newArray(int size) {
            return new YoutubeChannel[size];
        }
    };
}
