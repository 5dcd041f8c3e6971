/*
 * Plays one track passed in the launching intent and lets the user move through the list that came
 * with it. setupContentFragment picks a player for the current mediaContent, either a YouTube
 * fragment or a remote MP3 fragment, and swaps it into the container. It then rebuilds the toolbar
 * title, the rating-prompt counter and the chords and tabs buttons. The next and previous methods
 * replace mediaContent and run that setup again. The options menu shares the track or toggles it
 * as a favorite through SongsManager, and favoriteDrawable is kept so the asynchronous callbacks
 * can dim or brighten the menu icon.
 */
package activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import backend.OnAPICallListener;
import backend.PersistenceHelper;
import backend.SongsManager;
import backend.UserManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import fragments.RemoteMP3PlayerFragment;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.GenericSong;
import models.MediaContent;
import models.Song;

import utils.AlertDialogFactory;

public class TrackPlayerActivity extends BaseActivity {

    /**
     * Ordered list from the intent extra "mediaContents"; next and previous navigation look up the
     * current item in it by id, so navigation relies on this extra being present.
     */
    private ArrayList<MediaContent> mediaContents;
    /**
     * Item currently shown; the setup, toolbar, share and favorite steps all read it, and
     * navigation replaces it.
     */
    private MediaContent mediaContent;

