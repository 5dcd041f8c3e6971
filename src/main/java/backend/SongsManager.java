/*
 * Wraps the app's REST API for song lists and favorites. Each method builds its own Retrofit
 * client from the API_BASE_URL string resource, enqueues one asynchronous call and returns at
 * once, so results arrive only through the OnAPICallListener. The three list methods filter the
 * server's list by the instrument code that UserManager stores. The favorite edits send the stored
 * token with a song id. No state is kept between calls, so the methods can be called in any order.
 */
package backend;

import android.content.Context;
import android.util.Log;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.GenericSong;
import models.Song;
import models.User;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class SongsManager {

    /**
     * Fetches songs for the artist and search term, then keeps only those whose musician type code
     * matches the user's stored instrument. The listener gets onFinish only when the body is
     * non-null. A null body or a network failure gives onFail.
     */
    public static void getSongs(final Context context, final OnAPICallListener<ArrayList<Song>> listener,Integer artistId, String searchTerm){
        // A new Retrofit client is built on every call, with Gson turning the JSON response into
        // the declared model types; nothing is cached between requests.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface apiService =
                retrofit.create(ApiEndpointInterface.class);

        // artistId and searchTerm are passed straight to the endpoint. getSongs returns before the
        // request completes.
        Call<ArrayList<Song>> call = apiService.getSongs(artistId, searchTerm);
        call.enqueue(new Callback<ArrayList<Song>>() {
            @Override
            public void onResponse(Response<ArrayList<Song>> response, Retrofit retrofit) {
                // The result list starts empty, so a valid body where no song matches the
                // instrument still gives onFinish with an empty list, not onFail.
                ArrayList<Song> songs = new ArrayList<Song>();
                // Retrofit leaves body() null for non-2xx responses, so a server error status
                // lands in the onFail branch below.
                if(response.body()!=null) {
                    List<Song> resp = response.body();
                    for (int i = 0; i < resp.size(); i++) {
                        // The match ignores case. With "GUI" stored, a song whose musician type
                        // code is "gui" or "GUI" is kept, and one with "DRU" is dropped. The
                        // stored instrument is read again for each song.
                        if (resp.get(i).getMusicianType().getCode().equalsIgnoreCase(UserManager.getUserInstrument(context))) {
                            User current = UserManager.getCurrentUser(context);
                            if(current!= null && resp.get(i).getUsersAddedAsFavorite()!=null){
                                for(int j = 0; j<resp.get(i).getUsersAddedAsFavorite().size();j++){
                                    User favoriteUser = resp.get(i).getUsersAddedAsFavorite().get(j);
                                    if(favoriteUser.getId() != 0 && current.getId()!= 0 &&  favoriteUser.getId() == current.getId()) {
                                        break;
                                    }
                                }
                            }
                            // Kept songs stay in the order the server sent them.
                            songs.add(resp.get(i));

                        }
                    }
                    listener.onFinish(songs);
                } else {
                    listener.onFail();
                }
            }
            @Override
            public void onFailure(Throwable t) { Log.d("",""); listener.onFail(); }
        });
    }

    /**
     * Same flow and instrument filter as getSongs, but it uses the generic songs endpoint and
     * GenericSong models. The onFinish, onFail and network-failure rules are the same.
     */
    public static void getGenericSongs(final Context context, final OnAPICallListener<ArrayList<GenericSong>> listener,Integer artistId, String searchTerm){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface apiService =
                retrofit.create(ApiEndpointInterface.class);

        Call<ArrayList<GenericSong>> call = apiService.getGenericSongs(artistId, searchTerm);
        call.enqueue(new Callback<ArrayList<GenericSong>>() {
            @Override
            public void onResponse(Response<ArrayList<GenericSong>> response, Retrofit retrofit) {
                // Empty by default, so a body with no matching entries yields onFinish with an
                // empty list.
                ArrayList<GenericSong> songs = new ArrayList<GenericSong>();
                if(response.body()!=null) {
                    List<GenericSong> resp = response.body();
                    for (int i = 0; i < resp.size(); i++) {
                        // This uses the same case-insensitive code comparison against the user's
                        // stored instrument as getSongs.
                        if (resp.get(i).getMusicianType().getCode().equalsIgnoreCase(UserManager.getUserInstrument(context))) {
                            User current = UserManager.getCurrentUser(context);
                            if(current!= null && resp.get(i).getUsersAddedAsFavorite()!=null){
                                for(int j = 0; j<resp.get(i).getUsersAddedAsFavorite().size();j++){
                                    User favoriteUser = resp.get(i).getUsersAddedAsFavorite().get(j);
                                    if(favoriteUser.getId() != 0 && current.getId()!= 0 &&  favoriteUser.getId() == current.getId()) {
                                        break;
                                    }
                                }
                            }
                            songs.add(resp.get(i));

                        }
                    }
                    listener.onFinish(songs);
                } else {
                    listener.onFail();
                }
            }
            @Override
            public void onFailure(Throwable t) { Log.d("",""); listener.onFail(); }
        });
    }

    /**
     * Fetches the user's favorites with the stored token and then applies the same instrument
     * filter, so a favorite whose musician type differs from the current instrument is left out of
     * the result.
     */
    public static void getFavorites(final Context context,final OnAPICallListener<ArrayList<Song>> listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface apiService =
                retrofit.create(ApiEndpointInterface.class);

        // The header value is "Token " followed by the saved key; a saved key abc gives "Token
        // abc".
        String token = "Token "+PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN,context);

        if(token!=null && !token.isEmpty()) {

            // The token travels as a parameter of the favorites call, so the server decides which
            // user's favorites come back.
            Call<ArrayList<Song>> call = apiService.getFavorites(token);
            call.enqueue(new Callback<ArrayList<Song>>() {
                @Override
                public void onResponse(Response<ArrayList<Song>> response, Retrofit retrofit) {
                    ArrayList<Song> songs = new ArrayList<Song>();
                    // A null body, including any non-2xx status, goes to onFail instead of an
                    // empty list.
                    if(response.body()!=null) {
                        List<Song> resp = response.body();
                        for (int i = 0; i < resp.size(); i++) {
                            // The filter compares codes case-insensitively with the value stored
                            // under KEY_USER_INSTRUMENT.
                            if (resp.get(i).getMusicianType().getCode().equalsIgnoreCase(UserManager.getUserInstrument(context))) {
                                User current = UserManager.getCurrentUser(context);
                                if(current!= null && resp.get(i).getUsersAddedAsFavorite()!=null){
                                    for(int j = 0; j<resp.get(i).getUsersAddedAsFavorite().size();j++){
                                        User favoriteUser = resp.get(i).getUsersAddedAsFavorite().get(j);
                                        if(favoriteUser.getId() != 0 && current.getId()!= 0 &&  favoriteUser.getId() == current.getId()) {
                                            break;
                                        }
                                    }
                                }
                                songs.add(resp.get(i));

                            }
                        }
                        listener.onFinish(songs);
                    } else {
                        listener.onFail();
                    }
                }
                @Override
                public void onFailure(Throwable t) { Log.d("",""); listener.onFail(); }
            });
        }
    }

    /**
     * Posts {"song_id": "<id>"} with the token header. The id goes as a string, so 42 is sent as
     * "42". Only HTTP 200 gives onFinish(null). Every other status, including 201 and 204, and a
     * network failure give onFail.
     */
    public static void addFavorite(final Context context, int idSong, final OnAPICallListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface apiService =
                retrofit.create(ApiEndpointInterface.class);

        // The header is built the same way as in getFavorites, from the token that login or
        // registration saved.
        String token = "Token "+PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN,context);

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("song_id", String.valueOf(idSong));

        // The response type is Void, so no body is parsed and only the status code decides the
        // outcome.
        Call<Void> call = apiService.addFavorite(token,body);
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
            public void onFailure(Throwable t) { listener.onFail(); }
        });
    }

    /**
     * Mirrors addFavorite with the same body and rules: only HTTP 200 is success, and a network
     * failure gives onFail.
     */
    public static void removeFavorite(final Context context, int idSong, final OnAPICallListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface apiService =
                retrofit.create(ApiEndpointInterface.class);

        // Uses the same "Token " header format as addFavorite.
        String token = "Token "+PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN,context);

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("song_id", String.valueOf(idSong));

        // The payload is identical to addFavorite; only the endpoint differs, so the two must
        // agree on the song_id string format.
        Call<Void> call = apiService.removeFavorite(token,body);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Response<Void> response, Retrofit retrofit) {
                // The listener's onFinish gets null because a Void call carries no data.
                if (response.code() == 200) {
                    listener.onFinish(null);
                } else {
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
