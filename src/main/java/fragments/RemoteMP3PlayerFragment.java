/*
 * Streams one MP3 from a path or URL with MediaPlayer and drives a circular progress view, a
 * play/pause button and previous/next buttons. setMediaContent must be called before the view is
 * created; without content, onCreateView builds only the layout and no player. Setup then runs two
 * tracks in parallel. GetTagsTask reads the track length in the background to size the progress
 * view, while the player prepares asynchronously and starts once it is both prepared and buffered
 * past 25 percent. Previous and next are passed to the host when it is a TrackPlayerActivity, and
 * onDestroy stops and releases the player.
 */
package fragments;

import activities.BaseActivity;
import activities.JamlyApplication;
import activities.TrackPlayerActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import co.mobiwise.library.OnProgressDraggedListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.otto.Bus;

import ga.jamly.jamlytracks.R;

import java.io.IOException;
import java.util.HashMap;

import models.GenericSong;
import models.MediaContent;
import models.Song;

import views.CustomMaskProgressView;

public class RemoteMP3PlayerFragment extends BaseFragment {

    private MediaContent mediaContent;
    private Song song;
    private GenericSong genericSong;
    /**
     * Set only by setMediaContent; when true, no cover art is loaded.
     */
    private boolean isGenericSong = false;
    private CustomMaskProgressView maskProgressView;
    private ImageButton playBtn;
    private MediaPlayer mediaPlayer;
    private ImageButton nextBtn;
    private ImageButton previousBtn;
    /**
     * 1 means previous and 0 means next, as navigateToSong reads it.
     */
    private int navType = 1;
    /**
     * prepared and buffered are set by the player callbacks and never reset; playback begins once
     * both are true.
     */
    private boolean prepared = false;
    private boolean buffered = false;
    /**
     * Track length in seconds from GetTagsTask. It stays 0 until that task succeeds, and the
     * buffering log checks it first so it never divides by zero.
     */
    private int durationInSec = 0;

