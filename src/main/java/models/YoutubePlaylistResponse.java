/*
 * Shape of a playlist items response: each item gives a snippet with title, description and
 * thumbnail, plus the video id in contentDetails.
 */
package models;

import java.util.ArrayList;

public class YoutubePlaylistResponse {

    public ArrayList<PlaylistItem> items;

    public class PlaylistItem{
        public Snippet snippet;
        public ContentDetails contentDetails;
    }

    public class Snippet{
        public String title;
        public String description;
        public Thumbnails thumbnails;
    }

    public class ContentDetails{
        public String videoId;
    }

    public class Thumbnails{
        /**
         * Only the standard thumbnail size is declared, so other sizes are not mapped.
         */
        public Thumbnail standard;
    }

    public class Thumbnail{
        public String url;
    }
}
