/*
 * Sends a user's YouTube track suggestion to the app's API. A single static method builds a
 * Retrofit client from the API_BASE_URL resource, attaches the stored token and posts the URL. It
 * reports the outcome only through the listener.
 */
package backend;

import android.content.Context;

import ga.jamly.jamlytracks.R;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class SuggestionsManager {

    /**
     * Posts the YouTube URL as {"url": url} with the user's token header. onFinish(null) runs only
     * on HTTP 200, and any other status or a network failure gives onFail.
     */
    public static void suggestYoutubeTrack(final Context context, String url,final OnAPICallListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface apiService =
                retrofit.create(ApiEndpointInterface.class);

        // Header value is "Token " plus the key saved at login, e.g. "Token abc".
        String token = "Token "+ PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN,context);
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("url", url);

        // Void response: no body is parsed, so only the status code is checked.
        Call<Void> call = apiService.postYoutubeTrackSuggestion(token,body);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Response<Void> response, Retrofit retrofit) {
                if(response.code()==200){

                    listener.onFinish(null);
                }else{

                    listener.onFail();
                }

            }
            @Override
            public void onFailure(Throwable t) {
                listener.onFail();
            }
        });
    }

}
