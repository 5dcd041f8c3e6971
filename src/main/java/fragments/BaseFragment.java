package fragments;

import activities.JamlyApplication;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ga.jamly.jamlytracks.R;

public class BaseFragment extends Fragment {

    /**
     * Only valid while the fragment is attached to its activity.
     */
    protected void sendAnalyticsScreenView(String name) {
        Tracker tracker = ((JamlyApplication) getActivity().getApplication()).getDefaultTracker();
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Tells the user that a request failed. A fragment that has left its activity says nothing.
     */
    protected void showRequestError() {
        if (isAdded())
            Toast.makeText(getActivity(), getString(R.string.there_was_an_error_login), Toast.LENGTH_SHORT).show();
    }
}
