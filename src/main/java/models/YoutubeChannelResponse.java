/*
 * Gson-mapped shape of a YouTube channel list response: each item carries an id, a snippet with
 * title, description and thumbnail, and the id of the channel's uploads playlist.
 */
package models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YoutubeChannelResponse {

    public ArrayList<ChannelInfo> items;

    public class ChannelInfo{
        public String id;
        public Snippet snippet;
        public ContentDetails contentDetails;
    }

    public class Snippet{
        public String title;
        public String description;
        public Thumbnails thumbnails;
    }

    public class Thumbnails{
        /**
         * The JSON key default is a Java keyword, so the field is named def and mapped with
         * SerializedName.
         */
        @SerializedName("default")
        public Thumbnail def;
    }

    public class Thumbnail{
        public String url;
    }

    public class ContentDetails{
        public RelatedPlaylists relatedPlaylists;
    }

    public class RelatedPlaylists{
        public String uploads;
    }
}
