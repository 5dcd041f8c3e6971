/*
 * Base for the app's screens. During creation it takes the analytics tracker from the application
 * and starts the push-registration service when no device token is stored. On first run it also
 * writes default settings. Subclasses get a screen-view helper and a loading-overlay toggle.
 */
package activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import backend.PersistenceHelper;
import backend.UserManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.Language;

import services.RegistrationIDService;

public class BaseActivity extends AppCompatActivity {

    protected Tracker mTracker;
    /**
     * Subclasses that set this to false before calling super.onCreate skip the registration
     * service, because the check runs inside onCreate.
     */
    protected boolean registerGCMDevice = true;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JamlyApplication application = (JamlyApplication) getApplication();
        // mTracker is assigned only here, so sendAnalyticsScreenView works only after this
        // onCreate has run, for example from a subclass's onResume.
        mTracker = application.getDefaultTracker();


        //Register device for push notifications if this is not already done
        if(registerGCMDevice && (UserManager.getDeviceGCMToken(this) == null || UserManager.getDeviceGCMToken(this).isEmpty())) {
            // The service starts when the stored token is null or empty, so it starts again on
            // each creation until a token is saved.
            Intent i = new Intent(this, RegistrationIDService.class);
            startService(i);
        }

        // KEY_SET_NEW_DEFAULTS is a run-once flag: setDefaults stores it as true, so later
        // creations skip the defaults.
        if(!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.KEY_SET_NEW_DEFAULTS, this)){
            //Set default configurations for the user
            setDefaults();
        }
    }

    protected void sendAnalyticsScreenView(String name) {
        // Set screen name.
        Log.i("", "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setDefaults(){
        PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.KEY_SHOW_NOTIFICATIONS, true, this);
        PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.KEY_SET_NEW_DEFAULTS, true, this);

        // Any stored instrument other than GUI or DRU (case ignored) is reset to NOT_SET. For
        // example, "gui" is kept and "PIA" is reset.
        if(!UserManager.getUserInstrument(this).equalsIgnoreCase("GUI") && !UserManager.getUserInstrument(this).equalsIgnoreCase("DRU")){
            UserManager.setUserInstrument(UserManager.INSTRUMENTS.NOT_SET, this);
        }

        ArrayList<Language> defaultLanguages = new ArrayList<>();
        defaultLanguages.add(new Language("EN"));
        defaultLanguages.add(new Language("ES"));

        // The saved lesson languages are replaced with exactly EN and ES.
        UserManager.saveUserLessonLanguages(this, defaultLanguages);
    }

    public void showLoadingScreen(final boolean show){
        final View v = findViewById(R.id.loadingLayout);
        if(v!=null) {
            // The change is posted to the view's queue, so callers off the UI thread can use it.
            // Screens without loadingLayout are left unchanged.
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
