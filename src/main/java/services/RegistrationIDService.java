package services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import backend.ApiEndpointInterface;
import backend.UserManager;

import com.google.android.gms.iid.InstanceID;

import ga.jamly.jamlytracks.R;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Gets this device's push token, registers it with the API and stores it, so BaseActivity no
 * longer starts this service.
 */
public class RegistrationIDService extends IntentService {

    public RegistrationIDService() {
        super("RegistrationIDService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), "GCM");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        try {
            Response<GCMDevice> response = retrofit.create(ApiEndpointInterface.class).postGCMDevice(new GCMDevice(token)).execute();
            if (response.isSuccess()) {
                UserManager.userRegisteredGCMToken(this, token);
            }
        } catch (IOException e) {
            Log.d("RegistrationIDService", "Push registration failed", e);
        }
    }
}
