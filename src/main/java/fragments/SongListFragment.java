/*
 * Shows a pull-to-refresh list of songs with a search bar as its first row. SongsManager fills the
 * adapter's dataSource; because row 0 is the search bar, song rows read dataSource at position -
 * 1. Tapping a song opens TrackPlayerActivity with that song and the current list. The star
 * toggles the song as a favorite through SongsManager, or asks a user who is not signed in to sign
 * up or log in. Swiping reloads the full list, and a search reloads it with the typed term.
 */
package fragments;

import activities.LoginActivity;
import activities.MainActivity;
import activities.RegisterActivity;
import activities.TrackPlayerActivity;

import android.content.Context;
import android.content.DialogInterface;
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

import models.Song;

import utils.AlertDialogFactory;

import views.SelectArtistDialogFragment;

public class SongListFragment extends BaseFragment {

	/**
	 * getItemViewType returns one of these two values; position 0 is always the search bar and
	 * every other position is a song.
	 */
	protected int VIEW_TYPE_SEARCH_BAR = 1;
	protected int VIEW_TYPE_SONG = 2;

	private RecyclerView songsRV;
	private SwipeRefreshLayout songsSwipe;
	private SongsRecyclerAdapter adapter;
    private SelectArtistDialogFragment fragment;

	@Override
	public void onResume() {
		super.onResume();
		sendAnalyticsScreenView("SONG_LIST_SCREEN");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_song_list, container, false);

