/*
 * Shows a pull-to-refresh list of lesson YouTube channels and opens a channel's videos when a row
 * is tapped. Loading runs as two chained requests: retrieveChannelsData fetches the channel list
 * from YoutubeChannelsManager. retrieveChannelsDataFromYoutubeAPI then asks YoutubeBackendManager
 * for all those channels in one comma-joined call and copies each match's thumbnail URL and
 * description onto the channel objects. The inner adapter holds the rows; it is emptied when a
 * load starts and refilled only after the second request succeeds, so a failure at either step
 * leaves the list empty and shows an error.
 */
package fragments;

import activities.ChannelVideosActivity;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import backend.OnAPICallListener;
import backend.YoutubeBackendManager;
import backend.YoutubeChannelsManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.YoutubeChannel;
import models.YoutubeChannelResponse;

import views.SelectArtistDialogFragment;

public class LessonChannelsListFragment extends BaseFragment {

    private RecyclerView youtubeChannelsRV;
    private SelectArtistDialogFragment fragment;
    private YoutubeChannelRecyclerAdapter adapter;

    /**
     * View type that getItemViewType returns for position 0; every other position gets
     * VIEW_TYPE_SONG.
     */
    protected final int VIEW_TYPE_SEARCH_BAR = 1;
    protected final int VIEW_TYPE_SONG = 2;

    private SwipeRefreshLayout channelsSwipe;

