/*
 * Stand-in for the YouTube player library, a player service that is not rebuilt here: a fragment
 * that reports a successful initialization once its view exists, with a player that shows the id
 * of the video it loads.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener listener;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView screen = new TextView(getActivity());
        screen.setMinHeight(400);
        if (listener != null) {
            listener.onInitializationSuccess(this, new YouTubePlayer() {
                @Override
                public void loadVideo(String videoId) {
                    screen.setText(videoId);
                }
            }, false);
        }
        return screen;
    }
}
