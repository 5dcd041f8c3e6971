package fragments;

import activities.JamlyApplication;

import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseFragment extends Fragment {

    /**
     * Only valid while the fragment is attached to its activity.
     */
    protected void sendAnalyticsScreenView(String name) {
        Tracker tracker = ((JamlyApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
