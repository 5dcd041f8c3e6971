/*
 * Reads channel and playlist details from the YouTube Data API through
 * YoutubeApiV3EndpointInterface. Each method builds its own client from the YOUTUBE_API_BASE_URL
 * resource and sends the class's key constant. It hands the parsed response straight to the
 * listener without filtering.
 */
package backend;

import android.content.Context;
import android.util.Log;

import ga.jamly.jamlytracks.R;

import models.YoutubeChannelResponse;
import models.YoutubePlaylistResponse;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class YoutubeBackendManager {
    /**
     * Sent as the key query parameter on both requests.
     */
    private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Passes response.body() to onFinish unchanged. Retrofit leaves it null for non-2xx
     * responses, and that case, like a network failure, gives onFail.
     */
    public static void getChannelData(Context context, String channelId, final OnAPICallListener<YoutubeChannelResponse> listener) {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.YOUTUBE_API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // channelId becomes the id query parameter next to the fixed part list of contentDetails
        // and snippet.
        final Call<YoutubeChannelResponse> call = retrofit.create(YoutubeApiV3EndpointInterface.class).getChannelData(channelId, YOUTUBE_API_KEY);
        call.enqueue(new Callback<YoutubeChannelResponse>() {

            @Override
            public void onResponse(Response<YoutubeChannelResponse> response, Retrofit retrofit) {
                if (response.body() == null) {
                    listener.onFail();
                } else {
                    listener.onFinish(response.body());
                }
            }
            @Override
            public void onFailure(Throwable t) { Log.d("Error",""); listener.onFail(); }

        });
    }

    /**
     * Same rules as getChannelData: the body goes through as-is, and a null body or a network
     * failure gives onFail.
     */
    public static void getPlaylistData(Context context, String playlistId, final OnAPICallListener<YoutubePlaylistResponse> listener) {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.YOUTUBE_API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The path fixes maxResults at 50, and this method makes a single request, so it returns
        // at most one page of playlist items.
        final Call<YoutubePlaylistResponse> call = retrofit.create(YoutubeApiV3EndpointInterface.class).getPlaylistData(playlistId, YOUTUBE_API_KEY);
        call.enqueue(new Callback<YoutubePlaylistResponse>() {

            @Override
            public void onResponse(Response<YoutubePlaylistResponse> response, Retrofit retrofit) {
                if (response.body() == null) {
                    listener.onFail();
                } else {
                    listener.onFinish(response.body());
                }
            }
            @Override
            public void onFailure(Throwable t) { Log.d("Error",""); listener.onFail(); }

        });
    }



}