    /**
     * Keeps the content and also a typed reference to it: a Song fills song, while a GenericSong
     * fills genericSong and sets isGenericSong.
     */
    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
        if (mediaContent instanceof Song) {
            song = (Song) mediaContent;
        } else if (mediaContent instanceof GenericSong) {
            genericSong = (GenericSong) mediaContent;
            isGenericSong = true;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("debugtrack", "Remote MP3 Player fragment - oncreateview");

        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_remote_mp3_player, container, false);
        // Without content there is no player and no button wiring, so mediaPlayer stays null.
        if (mediaContent != null) {
            setupPlayerView(v);
            setupPlayer();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bus bus = ((JamlyApplication) getActivity().getApplication()).getBus();
        // Registers this fragment with the application's shared Otto bus on every resume.
        bus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mediaPlayer is null when no content was set; a player that is still playing is stopped
        // before release frees it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    private void setupPlayerView(View view) {
        // The duration lookup runs in the background and later overwrites the default length set
        // below.
        GetTagsTask task = new GetTagsTask();
        task.execute(mediaContent.getMP3Path());

        maskProgressView = (CustomMaskProgressView) view.findViewById(R.id.mpv);
        if (!isGenericSong) {
            Glide.with(this).load(song.getArtist().getArtistCover())
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The bitmap arrives asynchronously, so it is applied only if the fragment is
                    // still added and visible and the image has a nonzero height and width.
                    if (isAdded() && isVisible()) {
                        if (resource != null) {
                            if ((resource.getHeight() != 0) && (resource.getWidth() != 0)) {
                                maskProgressView.setCoverImage(resource);
                            }
                        }
                    }
                }
            });
        }


        // Default length of 300 seconds, used until GetTagsTask reports the real one.
        int seconds = 5 * 60;
        maskProgressView.setmMaxSeconds(seconds);

        maskProgressView.setOnProgressDraggedListener(new OnProgressDraggedListener() {
            @Override
            public void onProgressDragging(int i) {

            }

            @Override
            public void onProgressDragged(int i) {
                //On Progress dragged. Set your progress value to media player.
                if (mediaPlayer != null) {
                    // Progress is in seconds and seekTo takes milliseconds, so dragging to 90
                    // seeks to 90000. Nothing happens during the drag itself; only the release
                    // seeks.
                    mediaPlayer.seekTo(i * 1000);
                }

            }
        });

        playBtn = (ImageButton) view.findViewById(R.id.playBtn);
        previousBtn = (ImageButton) view.findViewById(R.id.previousBtn);
        nextBtn = (ImageButton) view.findViewById(R.id.nextBtn);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayer();
            }
        });

        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navType = 1;
                navigateToSong(navType);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navType = 0;
                navigateToSong(navType);
            }
        });

    }

    private void navigateToSong(int navType) {
        Activity parent = getActivity();
        if (parent != null) {
            if (parent instanceof TrackPlayerActivity) {
                TrackPlayerActivity act = ((TrackPlayerActivity) parent);
                // Nothing happens when the host is not a TrackPlayerActivity or the fragment has
                // no activity.
                if (navType == 0) {
                    act.navigateNextSong();
                } else if (1 == navType) {
                    act.navigatePreviousSong();
                }
            }
        }
    }


    private void setupPlayer() {
        mediaPlayer = new MediaPlayer();
        // Plays on the music audio stream, so it follows the music volume.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(mediaContent.getMP3Path());
            // prepareAsync returns at once; readiness arrives later through onPrepared, and
            // buffering progress through onBufferingUpdate.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Returning false marks the info event as not handled.
                    return false;
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (durationInSec != 0) {
                        // The playing share is whole seconds played over total seconds: 45,500 ms
                        // into a 180 s track gives 45 * 100 / 180 = 25 percent.
                        Log.d("Mediaplayer", "Buffer: " + percent + "%   -- playing " + ((mediaPlayer.getCurrentPosition() / 1000 * 100) / durationInSec) + "%");
                    }
                    boolean wasBuffered = buffered;
                    // Only more than a quarter counts as buffered: 26 percent sets the flag, but
                    // 25 does not.
                    if (percent > 25) {
                        buffered = true;
                    }
                    // Playback starts when prepared and buffered are both true. This listener and
                    // onPrepared each check both flags, so whichever event comes second starts the
                    // player. Later updates leave a player that the user paused paused.
                    if (!wasBuffered && !mediaPlayer.isPlaying() && prepared && buffered) {
                        BaseActivity parent = ((BaseActivity) getActivity());
                        if (parent != null) {
                            parent.showLoadingScreen(false);
                            startPlayer();
                        }
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false reports the error as not handled.
                    return false;
                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts here only if buffering has already crossed the threshold;
                    // otherwise onBufferingUpdate starts it later.
                    prepared = true;
                    if (!mediaPlayer.isPlaying() && buffered) {
                        // The host is cast to BaseActivity; when there is no host, playback is not
                        // started.
                        BaseActivity parent = ((BaseActivity) getActivity());
                        if (parent != null) {
                            parent.showLoadingScreen(false);
                            startPlayer();
                        }
                    }

                }
            });
            Log.d("debugtrack", "Remote MP3 Player fragment - prepare finish");
        } catch (IOException e) {
            // A data source that can't be opened leaves the player unprepared, so only the loading
            // screen is dismissed.
            e.printStackTrace();
            ((BaseActivity) getActivity()).showLoadingScreen(false);
        }
    }

    /**
     * Chooses by the player's current state, so each press flips between playing and paused.
     */
    private void togglePlayer() {
        if (mediaPlayer.isPlaying()) {
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    /**
     * The player, the progress animation and the button icon change together, so the icon matches
     * playback.
     */
    private void startPlayer() {
        mediaPlayer.start();
        maskProgressView.start();
        playBtn.setImageResource(R.drawable.ic_pause_white_48dp);
    }

    private void pausePlayer() {
        mediaPlayer.pause();
        maskProgressView.pause();
        playBtn.setImageResource(R.drawable.ic_play_white_48dp);
    }



    /**
     * Reads the track duration in milliseconds in the background, then applies it to the progress
     * view back on the main thread.
     */
    class GetTagsTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(final String... params) {
            final String url = params[0];
            final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // The empty header map goes with the setDataSource overload that takes a URL plus
                // request headers.
                mmr.setDataSource(url, new HashMap<String, String>());
                final String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                return Integer.parseInt(duration);
            } catch (RuntimeException e) {
                // An unreadable file or one without a duration tag keeps the default length.
                return null;
            } finally {
                // Release runs whether extraction succeeded or failed, so the retriever is freed
                // either way.
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(final Integer durationMillis) {
            super.onPostExecute(durationMillis);
            // With no duration, the 300-second default and a durationInSec of 0 stay in place.
            if (durationMillis == null) {
                return;
            }


            // Integer division drops the remainder: 215,400 ms gives 215 seconds. A track under
            // one second gives 0, which keeps the buffering log switched off.
            int seconds = durationMillis/1000;
            maskProgressView.setmMaxSeconds(seconds);
            durationInSec = seconds;
        }
    }
}
