package activities;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Bus;

import ga.jamly.jamlytracks.R;

/**
 * Holds the one analytics Tracker and the one event Bus of the app.
 */
public class JamlyApplication extends Application {

    private Tracker mTracker;
    private final Bus bus = new Bus();

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return mTracker;
    }

    public Bus getBus() {
        return bus;
    }
}
