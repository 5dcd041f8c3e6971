/*
 * Declares the REST endpoints as Retrofit calls, with paths relative to the base URL that the
 * managers pass to their builders. Authenticated endpoints take the Authorization header as a
 * complete string, which callers build as "Token " plus the stored token. POST bodies are model
 * objects or key-value maps converted by Gson.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;

import models.Artist;
import models.CompletedYoutubeVideo;
import models.GenericSong;
import models.LoginUser;
import models.RegisterUser;
import models.Song;
import models.User;
import models.UserToken;
import models.YoutubeChannel;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import services.GCMDevice;

public interface ApiEndpointInterface {

    @GET("artists")
    Call<ArrayList<Artist>> getArtists();

    /**
     * A null artistId or query leaves that parameter out of the URL, so both filters are optional;
     * the generic-songs endpoint works the same way.
     */
    @GET("songs")
    Call<ArrayList<Song>> getSongs(@Query("artist__id") Integer artistId,
                                   @Query("search") String query);

    @GET("generic-songs")
    Call<ArrayList<GenericSong>> getGenericSongs(@Query("artist__id") Integer artistId,
                                   @Query("search") String query);

    @GET("favorites")
    Call<ArrayList<Song>> getFavorites(@Header("Authorization") String token);

    @GET("songs/{id}")
    Call<Song> getSong(@Path("id") int id);

    @GET("youtube-channels")
    Call<ArrayList<YoutubeChannel>> getYoutubeChannels();

    @GET("completed-youtube-videos")
    Call<ArrayList<CompletedYoutubeVideo>> getCompletedYoutubeVideos(@Header("Authorization") String token);

    @POST("rest-auth/login/")
    Call<UserToken> login(@Body LoginUser user);

    @GET("rest-auth/user/")
    Call<User> getUserData(@Header("Authorization") String token);

    @POST("rest-auth/registration/")
    Call<UserToken> postRegistrationUser(@Body RegisterUser user);

    @POST("device/gcm/")
    Call<GCMDevice> postGCMDevice(@Body GCMDevice device);

    /**
     * The four map-bodied POSTs return no content, so callers can read success only from the
     * response status.
     */
    @POST("post_youtube_track_suggestion")
    Call<Void> postYoutubeTrackSuggestion(@Header("Authorization") String token, @Body HashMap<String, Object> values);

    @POST("add_completed_youtube_video")
    Call<Void> addCompletedYoutubeVideo(@Header("Authorization") String token, @Body HashMap<String, Object> values);

    @POST("favorite_add")
    Call<Void> addFavorite(@Header("Authorization") String token, @Body HashMap<String, Object> values);

    @POST("favorite_remove")
    Call<Void> removeFavorite(@Header("Authorization") String token, @Body HashMap<String, Object> values);
}
