/*
 * Shows the songs returned by SongsManager.getFavorites in a pull-to-refresh list and opens the
 * player when a row is tapped. onCreateView builds the list and the swipe view, then loads data.
 * The first load and every pull both go through retrieveSongsData, which replaces the songs field
 * and refreshes the adapter. The adapter keeps no list of its own: it reads the fragment's songs
 * field on every bind and count, so that field is the only source of rows.
 */
package fragments;

import activities.TrackPlayerActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.OnAPICallListener;
import backend.SongsManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.Song;

public class FavoritesFragment extends BaseFragment {
    private RecyclerView songsRV;
    private SwipeRefreshLayout songsSwipe;
    /**
     * Starts empty so getItemCount returns zero until the first response; after that it is
     * replaced by reference, not filled in place.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongsRecyclerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_favorites, container,false);

        // Both setup calls must come before retrieveSongsData, which uses songsSwipe at once and
        // adapter in its callback.
        setupRecyclerView(v);
        setupSwipeView(v);

        retrieveSongsData();
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();

        sendAnalyticsScreenView("FAVORITES_SCREEN");
    }

    private void setupSwipeView(View v){
        songsSwipe = (SwipeRefreshLayout) v.findViewById(R.id.songsSwipe);
        songsSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retrieveSongsData();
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
                // Enables the list view only while its first row is fully visible.
                // findFirstCompletelyVisibleItemPosition returns 0 at the top, and any other index
                // (or -1 when no row is fully shown) after scrolling down.
                songsRV.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }

    private void retrieveSongsData(){
        // Posting defers the call until the view is attached and laid out, so the spinner also
        // shows on the first load started from onCreateView.
        songsSwipe.post(new Runnable() {
            @Override
            public void run() {
                songsSwipe.setRefreshing(true);
            }
        });

        SongsManager.getFavorites(getActivity(), new OnAPICallListener<ArrayList<Song>>() {
            @Override
            public void onFinish(ArrayList<Song> songs) {
                // The field now points at the list object the manager handed back; the adapter
                // reads this new list on its next bind.
                FavoritesFragment.this.songs = songs;
                adapter.notifyDataSetChanged();

                if(songsSwipe.isRefreshing())
                    songsSwipe.setRefreshing(false);
            }

            @Override
            public void onFail() {
                // On failure the spinner is stopped without the isRefreshing check, and the
                // fragment's shared request error is shown.
                songsSwipe.setRefreshing(false);
                showRequestError();
            }
        });
    }

    /**
     * Positions map one to one onto indexes of the fragment's songs field; this list has no header
     * row.
     */
    private class SongsRecyclerAdapter extends RecyclerView.Adapter<SongViewHolder> {

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.item_song_list, parent, false);

            return new SongViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SongViewHolder holder, final int position) {
            final Song song = songs.get(position);
            holder.songTitleTV.setText(song.getTitle());
            holder.artistNameTV.setText(song.getArtist().getName());
            // The artist cover is preferred and the YouTube thumbnail is the fallback. When a song
            // has neither, no image request is made for this row and its picture is cleared.
            if (song.getArtist().getArtistCover() != null && !song.getArtist().getArtistCover().isEmpty()) {
                // The bitmap is center-cropped and its downloaded source is kept in Glide's disk
                // cache; overriding setResource wraps it in a circular drawable instead of showing
                // the square image.
                Glide.with(getActivity()).load(song.getArtist().getArtistCover()).asBitmap().centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new BitmapImageViewTarget(holder.artistIV) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(holder.artistIV.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                holder.artistIV.setImageDrawable(circularBitmapDrawable);
                            }

                        });
            } else if (song.hasYoutubeVideo()) {
                Glide.with(getActivity()).load("http://img.youtube.com/vi/" + song.getYoutubeVideoId() + "/0.jpg")
                        .asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new BitmapImageViewTarget(holder.artistIV) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(holder.artistIV.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                holder.artistIV.setImageDrawable(circularBitmapDrawable);
                            }

                        });
            } else {
                // A recycled row would otherwise keep the previous song's picture.
                Glide.clear(holder.artistIV);
            }

            // The listener is set again on each bind, so a recycled row opens the song now at its
            // position, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), TrackPlayerActivity.class);
                    // The tapped song and the whole current list go to the player through
                    // putExtra, so Song must be Serializable or Parcelable.
                    i.putExtra("mediaContent", song);
                    i.putExtra("mediaContents", songs);
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }

    /**
     * Finds the three child views once per inflated row, so binding does not search the layout
     * each time.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder{
        public TextView songTitleTV;
        public TextView artistNameTV;
        public ImageView artistIV;

        public SongViewHolder(View v) {
            super(v);

            artistNameTV = (TextView)v.findViewById(R.id.artistNameTV);
            songTitleTV = (TextView)v.findViewById(R.id.songTitleTV);
            artistIV = (ImageView) v.findViewById(R.id.artistIV);
        }
    }
}
