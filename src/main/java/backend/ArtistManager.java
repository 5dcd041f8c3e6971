/*
 * Fetches all artists asynchronously and hands a copy of the list to the listener, or reports
 * onFail. A new Retrofit client and service are built on every call.
 */
package backend;

import android.content.Context;
import android.util.Log;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.Artist;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class ArtistManager {

    public static void getArtists(final Context context, final OnAPICallListener<ArrayList<Artist>> listener) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(context.getString(R.string.API_BASE_URL))
                                                  .addConverterFactory(GsonConverterFactory.create())
                                                  .build();

        ApiEndpointInterface apiService = retrofit.create(ApiEndpointInterface.class);

        Call<ArrayList<Artist>> call = apiService.getArtists();
        call.enqueue(new Callback<ArrayList<Artist>>() {
            @Override
            public void onResponse(Response<ArrayList<Artist>> response, Retrofit retrofit) {
                Log.d("", "");
                // A null body, which Retrofit gives for error responses, counts as failure, and
                // the return keeps onFinish from also firing.
                if (response.body() == null) {
                    listener.onFail();
                    return;
                }
                // The listener receives a new list rather than the response's own.
                ArrayList<Artist> artists = new ArrayList<Artist>();
                artists.addAll(response.body());
                listener.onFinish(artists);
            }
            @Override
            public void onFailure(Throwable t) {
                Log.d("", "");
                listener.onFail();
            }
        });
    }
}
