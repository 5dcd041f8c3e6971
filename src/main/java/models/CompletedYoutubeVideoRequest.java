/*
 * Holds a single public video_id string, with no other fields or behavior.
 */
package models;

public class CompletedYoutubeVideoRequest {
    public String video_id;
}