    public LessonChannelsListFragment() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_channel_list, container, false);
        // The adapter and the swipe layout must both exist before retrieveChannelsData runs,
        // because it clears the adapter and turns on the spinner, so both setups come first.
        setupRecyclerView(view);
        setupSwipeView(view);
        retrieveChannelsData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen name to analytics each time the fragment resumes, not only when it
        // is first created.
        sendAnalyticsScreenView("LESSON_CHANNEL_LIST_SCREEN");
    }

    private void setupSwipeView(View v) {
        channelsSwipe = (SwipeRefreshLayout) v.findViewById(R.id.channelsSwipe);
        // Pulling down reloads from scratch through the same path as the first load, including
        // clearing the current rows.
        channelsSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retrieveChannelsData();
            }
        });
        channelsSwipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimaryDark);
    }

    private void setupRecyclerView(View v) {
        youtubeChannelsRV = (RecyclerView) v.findViewById(R.id.channelsRV);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        youtubeChannelsRV.setLayoutManager(mLayoutManager);
        adapter = new YoutubeChannelRecyclerAdapter();
        youtubeChannelsRV.setAdapter(adapter);

        youtubeChannelsRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The list stays enabled only while its first row is fully visible;
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully shown,
                // which also disables it.
                youtubeChannelsRV.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }

    private void retrieveChannelsData() {
        // Turning the spinner on is posted to the view's queue rather than done directly, so it
        // also takes effect on the first load, which runs while onCreateView is still building the
        // layout.
        channelsSwipe.post(new Runnable() {
            @Override
            public void run() {
                channelsSwipe.setRefreshing(true);
            }
        });
        // Old rows are dropped before the request starts, so the list is empty while loading and
        // after any failure.
        adapter.dataSource.clear();
        adapter.notifyDataSetChanged();
        YoutubeChannelsManager.getYoutubeChannels(getActivity(), new OnAPICallListener<ArrayList<YoutubeChannel>>() {
            @Override
            public void onFinish(ArrayList<YoutubeChannel> data) {
                retrieveChannelsDataFromYoutubeAPI(data);
            }

            @Override
            public void onFail() {
                // A failed first request ends the chain here, and the second request is never
                // made.
                channelsSwipe.setRefreshing(false);
                showRequestError();
            }
        });
    }

    private void retrieveChannelsDataFromYoutubeAPI(final ArrayList<YoutubeChannel> channels) {
        // Joins the ids with commas and no trailing comma: ids a, b and c give "a,b,c", and a
        // single id is sent alone.
        String channelsIds = "";
        for (int i = 0; i < channels.size(); i++) {
            channelsIds += channels.get(i).getChannelId();
            if (i != (channels.size() - 1)) {
                channelsIds += ",";
            }
        }
        YoutubeBackendManager.getChannelData(getActivity(), channelsIds, new OnAPICallListener<YoutubeChannelResponse>() {
            @Override
            public void onFinish(YoutubeChannelResponse data) {
                // Matches each channel to the response items by id, ignoring case. A channel with
                // no match keeps its earlier image URL and description, and if several items
                // match, the last one wins.
                for (int i = 0; i < channels.size(); i++) {
                    for (int j = 0; j < data.items.size(); ++j) {
                        if (channels.get(i).getChannelId().equalsIgnoreCase(data.items.get(j).id)) {
                            channels.get(i).setProfileImageURL(data.items.get(j).snippet.thumbnails.def.url);
                            channels.get(i).setDescription(data.items.get(j).snippet.description);
                        }
                    }
                }
                // The spinner is switched off before the enriched rows are handed to the adapter.
                if (channelsSwipe.isRefreshing()) {
                    channelsSwipe.setRefreshing(false);
                }
                // The same channel objects filled in above become the adapter's rows.
                adapter.updateDataSource(channels);
            }

            @Override
            public void onFail() {
                channelsSwipe.setRefreshing(false);
                showRequestError();
            }
        });
    }

    /**
     * Binds every row as a channel row; dataSource is public so the fragment can clear it directly
     * before a reload.
     */
    private class YoutubeChannelRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<YoutubeChannel> dataSource;

        public YoutubeChannelRecyclerAdapter() {
            dataSource = new ArrayList<YoutubeChannel>();
        }

        /**
         * Replaces the rows with a shallow copy of the given list, so later adds or removes on the
         * caller's list don't change what is shown, but the YoutubeChannel objects themselves are
         * shared.
         */
        public void updateDataSource(ArrayList<YoutubeChannel> channels) {
            dataSource.clear();
            dataSource = (ArrayList<YoutubeChannel>) channels.clone();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_channel_list, parent, false);
            return new YoutubeChannelViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_SEARCH_BAR;
            }

            return VIEW_TYPE_SONG;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast matches onCreateViewHolder, which creates only YoutubeChannelViewHolder
            // instances.
            final YoutubeChannel channel = dataSource.get(position);

            final YoutubeChannelViewHolder sh = (YoutubeChannelViewHolder) holder;
            sh.channelNameTV.setText(channel.getName());
            sh.channelDescriptionTV.setText(channel.getDescription());
            // Loads the channel image as a center-cropped bitmap and caches the downloaded source
            // on disk; setResource wraps the bitmap in a circular drawable instead of showing it
            // square.
            Glide.with(getActivity()).load(channel.getProfileImageURL()).asBitmap().centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new BitmapImageViewTarget(sh.channelIV) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(sh.channelIV.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    sh.channelIV.setImageDrawable(circularBitmapDrawable);
                }
            });

            // The listener captures this row's channel, so each rebind replaces it with the
            // current row's channel; the whole object goes into the "channel" extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ChannelVideosActivity.class);
                    i.putExtra("channel", channel);
                    startActivity(i);
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return dataSource.size();
        }

        private void filterList(SearchViewHolder vh) {
            vh.searchET.getText().toString();
            // Hides the soft keyboard using the search field's window token, then rebinds every
            // row.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vh.searchET.getWindowToken(), 0);
            notifyDataSetChanged();
        }

    }


    /**
     * Holds the search row's two buttons and its text field, looked up by id once for each
     * inflated view.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        public ImageButton executeQueryBtn;
        public ImageButton searchBtn;
        public EditText searchET;

        public SearchViewHolder(View v) {
            super(v);
            executeQueryBtn = (ImageButton) v.findViewById(R.id.executeQueryBtn);
            searchBtn = (ImageButton) v.findViewById(R.id.searchBtn);
            searchET = (EditText) v.findViewById(R.id.searchET);
        }

    }

    /**
     * Holds the channel row's image and two text views so that binding doesn't repeat
     * findViewById.
     */
    class YoutubeChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView channelIV;
        public TextView channelNameTV;
        public TextView channelDescriptionTV;

        public YoutubeChannelViewHolder(View v) {
            super(v);
            channelDescriptionTV = (TextView) v.findViewById(R.id.channelDescriptionTV);
            channelNameTV = (TextView) v.findViewById(R.id.channelNameTV);
            channelIV = (ImageView) v.findViewById(R.id.channelIV);
        }

    }
}
