/*
 * Shows a searchable song list loaded by SongsManager.getGenericSongs, with a search bar as the
 * first row and a favorite toggle on each song row. The first load, pull-to-refresh and search all
 * go through retrieveSongsData, which empties the adapter, shows the spinner and, on success,
 * passes the result to updateDataSource. The adapter owns the rows in dataSource and offsets each
 * song position by one for the search row. Favorite taps call SongsManager to add or remove the
 * song, then update the song's local list of users and rebind all rows, which sets the star colour
 * and listener again.
 */
package fragments;

import activities.TrackPlayerActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import backend.OnAPICallListener;
import backend.SongsManager;
import backend.UserManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.GenericSong;

import views.SelectArtistDialogFragment;

public class GenericSongListFragment extends BaseFragment {

    private RecyclerView songsRV;
    private SwipeRefreshLayout songsSwipe;
    private ArrayList<GenericSong> originalSongs = new ArrayList<>();
    private SongsRecyclerAdapter adapter;
    private SelectArtistDialogFragment fragment;

    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder; the two must stay distinct for the rows to be told apart.
     */
    protected int VIEW_TYPE_SEARCH_BAR = 1;
    protected int VIEW_TYPE_SONG = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_generic_song_list, container,false);
        // Both setup calls must come before retrieveSongsData, which uses songsSwipe and adapter
        // at once.
        setupRecyclerView(view);
        setupSwipeView(view);


        // A null search term asks for the unfiltered list.
        retrieveSongsData(null, null);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();

        sendAnalyticsScreenView("GENERIC_SONG_LIST_SCREEN");
    }

    private void setupSwipeView(View v){
        songsSwipe = (SwipeRefreshLayout) v.findViewById(R.id.songsSwipe);
        songsSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads the unfiltered list, whatever text is in the search field.
                retrieveSongsData(null, null);
            }
        });
        // The refresh spinner cycles through these three colour resources in turn.
        songsSwipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimaryDark);
    }


    private void setupRecyclerView(View v) {
        songsRV = (RecyclerView) v.findViewById(R.id.songsRV);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        songsRV.setLayoutManager(mLayoutManager);
        adapter = new SongsRecyclerAdapter();
        songsRV.setAdapter(adapter);
        songsRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Enables the list view only while its first row, the search bar, is fully
                // visible; the index is 0 at the top and another value after scrolling down.
                songsRV.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }

    private void retrieveSongsData(Integer artistId, String searchTerm){
        // Posting defers the call until the view is attached and laid out, so the spinner also
        // shows on the first load started from onCreateView.
        songsSwipe.post(new Runnable() {
            @Override
            public void run() {
                songsSwipe.setRefreshing(true);
            }
        });

        // Old rows vanish as soon as a load starts; only the search bar stays, because the count
        // is the data size plus one.
        adapter.dataSource.clear();
        adapter.notifyDataSetChanged();

        SongsManager.getGenericSongs(getActivity(), new OnAPICallListener<ArrayList<GenericSong>>() {
            @Override
            public void onFinish(ArrayList<GenericSong> data) {
                // The spinner is stopped before the rows are replaced, and only if it is still
                // shown.
                if(songsSwipe.isRefreshing())
                    songsSwipe.setRefreshing(false);

                adapter.updateDataSource(data);

            }

            @Override
            public void onFail() {
                // On failure the list stays empty after the earlier clear, and the fragment's
                // shared request error is shown.
                songsSwipe.setRefreshing(false);
                showRequestError();
            }
        }, null, searchTerm);
    }

    private class SongsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<GenericSong> dataSource = new ArrayList<>();


        public void updateDataSource(ArrayList<GenericSong> songs) {
            this.dataSource.clear();
            // clone makes a shallow copy, so later changes to the caller's list do not alter the
            // rows, while the song objects stay shared; the cast is needed because clone returns
            // Object.
            this.dataSource = (ArrayList<GenericSong>)songs.clone();

            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for any view type other than the two constants.
            RecyclerView.ViewHolder holder = null;
            View view;

            if (viewType == VIEW_TYPE_SEARCH_BAR) {
                view = getActivity().getLayoutInflater()
                        .inflate(R.layout.search_song_layout, parent, false);

                holder = new SearchViewHolder(view);
            }else if (viewType == VIEW_TYPE_SONG) {
                view = getActivity().getLayoutInflater()
                        .inflate(R.layout.item_song_list, parent, false);

                holder = new SongViewHolder(view);
            }

            return holder;
        }

        // The first row is the search bar, so songs are shifted by one position
        @Override
        public int getItemViewType(int position) {
            int viewType = 0;

            if (position == 0) {
                viewType = VIEW_TYPE_SEARCH_BAR;
            }else {
                viewType = VIEW_TYPE_SONG;
            }

            return viewType;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // The view type is worked out again from the position, so holder casts below match
            // what onCreateViewHolder built for it.
            if (getItemViewType(position) == VIEW_TYPE_SONG){
                // With three songs the count is 4, and position 3 reads dataSource index 2.
                final GenericSong song = dataSource.get(position-1);
                final SongViewHolder sh = (SongViewHolder)holder;
                sh.songTitleTV.setText(song.getTitle());
                sh.artistNameTV.setText(song.getArtist().getName());
                if (song.getArtist().getArtistCover() != null && !song.getArtist().getArtistCover().isEmpty()) {
                    // The bitmap is center-cropped and its downloaded source is kept in Glide's
                    // disk cache; overriding setResource wraps it in a circular drawable.
                    Glide.with(getActivity()).load(song.getArtist().getArtistCover()).asBitmap().centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new BitmapImageViewTarget(sh.artistIV) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(sh.artistIV.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    sh.artistIV.setImageDrawable(circularBitmapDrawable);
                                }

                            });
                } else if (song.hasYoutubeVideo()) {
                    Glide.with(getActivity()).load("http://img.youtube.com/vi/" + song.getYoutubeVideoId() + "/0.jpg")
                            .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new BitmapImageViewTarget(sh.artistIV) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(sh.artistIV.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    sh.artistIV.setImageDrawable(circularBitmapDrawable);
                                }

                            });
                } else {
                    // A recycled row would otherwise keep the previous song's picture.
                    Glide.clear(sh.artistIV);
                }
                // The listener is set again on each bind, so a recycled row opens the song now at
                // its position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), TrackPlayerActivity.class);
                        i.putExtra("mediaContent", song);
                        // dataSource is the adapter field read when the tap happens, so the player
                        // gets the list as it stands then, while song is the one captured at bind
                        // time.
                        i.putExtra("mediaContents", dataSource);
                        Log.d("debugtrack", "startActivity");
                        startActivity(i);
                    }
                });
                // The favorite state picks both the star colour and which request a tap sends;
                // since each bind sets the listener again, a refresh after a change turns the row
                // to the opposite action.
                if(song.isFavorite(getActivity())){
                    sh.starsIV.setColorFilter(ContextCompat.getColor(getActivity() , R.color.colorAccent));
                    sh.favoriteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The song is the one captured at bind time, so a list changed since
                            // then does not redirect the tap to another song.
                            SongsManager.removeFavorite(getActivity(), song.getId(), new OnAPICallListener() {
                                @Override
                                public void onFinish(Object data) {
                                    // The user may have left this screen while the request ran.
                                    if (!isAdded())
                                        return;
                                    // The song's local list of users is updated to match the
                                    // server change without a new load, then notifyDataSetChanged
                                    // rebinds every row.
                                    for(int i=0;i<song.getUsersAddedAsFavorite().size();i++){
                                        if(song.getUsersAddedAsFavorite().get(i).getId() == UserManager.getCurrentUser(getActivity()).getId()){
                                            song.getUsersAddedAsFavorite().remove(i);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();

                                    Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail() {
                                    // On failure the local song is left unchanged and the shared
                                    // request error is shown.
                                    showRequestError();
                                }
                            });
                        }
                    });
                }else{
                    // A grey filter marks a song that is not a favorite.
                    sh.starsIV.setColorFilter(Color.parseColor("#AAAAAA"));
                    sh.favoriteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SongsManager.addFavorite(getActivity(), song.getId(), new OnAPICallListener() {
                                @Override
                                public void onFinish(Object data) {
                                    // The user may have left this screen while the request ran.
                                    if (!isAdded())
                                        return;
                                    // Appends the current user so the song counts as a favorite on
                                    // the next bind without a new load.
                                    song.getUsersAddedAsFavorite().add(UserManager.getCurrentUser(getActivity()));
                                    adapter.notifyDataSetChanged();

                                    Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail() {
                                    showRequestError();
                                }
                            });
                        }
                    });
                }

            }else if (getItemViewType(position) == VIEW_TYPE_SEARCH_BAR) {
                final SearchViewHolder vh = (SearchViewHolder) holder;

                // The bind sets these listeners again on every rebind of the search row, replacing
                // the old ones.
                vh.searchBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search icon gives way to the text field and the run button.
                        vh.searchBtn.setVisibility(View.GONE);
                        vh.searchET.setVisibility(View.VISIBLE);
                        vh.executeQueryBtn.setVisibility(View.VISIBLE);

                        // Focus goes to the field first so the keyboard request has a focused
                        // target; SHOW_IMPLICIT asks for the keyboard without forcing it.
                        vh.searchET.requestFocus();

                        InputMethodManager imm = (InputMethodManager)getActivity().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(vh.searchET, InputMethodManager.SHOW_IMPLICIT);

                    }
                });

                vh.searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Hides the keyboard when the field loses focus; gaining focus is left to
                        // the search button handler.
                        if (!hasFocus) {
                            InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(vh.searchET.getWindowToken(), 0);
                        }
                    }
                });

                vh.executeQueryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterList(vh);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra for the search row, so the count is at least 1 and the search bar shows
            // even with no songs.
            return dataSource.size()+1;
        }

        private void filterList(SearchViewHolder vh) {
            // An empty field gives an empty string, not null, so it is passed on as the search
            // term as it stands.
            String text = vh.searchET.getText().toString();

            dataSource.clear();
            // retrieveSongsData shows the spinner, clears the rows again and runs the request with
            // the typed text.
            retrieveSongsData(null, text);

            InputMethodManager imm = (InputMethodManager)getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard once the query is sent, whether or not the field still has focus.
            imm.hideSoftInputFromWindow(vh.searchET.getWindowToken(), 0);

            notifyDataSetChanged();
        }
    }

    /**
     * Holds the search row's three controls: the icon that opens the field, the text field and the
     * button that runs the query.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        public ImageButton executeQueryBtn;
        public ImageButton searchBtn;
        public EditText searchET;

        public SearchViewHolder(View v) {
            super(v);

            executeQueryBtn = (ImageButton)v.findViewById(R.id.executeQueryBtn);
            searchBtn = (ImageButton) v.findViewById(R.id.searchBtn);
            searchET = (EditText) v.findViewById(R.id.searchET);
        }
    }

    /**
     * Besides title, artist and picture, holds the star image whose colour shows favorite state
     * and the tappable view that toggles it.
     */
    class SongViewHolder extends RecyclerView.ViewHolder{
        public TextView songTitleTV;
        public TextView artistNameTV;
        public ImageView artistIV;
        public ImageView starsIV;
        public View favoriteView;

        public SongViewHolder(View v) {
            super(v);

            artistNameTV = (TextView)v.findViewById(R.id.artistNameTV);
            songTitleTV = (TextView)v.findViewById(R.id.songTitleTV);
            artistIV = (ImageView) v.findViewById(R.id.artistIV);
            starsIV = (ImageView) v.findViewById(R.id.starsIV);
            favoriteView = v.findViewById(R.id.favoriteView);
        }
    }
}
