/*
 * A Parcelable pair of a video id string and the User it belongs to, so that both can be passed
 * between Android components. Fields are written to and read from a Parcel in the same fixed
 * order: the id string first, then the nested User. Getters and setters expose both fields
 * directly, with no validation or copying.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

public class CompletedYoutubeVideo implements Parcelable {

    private String videoId;
    private User userCompleted;


    public CompletedYoutubeVideo(String videoId, User userCompleted) {
        this.videoId = videoId;
        this.userCompleted = userCompleted;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public User getUserCompleted() {
        return userCompleted;
    }

    public void setUserCompleted(User userCompleted) {
        this.userCompleted = userCompleted;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoId);
        dest.writeParcelable(this.userCompleted, 0);
    }

    /**
     * Used only by CREATOR; restores the nested User with User's own class loader so its CREATOR
     * can be found.
     */
    protected CompletedYoutubeVideo(Parcel in) {
        this.videoId = in.readString();
        this.userCompleted = in.readParcelable(User.class.getClassLoader());
    }

    public static final Parcelable.Creator<CompletedYoutubeVideo> CREATOR = new Parcelable.Creator<CompletedYoutubeVideo>() {
        @Override
        public CompletedYoutubeVideo createFromParcel(Parcel source) {
            return new CompletedYoutubeVideo(source);
        }

        @Override
        public CompletedYoutubeVideo[] newArray(int size) {
            return new CompletedYoutubeVideo[size];
        }
    };
}
