/*
 * Two authenticated calls on the user's completed YouTube videos: one fetches the list and one
 * marks a video completed. Both read the stored token and send it as "Token " plus its value, so
 * without a login the header is "Token " followed by nothing. Results arrive only through the
 * listener, never as return values.
 */
package backend;

import android.content.Context;
import android.util.Log;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.CompletedYoutubeVideo;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class CompletedYoutubeVideosManager {

    public static void getCompletedYoutubeVideos(final Context context, final OnAPICallListener<ArrayList<CompletedYoutubeVideo>> listener) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiEndpointInterface apiService = retrofit.create(ApiEndpointInterface.class);

        // PersistenceHelper returns an empty string for a missing token rather than null, so the
        // prefix is always followed by a string.
        String token = "Token " + PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN, context);

        Call<ArrayList<CompletedYoutubeVideo>> call = apiService.getCompletedYoutubeVideos(token);
        call.enqueue(new Callback<ArrayList<CompletedYoutubeVideo>>() {
            @Override
            public void onResponse(Response<ArrayList<CompletedYoutubeVideo>> response, Retrofit retrofit) {
                // A null body reports onFail; otherwise each element is copied in order into a new
                // list that is passed to onFinish.
                ArrayList<CompletedYoutubeVideo> completedYoutubeVideos = new ArrayList<CompletedYoutubeVideo>();
                if (response.body() == null) {
                    listener.onFail();
                } else {
                    List<CompletedYoutubeVideo> resp = response.body();
                    for (int i = 0; i < resp.size(); i++)
                        completedYoutubeVideos.add(resp.get(i));
                    listener.onFinish(completedYoutubeVideos);
                }
            }
            @Override
            public void onFailure(Throwable t) {
                Log.d("", "");
                listener.onFail();
            }
        });
    }

    /**
     * Marks a video completed. Only status 200 counts as success, so any other code, including 201
     * or 204, and a network failure report onFail.
     */
    public static void addCompletedYoutubeVideo(final Context context, final String idVideo, final OnAPICallListener listener) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ApiEndpointInterface apiService = retrofit.create(ApiEndpointInterface.class);

        String token = "Token " + PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN, context);
        HashMap<String, Object> body = new HashMap<>();
        // The body carries the id under the single key video_id.
        body.put("video_id", String.valueOf(idVideo));

        Call<Void> call = apiService.addCompletedYoutubeVideo(token, body);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Response<Void> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    // No data comes back, so onFinish receives null.
                    listener.onFinish(null);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network and conversion errors end here too and report onFail.
                listener.onFail();
            }
        });
    }
}
