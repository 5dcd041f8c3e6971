/*
 * Stand-in for the YouTube player library, a player service that is not rebuilt here: the members
 * that the app calls. The player that YouTubePlayerSupportFragment hands out shows the id of the
 * video it was asked to load.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