		setupRecyclerView(view);
		setupSwipeView(view);
		//show the complete list
		retrieveSongsData(null, null);
		return view;
	}

	private void setupSwipeView(View v) {
		songsSwipe = (SwipeRefreshLayout) v.findViewById(R.id.songsSwipe);
		songsSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//show the complete list
				retrieveSongsData(null, null);
			}
		});
		songsSwipe.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimaryDark);
	}

	private void setupRecyclerView(View v) {
		songsRV = (RecyclerView) v.findViewById(R.id.songsRV);
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		songsRV.setLayoutManager(mLayoutManager);
		adapter = new SongsRecyclerAdapter();
		songsRV.setAdapter(adapter);
		// On every scroll the list's enabled flag follows whether row 0, the search bar, is
		// completely visible.
		songsRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				songsRV.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});
	}

	/**
	 * Both callers and the swipe pass a null artist; the request itself always sends null in the
	 * artist slot and forwards searchTerm unchanged, with null used for the complete list.
	 */
	private void retrieveSongsData(Integer artistId, String searchTerm) {
		// Posted to the view's message queue so the refresh indicator is turned on after the
		// layout is attached and measured, which also covers the call made from onCreateView.
		songsSwipe.post(new Runnable() {
			@Override
			public void run() {
				songsSwipe.setRefreshing(true);
			}
		});
        // Empties the rows at once, leaving only the search bar while the request runs.
        adapter.dataSource.clear();
		adapter.notifyDataSetChanged();
		SongsManager.getSongs(getActivity(), new OnAPICallListener<ArrayList<Song>>() {
			@Override
			public void onFinish(ArrayList<Song> data) {
				if (songsSwipe.isRefreshing())
					songsSwipe.setRefreshing(false);
				adapter.updateDataSource(data);
			}

			@Override
			public void onFail() {
				songsSwipe.setRefreshing(false);
				showRequestError();
			}
		}, null, searchTerm);
	}

	private class SongsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public ArrayList<Song> dataSource = new ArrayList<>();

		public SongsRecyclerAdapter() {
		}

		public void updateDataSource(ArrayList<Song> songs) {
			dataSource.clear();
			// The old list is cleared first, then replaced by a shallow copy of songs, so later
			// changes to the caller's list do not change the rows. The Song objects themselves are
			// shared.
			dataSource = (ArrayList<Song>) songs.clone();
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The holder stays null only for a view type other than the two produced by
			// getItemViewType.
			RecyclerView.ViewHolder holder = null;
			if (viewType == VIEW_TYPE_SEARCH_BAR) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.search_song_layout, parent, false);
				holder = new SearchViewHolder(view);
			} else if (viewType == VIEW_TYPE_SONG) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.item_song_list, parent, false);
				holder = new SongViewHolder(view);
			}
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? VIEW_TYPE_SEARCH_BAR : VIEW_TYPE_SONG;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			if (getItemViewType(position) == VIEW_TYPE_SONG) {
                // Shifts by one for the search row: with 3 songs getItemCount is 4, and positions
                // 1 to 3 read dataSource indexes 0 to 2.
                final Song song = dataSource.get(position - 1);
				final SongViewHolder sh = (SongViewHolder) holder;
				sh.songTitleTV.setText(song.getTitle());
				sh.artistNameTV.setText(song.getArtist().getName());
				// Loads the artist cover as a bitmap, center-cropped, with the source image cached
				// on disk; setResource then wraps the bitmap in a circular drawable before showing
				// it.
				Glide.with(getActivity()).load(song.getArtist().getArtistCover()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new BitmapImageViewTarget(sh.artistIV) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(sh.artistIV.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						sh.artistIV.setImageDrawable(circularBitmapDrawable);
					}
				});

				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), TrackPlayerActivity.class);
						// Sends the tapped song together with the adapter's whole current list.
						i.putExtra("mediaContent", song);
						i.putExtra("mediaContents", dataSource);
						Log.d("debugtrack", "startActivity");
						startActivity(i);
					}
				});

				// The favorite state chosen at bind time sets both the star color and what a tap
				// on the star does; notifyDataSetChanged rebinds the rows so both change after a
				// toggle.
				if (song.isFavorite(getActivity())) {
					sh.starsIV.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorAccent));
					sh.favoriteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The song is the one this row was bound to, even if the list changed since.
							SongsManager.removeFavorite(getActivity(), song.getId(), new OnAPICallListener() {
								@Override
								public void onFinish(Object data) {
									// The user may have left this screen while the request ran.
									if (!isAdded())
										return;
									// Removes the entries whose id equals the signed-in user's id
									// from the song's local favorites, so isFavorite reflects the
									// change without a reload.
									for (int i = 0; i < song.getUsersAddedAsFavorite().size(); i++) {
										if (song.getUsersAddedAsFavorite().get(i).getId() == UserManager.getCurrentUser(getActivity()).getId())
											song.getUsersAddedAsFavorite().remove(i);
									}
									// Rebinds every row so the star color and click action are
									// chosen again from the updated favorites.
									notifyDataSetChanged();
									Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onFail() {
									showRequestError();
								}
							});
						}
					});
				} else {
					sh.starsIV.setColorFilter(Color.parseColor("#AAAAAA"));
					sh.favoriteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A null current user means nobody is signed in. Both dialog buttons
							// start their activity through the host activity with
							// REQUEST_CODE_AUTH, so the result reaches the activity rather than
							// this fragment.
							if (UserManager.getCurrentUser(getActivity()) == null) {
								AlertDialogFactory.showDialog(getActivity(), null, getString(R.string.you_need_to_sign_up), getString(R.string.sign_up), getString(R.string.log_in), null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent(getActivity(), RegisterActivity.class);
										getActivity().startActivityForResult(i, MainActivity.REQUEST_CODE_AUTH);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent i = new Intent(getActivity(), LoginActivity.class);
										getActivity().startActivityForResult(i, MainActivity.REQUEST_CODE_AUTH);

									}
								}, null);
							} else {
								SongsManager.addFavorite(getActivity(), song.getId(), new OnAPICallListener() {
									@Override
									public void onFinish(Object data) {
										// Same guard as for removal: a response that arrives after
										// the fragment was detached is ignored.
										if (!isAdded())
											return;
										// Adds the signed-in user to the song's local favorites
										// instead of reloading, so the rebind shows the star in
										// color.
										song.getUsersAddedAsFavorite().add(UserManager.getCurrentUser(getActivity()));
										notifyDataSetChanged();
										Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onFail() {
										showRequestError();
									}
								});
							}
						}
					});
				}
			} else if (getItemViewType(position) == VIEW_TYPE_SEARCH_BAR) {
				// Tapping the search icon hides it, shows the text field and the run button,
				// focuses the field and asks for the soft keyboard.
				final SearchViewHolder vh = (SearchViewHolder) holder;
				vh.searchBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						vh.searchBtn.setVisibility(View.GONE);
						vh.searchET.setVisibility(View.VISIBLE);
						vh.executeQueryBtn.setVisibility(View.VISIBLE);
						vh.searchET.requestFocus();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(vh.searchET, InputMethodManager.SHOW_IMPLICIT);
					}
				});

				vh.searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Hides the keyboard whenever the search field loses focus.
						if (!hasFocus) {
							InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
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
			// One extra row for the search bar, so an empty result still shows the search bar.
			return dataSource.size() + 1;
		}

		/**
		 * Reads the typed text, which is sent as given (an empty field gives an empty string, not
		 * null), starts a reload with it and hides the keyboard.
		 */
		private void filterList(SearchViewHolder vh) {
			String text = vh.searchET.getText().toString();
			dataSource.clear();
			retrieveSongsData(null, text);
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(vh.searchET.getWindowToken(), 0);
			notifyDataSetChanged();
		}

	}

	/**
	 * Holds the search row's controls, looked up once when the row is inflated.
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
	 * Holds a song row's subviews, looked up once when the row is inflated; favoriteView is the
	 * tap target and starsIV is the image that gets recolored.
	 */
	class SongViewHolder extends RecyclerView.ViewHolder {
		public TextView artistNameTV;
		public TextView songTitleTV;
		public ImageView artistIV;
		public ImageView starsIV;
		public View favoriteView;

		public SongViewHolder(View v) {
			super(v);
			artistNameTV = (TextView) v.findViewById(R.id.artistNameTV);
			songTitleTV = (TextView) v.findViewById(R.id.songTitleTV);
			artistIV = (ImageView) v.findViewById(R.id.artistIV);
			starsIV = (ImageView) v.findViewById(R.id.starsIV);
			favoriteView = v.findViewById(R.id.favoriteView);
		}
	}

}
