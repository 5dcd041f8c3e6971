/*
 * Keeps per-user settings in PersistenceHelper, including the instrument code, GCM device token,
 * lesson languages and profile, and runs the registration, login and profile calls. Registration
 * and login save the token first and then call getUserData, which reads that token back from
 * storage to fetch and save the profile. Other managers read getUserInstrument, getCurrentUser and
 * getUserLessonLanguages to filter server results, so the stored values must use the code
 * constants defined here.
 */
package backend;

import android.content.Context;
import android.util.Log;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.Language;
import models.LoginUser;
import models.RegisterUser;
import models.User;
import models.UserToken;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class UserManager {

    /**
     * The keys under which PersistenceHelper stores each setting.
     */
    public static final String KEY_USER_INSTRUMENT = "KEY_USER_INSTRUMENT";
    public static final String KEY_GCM_DEVICE_TOKEN = "KEY_GCM_DEVICE_TOKEN";
    public static final String KEY_LESSON_LANGUAGE_ENGLISH = "KEY_LESSON_LANGUAGE_ENGLISH";
    public static final String KEY_LESSON_LANGUAGE_SPANISH = "KEY_LESSON_LANGUAGE_SPANISH";
    public static final String KEY_FAVORITES = "KEY_FAVORITES";

    /**
     * Stored as values and compared to Language codes with exact, case-sensitive equals, so "en"
     * would not match.
     */
    public static final String LESSON_LANGUAGE_ENGLISH = "EN";
    public static final String LESSON_LANGUAGE_SPANISH = "ES";

    /**
     * Instrument codes saved under KEY_USER_INSTRUMENT; the song filters compare them
     * case-insensitively with the server's musician type codes.
     */
    public static final String USER_INSTRUMENT_NOT_SET = "NOT_SET";
    public static final String USER_INSTRUMENT_GUITAR = "GUI";
    public static final String USER_INSTRUMENT_DRUMS = "DRU";

    /**
     * setUserInstrument maps each constant to its stored code.
     */
    public enum INSTRUMENTS {DRUMS, GUITAR, NOT_SET}

    /**
     * Obtained once when the class loads; the other methods that call
     * PersistenceHelper.getInstance() directly use the same helper class.
     */
    private static PersistenceHelper persistenceHelper = PersistenceHelper.getInstance();

    public static User getCurrentUser(Context context) {
        // Returns whatever was last saved under KEY_USER_DATA by setCurrentUser or getUserData,
        // cast to User.
        return (User) PersistenceHelper.getInstance().getObjectValue(context,PersistenceHelper.KEY_USER_DATA,User.class);
    }

    public static void setCurrentUser(Context context, User user) {
        PersistenceHelper.getInstance().putUserValue(PersistenceHelper.KEY_USER_DATA,user,context);
    }

    public static String getUserInstrumentString(Context context) {
        // Maps the stored code to a display string: "DRU" gives the drums resource, "GUI" the
        // guitar resource and "NOT_SET" the not_set resource, all compared without case. Any other
        // stored value, e.g. "BAS", returns null.
        return persistenceHelper.getStringValue(KEY_USER_INSTRUMENT, context).equalsIgnoreCase(USER_INSTRUMENT_DRUMS) ? context.getString(R.string.drums) :
                persistenceHelper.getStringValue(KEY_USER_INSTRUMENT, context).equalsIgnoreCase(USER_INSTRUMENT_GUITAR) ? context.getString(R.string.guitar) :
                        persistenceHelper.getStringValue(KEY_USER_INSTRUMENT, context).equalsIgnoreCase(USER_INSTRUMENT_NOT_SET) ? context.getString(R.string.not_set) : null;
    }

    public static void userRegisteredGCMToken(Context context, String token) {
        persistenceHelper.putStringValue(KEY_GCM_DEVICE_TOKEN, token, context);
    }

    public static String getDeviceGCMToken(Context context) {
        return persistenceHelper.getStringValue(KEY_GCM_DEVICE_TOKEN,context );
    }

    public static void setUserInstrument(INSTRUMENTS instrument, Context context) {
        // A null instrument matches no branch, so nothing is written and the previous value stays.
        if (instrument == INSTRUMENTS.DRUMS) {
            persistenceHelper.putStringValue(KEY_USER_INSTRUMENT, USER_INSTRUMENT_DRUMS, context);
        } else if (instrument == INSTRUMENTS.GUITAR) {
            persistenceHelper.putStringValue(KEY_USER_INSTRUMENT, USER_INSTRUMENT_GUITAR, context);
        } else if (instrument == INSTRUMENTS.NOT_SET) {
            persistenceHelper.putStringValue(KEY_USER_INSTRUMENT, USER_INSTRUMENT_NOT_SET, context);
        }
    }

    public static String getUserInstrument(Context context) {
        return persistenceHelper.getStringValue(KEY_USER_INSTRUMENT, context);
    }

   /**
    * Registers the user and accepts HTTP 200 or 201 with a body. It saves the token, then fetches
    * and stores the profile. The caller's onFinish(null) runs whether that profile fetch succeeds
    * or reports failure, so success means the token is saved. Any other status, and a network
    * failure, call onFail.
    */
   public static void postRegistrationUser(final Context context, RegisterUser user, final OnAPICallListener listener){
       Retrofit retrofit = new Retrofit.Builder()
               .baseUrl(context.getString(R.string.API_BASE_URL))
               .addConverterFactory(GsonConverterFactory.create())
               .build();
       ApiEndpointInterface apiService =
               retrofit.create(ApiEndpointInterface.class);

        Call<UserToken> call = apiService.postRegistrationUser(user);
        call.enqueue(new Callback<UserToken>() {
            @Override
            public void onResponse(Response<UserToken> response, Retrofit retrofit) {
                // Registration accepts 201 as well as 200, but only when a token body is present.
                if(response.body()!=null && (response.code()==200||response.code()==201)){
                    // The token must be saved before getUserData runs, because that method reads
                    // it from storage to build its header.
                    PersistenceHelper.getInstance().putStringValue(PersistenceHelper.KEY_USER_TOKEN, response.body().key,context);
                    getUserData(context,new OnAPICallListener() {
                        @Override
                        public void onFinish(Object data) {
                            listener.onFinish(null);
                        }

                        @Override
                        public void onFail() {
                            // Profile fetch failure is reported to the caller as success.
                            listener.onFinish(null);
                        }
                    });
                }else{
                    listener.onFail();
                }
            }
            @Override
            public void onFailure(Throwable t) { Log.d("lala","lala"); listener.onFail(); }
        });
   }


    public static ArrayList<Language> getUserLessonLanguages(Context c) {
        ArrayList<Language> result = new ArrayList<>();

        String english = PersistenceHelper.getInstance().getStringValue(KEY_LESSON_LANGUAGE_ENGLISH, c);
        // An empty stored value means the language is off; saveUserLessonLanguages writes "" to
        // clear it.
        if (!english.isEmpty()) {
            if (english.equals(LESSON_LANGUAGE_ENGLISH)) {
                result.add(new Language(english));
            }
        }

        String spanish = PersistenceHelper.getInstance().getStringValue(KEY_LESSON_LANGUAGE_SPANISH, c);
        if (!spanish.isEmpty()) {
            if (spanish.equals(LESSON_LANGUAGE_SPANISH)) {
                result.add(new Language(spanish));
            }
        }
        return result;
    }

    public static void saveUserLessonLanguages(Context c,ArrayList<Language> lang){
        // Both keys are cleared first so any language missing from the list ends up off. A list
        // [ES] leaves English "" and Spanish "ES", and an empty list clears both.
        PersistenceHelper.getInstance().putStringValue(KEY_LESSON_LANGUAGE_ENGLISH, "", c);
        PersistenceHelper.getInstance().putStringValue(KEY_LESSON_LANGUAGE_SPANISH, "", c);
        for (int i = 0; i < lang.size(); i++) {
            // Codes other than "EN" and "ES" are ignored, and a duplicate entry just writes the
            // same value again.
            if (lang.get(i).getCode().equals(LESSON_LANGUAGE_ENGLISH)) {
                PersistenceHelper.getInstance().putStringValue(KEY_LESSON_LANGUAGE_ENGLISH, LESSON_LANGUAGE_ENGLISH, c);
            } else if (lang.get(i).getCode().equals(LESSON_LANGUAGE_SPANISH)) {
                PersistenceHelper.getInstance().putStringValue(KEY_LESSON_LANGUAGE_SPANISH, LESSON_LANGUAGE_SPANISH, c);
            }
        }

    }

    /**
     * Logs in and accepts only HTTP 200 with a body, unlike registration, which also takes 201.
     * After the token is saved, the caller gets onFinish(null) whether or not the profile fetch
     * succeeds. Any other status, and a network failure, call onFail.
     */
    public static void login(final Context context, LoginUser user, final OnAPICallListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface apiService =
                retrofit.create(ApiEndpointInterface.class);

        Call<UserToken> call = apiService.login(user);
        call.enqueue(new Callback<UserToken>() {
            @Override
            public void onResponse(Response<UserToken> response, Retrofit retrofit) {
                // Only 200 counts here; a 201 with a body goes to onFail.
                if(response.body()!=null && response.code()==200){
                    // The token is saved before the profile fetch so getUserData can read it.
                    PersistenceHelper.getInstance().putStringValue(PersistenceHelper.KEY_USER_TOKEN, response.body().key,context);
                    getUserData(context, new OnAPICallListener() {
                        @Override
                        public void onFinish(Object data) {
                            listener.onFinish(null);
                        }

                        @Override
                        public void onFail() {
                            listener.onFinish(null);
                        }
                    });

                }else{
                    listener.onFail();
                }
            }
            @Override
            public void onFailure(Throwable t) { Log.d("lala","lala"); listener.onFail(); }
        });
    }

    /**
     * Fetches the profile with the stored token, saves the returned User under KEY_USER_DATA, and
     * passes it to onFinish. A response without a user, and a network failure, call onFail.
     */
    public static void getUserData(final Context context,final OnAPICallListener listener){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiEndpointInterface apiService =
                retrofit.create(ApiEndpointInterface.class);
        // The header is built from the saved key, e.g. "Token abc".
        String token = "Token "+PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN,context);
        if(token!=null && !token.isEmpty()) {
            Call<User> call = apiService.getUserData(token);
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Response<User> response, Retrofit retrofit) {
                    Log.d("","");
                    if(response.body()!=null && response.code()==200){
                        User user = response.body();
                        // The profile is saved before the listener runs, so getCurrentUser inside
                        // onFinish already returns this user.
                        PersistenceHelper.getInstance().putUserValue(PersistenceHelper.KEY_USER_DATA, user, context);
                        listener.onFinish(user);

                    }else{
                        listener.onFail();
                    }
                }
                @Override
                public void onFailure(Throwable t) { Log.d("",""); listener.onFail(); }
            });
        }
    }

}
