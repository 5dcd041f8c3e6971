package backend;

import android.content.Context;
import android.util.Log;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;
import java.util.List;

import models.YoutubeChannel;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class YoutubeChannelsManager {

    /**
     * Keeps a channel only if its language code equals one of the user's lesson languages exactly
     * and its musician type matches the stored instrument case-insensitively. With no lesson
     * languages saved, the result is always empty. onFinish runs only for a non-null body; a null
     * body or a network failure gives onFail.
     */
    public static void getYoutubeChannels(final Context context, final OnAPICallListener<ArrayList<YoutubeChannel>> listener) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface apiService = retrofit.create(ApiEndpointInterface.class);
        Call<ArrayList<YoutubeChannel>> call = apiService.getYoutubeChannels();
        call.enqueue(new Callback<ArrayList<YoutubeChannel>>() {
            @Override
            public void onResponse(Response<ArrayList<YoutubeChannel>> response, Retrofit retrofit) {
                ArrayList<YoutubeChannel> channels = new ArrayList<YoutubeChannel>();
                if (response.body() != null) {
                    List<YoutubeChannel> resp = response.body();
                    for (int i = 0; i < resp.size(); i++) {
                        // Reset for every channel so a match on one channel does not carry over to
                        // the next.
                        boolean sameLanguage = false;
                        //Recorro los lenguages del usuario
                        for (int j = 0; j < UserManager.getUserLessonLanguages(context).size(); j++) {
                            //Y si coinciden con el idioma del canal
                            if (UserManager.getUserLessonLanguages(context).get(j).getCode().equals(resp.get(i).getLanguage().getCode())) {
                                //Guardo la informacion del idioma
                                sameLanguage = true;
                            }
                        }
                        // The language code was compared with equals, but the instrument
                        // comparison here ignores case.
                        if (sameLanguage && resp.get(i).getMusicianType().getCode().equalsIgnoreCase(UserManager.getUserInstrument(context))) {
                            channels.add(resp.get(i));
                        }
                    }
                    listener.onFinish(channels);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("", "");
                listener.onFail();
            }
        });
    }

}
