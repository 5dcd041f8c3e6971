/*
 * Lists the uploaded videos of the YouTube channel passed in the "channel" intent extra, and marks
 * the ones the user has completed. Each load, whether first or from swipe-to-refresh, runs as a
 * chain of calls. First the completed-video list is fetched, then the channel data, then the
 * channel's uploads playlist, which fills the adapter. Tapping a row opens the standalone YouTube
 * player and records that video as completed. The adapter and the swipe spinner are shared by
 * every step of the chain, so both must exist before the first fetch starts.
 */
package activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import backend.CompletedYoutubeVideosManager;
import backend.OnAPICallListener;
import backend.YoutubeBackendManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.CompletedYoutubeVideo;
import models.YoutubeChannel;
import models.YoutubeChannelResponse;
import models.YoutubePlaylistResponse;

public class ChannelVideosActivity extends BaseActivity {

    private RecyclerView videosRV;
    private SwipeRefreshLayout videosSwipe;
    private YoutubeVideoAdapter adapter;

    /**
     * Read once in onCreate. Used by the toolbar title and by every refresh.
     */
    private YoutubeChannel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_videos);

        // The adapter must exist before any fetch callback writes into it.
        setupRecyclerView();

        // Read before setupToolbar and the first fetch, because both dereference the channel.
        channel = getIntent().getParcelableExtra("channel");

        setupToolbar();

        // The swipe view must be set up before retrieveVideosForChannel, which posts to
        // videosSwipe.
        setupSwipeView();

        retrieveVideosForChannel(channel.getChannelId());
    }

    private void setupSwipeView(){
        videosSwipe = (SwipeRefreshLayout) findViewById(R.id.videosSwipe);

        videosSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retrieveVideosForChannel(channel.getChannelId());
            }
        });
        // The spinner cycles through these three colours.
        videosSwipe.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.channel) + ": " + channel.getName());
        toolbar.setTitleTextAppearance(this, R.style.songTitleStyleToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupRecyclerView(){
        videosRV = (RecyclerView) findViewById(R.id.videosRV);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        videosRV.setLayoutManager(mLayoutManager);

        adapter = new YoutubeVideoAdapter();
        videosRV.setAdapter(adapter);


        videosRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The list is enabled only while its first row is fully visible.
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
                // which also disables it.
                videosRV.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }

    private void retrieveVideosForChannel(final String channelId){
        // Posted rather than called directly, so the spinner change runs from the view's message
        // queue.
        videosSwipe.post(new Runnable() {
            @Override
            public void run() {
                videosSwipe.setRefreshing(true);
            }
        });
        if(channel!=null && !channel.getChannelId().isEmpty()){
            // Completed videos load first so hasSeenVideo has data when rows bind. On failure the
            // chain still continues, and videosDone keeps its previous list.
            CompletedYoutubeVideosManager.getCompletedYoutubeVideos(this, new OnAPICallListener<ArrayList<CompletedYoutubeVideo>>() {
                @Override
                public void onFinish(ArrayList<CompletedYoutubeVideo> data) {
                    // No notify call is made here. The notifyDataSetChanged inside
                    // updateDataSource redraws the rows once the playlist arrives.
                    adapter.videosDone = data;
                    getYoutubeData(channelId);
                }

                @Override
                public void onFail() {
                    getYoutubeData(channelId);
                }
            });

        } else {
            // No channel to ask for: the spinner posted above is stopped again.
            videosSwipe.post(new Runnable() {
                @Override
                public void run() {
                    videosSwipe.setRefreshing(false);
                }
            });
        }
    }

    private void getYoutubeData(final String channelId){
        // Every path below ends with setRefreshing(false): the playlist loads, no channel is
        // found, or either request fails.
        YoutubeBackendManager.getChannelData(this, channelId, new OnAPICallListener<YoutubeChannelResponse>() {
            @Override
            public void onFinish(YoutubeChannelResponse data) {
                // A channel id that resolves to no channel gives no items and no playlist.
                if (data.items == null || data.items.isEmpty()) {
                    videosSwipe.setRefreshing(false);
                    return;
                }
                //retrieve playlist id to retrieve records from it now
                String playlistId = data.items.get(0).contentDetails.relatedPlaylists.uploads;
                // The channel's uploads playlist holds its videos. Only the first item of the
                // channel response is read.
                YoutubeBackendManager.getPlaylistData(ChannelVideosActivity.this, playlistId, new OnAPICallListener<YoutubePlaylistResponse>() {
                    @Override
                    public void onFinish(YoutubePlaylistResponse data) {
                        // Rows are replaced before the spinner stops.
                        adapter.updateDataSource(data);
                        videosSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onFail() {
                        videosSwipe.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onFail() {
                videosSwipe.setRefreshing(false);
            }
        });
    }

    /**
     * Holds the current playlist response and the completed-video list. Row count and row content
     * both come from dataSource.items.
     */
    private class YoutubeVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<CompletedYoutubeVideo> videosDone = new ArrayList<>();

        /**
         * A linear scan comparing video ids without regard to case. Each bind costs one pass over
         * videosDone.
         */
        public boolean hasSeenVideo(String videoId){
            for(int i=0; i<videosDone.size(); i++){
                if(videosDone.get(i).getVideoId().equalsIgnoreCase(videoId)){
                    return true;
                }
            }
            return false;
        }

        public YoutubePlaylistResponse dataSource = new YoutubePlaylistResponse();

        /**
         * A non-null items list lets getItemCount and the clear in updateDataSource work before
         * the first response arrives.
         */
        public YoutubeVideoAdapter() {
            //empty adapter in case null items are used

            dataSource.items = new ArrayList<>();
        }

        /**
         * The whole response object is swapped, so later binds and clicks read the new list.
         * notifyDataSetChanged rebinds every visible row.
         */
        public void updateDataSource(final YoutubePlaylistResponse data){
            dataSource.items.clear();
            dataSource = data;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v = getLayoutInflater().inflate(R.layout.item_lesson_list, viewGroup, false);
            return new LessonViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final YoutubePlaylistResponse.PlaylistItem item = dataSource.items.get(position);

            final LessonViewHolder sh = (LessonViewHolder) holder;
            sh.lessonTitleTV.setText(item.snippet.title);

            // The tint is set on both branches because holders are recycled. Setting it only for
            // seen videos would leave the accent tint on reused rows.
            if(hasSeenVideo(item.contentDetails.videoId)){
                sh.doneIV.setColorFilter(ContextCompat.getColor(ChannelVideosActivity.this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            }else{
                sh.doneIV.setColorFilter(Color.parseColor("#AAAAAA"), PorterDuff.Mode.MULTIPLY);
            }


            // Loads the standard-size thumbnail as a center-cropped bitmap and caches the source
            // on disk. setResource is overridden to show it as a circular drawable.
            Glide.with(ChannelVideosActivity.this).load(item.snippet.thumbnails.standard.url).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new BitmapImageViewTarget(sh.lessonIV) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(ChannelVideosActivity.this.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    sh.lessonIV.setImageDrawable(circularBitmapDrawable);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up again by its bound position at click time. The player
                    // also needs the developer key string resource.
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(ChannelVideosActivity.this, getString(R.string.google_developer_key), dataSource.items.get(position).contentDetails.videoId);
                    startActivity(intent);

                    // The video is recorded as completed as soon as the player is launched. Both
                    // callbacks are empty, so videosDone only changes on the next load.
                    CompletedYoutubeVideosManager.addCompletedYoutubeVideo(ChannelVideosActivity.this, dataSource.items.get(position).contentDetails.videoId, new OnAPICallListener() {
                        @Override
                        public void onFinish(Object data) {
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 when the response or its items list is null. For example, a playlist
            // response without items shows an empty list.
            return dataSource!=null && dataSource.items!=null ? dataSource.items.size() : 0;
        }
    }

    /**
     * Looks up the title and the two images once per holder, so binding does not search the row
     * layout again.
     */
    class LessonViewHolder extends RecyclerView.ViewHolder {

        public TextView lessonTitleTV;
        public ImageView lessonIV, doneIV;

        public LessonViewHolder(View v) {
            super(v);
            lessonTitleTV = (TextView) v.findViewById(R.id.lessonTitleTV);
            lessonIV = (ImageView) v.findViewById(R.id.lessonIV);
            doneIV = (ImageView) v.findViewById(R.id.doneIV);
        }
    }

}
