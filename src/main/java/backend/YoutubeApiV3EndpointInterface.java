/*
 * Declares the Retrofit calls for the YouTube Data API v3 channel and playlist lookups, with the
 * part list fixed in each path and the ids and key added as query parameters.
 */
package backend;

import models.YoutubeChannelResponse;
import models.YoutubePlaylistResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface YoutubeApiV3EndpointInterface {
    @GET("channels?part=contentDetails%2Csnippet")
    Call<YoutubeChannelResponse> getChannelData(@Query("id") String youtubeChannelId, @Query("key") String youtubeApiKey);

    @GET("playlistItems?part=snippet%2CcontentDetails%2Cstatus&maxResults=50 ")
    Call<YoutubePlaylistResponse> getPlaylistData(@Query("playlistId") String playlistId, @Query("key") String youtubeApiKey);

}