    /**
     * Icon of the favorite menu item, captured when the menu is built; alpha 130 marks a
     * non-favorite and 255 a favorite.
     */
    private Drawable favoriteDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_player);

        // Stops the display from sleeping while this window is visible, so the screen stays lit
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The loading screen covers the layout until a player is chosen; of the two player
        // branches below, only the YouTube one hides it.
        showLoadingScreen(true);

        // A missing mediaContent extra makes setupContentFragment finish the activity.
        mediaContent = getIntent().getParcelableExtra("mediaContent");
        mediaContents = getIntent().getParcelableArrayListExtra("mediaContents");

        setupContentFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the screen for the current mediaContent; it runs once from onCreate and again after
     * each navigation, so every step here must work when repeated on the same views.
     */
    private void setupContentFragment() {

        // With no item to play the activity closes, and the else branch keeps the remaining steps
        // from running on null.
        if (mediaContent == null) {
            finish();
        } else {
            // If this song uses YouTube to play
            if (mediaContent.hasYoutubeVideo()) {

                // The player is initialized with the developer key from resources and loads the
                // video only after initialization succeeds.
                YouTubePlayerSupportFragment youTubeFragment = new YouTubePlayerSupportFragment();
                youTubeFragment.initialize(getString(R.string.google_developer_key), new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                        youTubePlayer.loadVideo(mediaContent.getYoutubeVideoId());
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                        Log.d("lala", "lala");
                    }
                });
                // Resizes the container to full width and content height with a 200 pixel top
                // margin; these params stay in place if navigation later switches to an MP3 track.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 200, 0, 0);
                findViewById(R.id.fragmentContainer).setLayoutParams(params);
                // Hidden at once, before the YouTube player has finished initializing.
                showLoadingScreen(false);
                updateFragment(youTubeFragment);
                // If this song uses a remote MP3 backing track to play
            } else if (mediaContent.hasGuitarBackingTrack()) {

                RemoteMP3PlayerFragment remoteMP3PlayerFragment = new RemoteMP3PlayerFragment();
                remoteMP3PlayerFragment.setMediaContent(mediaContent);

                updateFragment(remoteMP3PlayerFragment);
            }

            // Runs after the fragment swap for every item, so the title follows navigation.
            setupToolbar();

            // The counter starts at 0, and each setup stores one more until it holds 5 after five
            // setups. The sixth setup, and every one after it, then shows the dialog instead of
            // counting, until either dialog button sets the flag. Navigation counts as a setup
            // too.
            if (!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.KEY_RATE_BUTTON_HIT, this)) {
                int openTimes = PersistenceHelper.getInstance().getIntValue(PersistenceHelper.KEY_PLAYER_OPEN_TIMES, this);
                if (openTimes == 5) {
                    displayQuestionDialog();
                } else {
                    PersistenceHelper.getInstance().putIntValue(PersistenceHelper.KEY_PLAYER_OPEN_TIMES, openTimes+1, this);
                }
            }

            // Chords and tabs each get a button that opens WebViewActivity with the URL and a
            // title, and an empty URL hides the button. getChordsUrl and getTabsUrl must not
            // return null, since isEmpty is called on them.
            View chords = findViewById(R.id.viewChordsView);

            if (!mediaContent.getChordsUrl().isEmpty()) {
                chords.setVisibility(View.VISIBLE);
                chords.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(TrackPlayerActivity.this, WebViewActivity.class);
                        i.putExtra("url", mediaContent.getChordsUrl());
                        i.putExtra("title", getString(R.string.chords));
                        TrackPlayerActivity.this.startActivity(i);
                    }
                });
            } else {
                chords.setVisibility(View.GONE);
            }

            View tabs = findViewById(R.id.viewTabsView);

            if (!mediaContent.getTabsUrl().isEmpty()) {
                tabs.setVisibility(View.VISIBLE);
                tabs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(TrackPlayerActivity.this, WebViewActivity.class);
                        i.putExtra("url", mediaContent.getTabsUrl());
                        i.putExtra("title", getString(R.string.tabs));
                        TrackPlayerActivity.this.startActivity(i);
                    }
                });
            } else {
                tabs.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the screen view on every resume, including returns from the chords, tabs or share
        // screens.
        sendAnalyticsScreenView("TRACK_PLAYER_SCREEN");
    }

    /**
     * Linear search that returns the index of the first item whose id equals mp's id, or -1 when
     * none matches or the list is empty.
     */
    private int getContentPosition(MediaContent mp) {
        for (int i=0; i<mediaContents.size(); i++) {
            if (mediaContents.get(i).getId() == mp.getId())
                return i;
        }
        return -1;
    }

    /**
     * Moves to the following item and rebuilds the screen; it does nothing when the current item
     * is last or is not in the list. With three items and the current one at index 2, pos equals
     * size - 1 and the method returns.
     */
    public void navigateNextSong() {
        int pos = getContentPosition(mediaContent);
        if (pos == -1 || pos == mediaContents.size() - 1)
            return;
        mediaContent = mediaContents.get(pos + 1);
        showLoadingScreen(true);
        setupContentFragment();
    }

    /**
     * Mirror of navigateNextSong: index 0 or a missing item leaves everything as it is, otherwise
     * the item at pos - 1 becomes current.
     */
    public void navigatePreviousSong() {
        int pos = getContentPosition(mediaContent);
        if (pos == -1 || pos == 0)
            return;
        mediaContent = mediaContents.get(pos - 1);
        showLoadingScreen(true);
        setupContentFragment();
    }

    /**
     * Asks whether the user likes the app, and either answer sets KEY_RATE_BUTTON_HIT so
     * setupContentFragment stops prompting. Yes also opens a second dialog whose Rate button views
     * the app's store page. Dismissing without pressing a button leaves the flag false, so the
     * prompt returns on the next setup.
     */
    private void displayQuestionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.do_you_like_jamly))
               .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.KEY_RATE_BUTTON_HIT, true, TrackPlayerActivity.this);
                       AlertDialog.Builder builder = new AlertDialog.Builder(TrackPlayerActivity.this);
                       builder.setMessage(getString(R.string.help_us_rate))
                               .setPositiveButton(getString(R.string.rate), new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       String url = "https://play.google.com/store/apps/details?id=net.jamly.jamlytracks";
                                       Intent i = new Intent(Intent.ACTION_VIEW);
                                       i.setData(Uri.parse(url));
                                       startActivity(i);
                                   }
                               });
                       builder.show();
                   }
               })
               .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.KEY_RATE_BUTTON_HIT, true, TrackPlayerActivity.this);
                   }
               });
        builder.show();
    }

    /**
     * Replaces whatever fragment is in fragmentContainer, so at most one player is attached, and a
     * null fragment is ignored. commitAllowingStateLoss lets the swap go through even after the
     * activity's state has been saved, at the cost that the swap may be lost on restore.
     */
    private void updateFragment(Fragment fragment) {

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Sets the title to "title - artist name" for Song and GenericSong, while any other
     * MediaContent keeps the toolbar's current title. The toolbar then becomes the action bar with
     * an up arrow.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (mediaContent instanceof Song){
            Song song = (Song)mediaContent;
            toolbar.setTitle(mediaContent.getTitle() + " - " + song.getArtist().getName());
        } else if (mediaContent instanceof GenericSong){
            GenericSong song = (GenericSong)mediaContent;
            toolbar.setTitle(mediaContent.getTitle() + " - " + song.getArtist().getName());
        }

        toolbar.setTitleTextAppearance(this, R.style.songTitleStyleToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Shares the formatted title and artist as plain text; for types other than Song and
     * GenericSong the text stays empty.
     */
    private void shareTrack() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String shareText = "";

        if (mediaContent instanceof Song){
            Song song = (Song)mediaContent;
            shareText = String.format(getString(R.string.share_track), mediaContent.getTitle() + " - " + song.getArtist().getName());
        } else if (mediaContent instanceof GenericSong){
            GenericSong song = (GenericSong)mediaContent;
            shareText = String.format(getString(R.string.share_track), mediaContent.getTitle() + " - " + song.getArtist().getName());
        }

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(sharingIntent);
    }

    /**
     * The icon reflects isFavorite when the menu is built; later changes come from the favorite
     * callbacks in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.song_menu, menu);
        favoriteDrawable = menu.findItem(R.id.favoriteItem).getIcon();
        if (!mediaContent.isFavorite(this)) {
            favoriteDrawable.setAlpha(130);
        } else {
            favoriteDrawable.setAlpha(255);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.shareItem) {
            shareTrack();
        } else if (item.getItemId() == R.id.favoriteItem) {
            // An absent token reads as an empty string, so logged-out users reach the sign-up
            // dialog below.
            String token = PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN, this);
            if (token != null && !token.isEmpty()) {
                // The local favorite state decides between add and remove, and the callbacks
                // update the icon only after the server call succeeds.
                if (!mediaContent.isFavorite(this))
                    SongsManager.addFavorite(this, mediaContent.getId(), new OnAPICallListener() {
                        @Override
                        public void onFinish(Object data) {
                            Toast.makeText(TrackPlayerActivity.this, getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                            favoriteDrawable.setAlpha(255);
                            // The local list follows, so the next tap removes it again.
                            mediaContent.getUsersAddedAsFavorite().add(UserManager.getCurrentUser(TrackPlayerActivity.this));
                        }
                        @Override
                        public void onFail() {
                            Toast.makeText(TrackPlayerActivity.this, getString(R.string.there_was_an_error_login), Toast.LENGTH_SHORT).show();
                        }
                    });
                else
                    SongsManager.removeFavorite(this, mediaContent.getId(), new OnAPICallListener() {
                        @Override
                        public void onFinish(Object data) {
                            Toast.makeText(TrackPlayerActivity.this, getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                            favoriteDrawable.setAlpha(130);
                            // Removes the current user's entries from the local list, matched by
                            // id, so isFavorite reports false on the next tap.
                            for (int i = 0; i < mediaContent.getUsersAddedAsFavorite().size(); i++) {
                                if (mediaContent.getUsersAddedAsFavorite().get(i).getId() == UserManager.getCurrentUser(TrackPlayerActivity.this).getId())
                                    mediaContent.getUsersAddedAsFavorite().remove(i);
                            }
                        }
                        @Override
                        public void onFail() {
                            Toast.makeText(TrackPlayerActivity.this, getString(R.string.there_was_an_error_login), Toast.LENGTH_SHORT).show();
                        }
                    });
            } else {
                // The log-in choice opens LoginActivity and the sign-up choice opens
                // RegisterActivity, both started for a result under
                // MainActivity.REQUEST_CODE_AUTH.
                AlertDialogFactory.showDialog(TrackPlayerActivity.this, null, getString(R.string.you_need_to_sign_up),
                        getString(R.string.log_in), getString(R.string.sign_up), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(TrackPlayerActivity.this, LoginActivity.class);
                                startActivityForResult(intent, MainActivity.REQUEST_CODE_AUTH);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(TrackPlayerActivity.this, RegisterActivity.class);
                                startActivityForResult(intent, MainActivity.REQUEST_CODE_AUTH);
                            }
                        }, null);
            }
        }
        // Returning false for every item, including the up arrow, leaves the selection to the
        // framework's normal handling.
        return false;
    }
}
