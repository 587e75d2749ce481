/*
 * Opens a secondary screen for one track, chosen by the PageType and Track passed in the Intent: a
 * channel, related videos, comments, a category, or a search. onCreate reads the extras and views,
 * then init() sets the header title and icon and swaps in the list fragment that matches both the
 * page type and the track's video type. For every page type except SEARCH, a posted runnable
 * checks the local bookmark table and, if no bookmark exists, shows a bookmark button. On search
 * pages, the sort dialog stores the chosen order and calls init() again to rebuild the results.
 */
package com.telrilio.y_v_player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telrilio.y_v_player.db.MySql;
import com.telrilio.y_v_player.fragment_db.MediaByCategory;
import com.telrilio.y_v_player.model.Constant;
import com.telrilio.y_v_player.model.PageType;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.model.VideoType;
import com.telrilio.y_v_player.search.SearchMedia;
import com.telrilio.y_v_player.search.VimeoByCategory;
import com.telrilio.y_v_player.search.VimeoChannel;
import com.telrilio.y_v_player.search.VimeoComments;
import com.telrilio.y_v_player.search.VimeoRelatedVideos;
import com.telrilio.y_v_player.search.VimeoSearch;
import com.telrilio.y_v_player.search.VimeoSearchChannel;
import com.telrilio.y_v_player.search.YouTubeByCategory;
import com.telrilio.y_v_player.search.YouTubeChannel;
import com.telrilio.y_v_player.search.YouTubeComments;
import com.telrilio.y_v_player.search.YouTubeRelatedVideos;
import com.telrilio.y_v_player.search.YouTubeSearch;
import com.telrilio.y_v_player.search.YouTubeSearchChannel;
import com.telrilio.y_v_player.utils.MyUtils;

public class NewWindowActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Track received under "EXTRA_TRACK"; every page type except SEARCH reads its title, id,
	 * channel fields or type.
	 */
	private Track mTrack;
	private PageType mPageType;
	private TextView mTitle;
	private Intent mIntent;
	private ImageView mTitleImage, mBookmarkButton, mMenuSorting;
	/**
	 * Handler on the thread that creates the activity (the UI thread). It runs the bookmark check
	 * and carries results back from the worker thread that adds a bookmark.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Runs on the UI thread. It asks MySql whether a bookmark already exists for this page type.
	 * Channel pages are keyed by channel title, other pages by track title. The button is shown
	 * and wired only when no bookmark exists; any exception, such as a null track, is printed and
	 * leaves the button as it was.
	 */
	private Runnable mBookmarkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				boolean result = MySql.checkIfBookmarkExist(NewWindowActivity.this, mPageType, PageType.CHANNEL == mPageType ? mTrack.getChannelTitle() : mTrack.getTitle());
				if (!result) {
					if (mBookmarkButton != null) {
						mBookmarkButton.setVisibility(View.VISIBLE);
						mBookmarkButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								final Activity context = NewWindowActivity.this;
								if (context != null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									String msg = context.getString(R.string.add_to_bookmark_msg) + (PageType.CHANNEL == mPageType ? mTrack.getChannelTitle() : mTrack.getTitle()) + " ?";
									builder.setTitle(R.string.add_to_bookmark_title);
									builder.setMessage(msg);
									builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The insert runs on a new thread. Its result is
											// posted back through mHandler, because the button may
											// only be changed on the UI thread.
											new Thread(new Runnable() {

												@Override
												public void run() {
													String title = mTrack.getTitle();
													String id = mTrack.getId();
													// Channel bookmarks store the channel title and id
													// instead of the video's own title and id, matching
													// the key the existence check uses.
													if (PageType.CHANNEL == mPageType) {
														title = mTrack.getChannelTitle();
														id = mTrack.getChannelId();
													}
													final boolean result = MySql.addToBookmark(context, mTrack.getType(), mPageType, title, id);
													mHandler.post(new Runnable() {

														@Override
														public void run() {
															// The button is hidden only when addToBookmark
															// reports success; on failure it stays visible so
															// the user can try again.
															if (result) {
																if (mBookmarkButton != null) {
																	mBookmarkButton.setVisibility(View.GONE);
																}
															}
														}
													});
												}
											}).start();
										}
									});
									builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder.create().show();
								}
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_window);
		mIntent = getIntent();
		mTrack = mIntent.getParcelableExtra("EXTRA_TRACK");
		// init() switches on this value, so it must be present in the Intent; switching on a null
		// enum throws NullPointerException.
		mPageType = (PageType) mIntent.getSerializableExtra("EXTRA_TYPE");
		mTitle = (TextView) findViewById(R.id.title);
		mTitleImage = (ImageView) findViewById(R.id.titleImage);
		mTitleImage.setOnClickListener(this);
		mBookmarkButton = (ImageView) findViewById(R.id.bookmarkButton);
		mMenuSorting = (ImageView) findViewById(R.id.menuSorting);
		mMenuSorting.setOnClickListener(this);
		String id = "ca-app-pub-0000000000000000/0000000000";
		// Both lookups above must run before init(), which reads mTrack, mPageType and all three
		// header views.
		initAds(id, true);

		init();

	}

	private void init() {
		// Each case chooses the fragment from the track's type string compared to VideoType names.
		// A type matching no branch sets the title and icon but loads no fragment.
		switch (mPageType) {
		case CHANNEL:
			mHandler.post(mBookmarkRunnable);
			mTitle.setText(mTrack.getChannelTitle());
			mTitleImage.setImageResource(R.drawable.ic_channel_smallr);
			if (VideoType.YOUTUBE.name().equals(mTrack.getType())) {
				changePage(YouTubeChannel.newInstance(mTrack.getChannelId()));
			} else if (VideoType.VIMEO.name().equals(mTrack.getType())) {
				changePage(VimeoChannel.newInstance(mTrack.getChannelId()));
			}
			break;
		case RELATED_VIDEOS:
			mHandler.post(mBookmarkRunnable);
			mTitle.setText(mTrack.getTitle());
			mTitleImage.setImageResource(R.drawable.ic_related_small);

			if (VideoType.YOUTUBE.name().equals(mTrack.getType())) {
				changePage(YouTubeRelatedVideos.newInstance(mTrack.getId()));
			} else if (VideoType.VIMEO.name().equals(mTrack.getType())) {
				changePage(VimeoRelatedVideos.newInstance(mTrack.getId()));
			}
			break;
		case COMMENTS:
			mHandler.post(mBookmarkRunnable);
			mTitle.setText(mTrack.getTitle());
			mTitleImage.setImageResource(R.drawable.ic_comment_small);

			if (VideoType.YOUTUBE.name().equals(mTrack.getType())) {
				changePage(YouTubeComments.newInstance(mTrack.getId()));
			} else if (VideoType.VIMEO.name().equals(mTrack.getType())) {
				changePage(VimeoComments.newInstance(mTrack.getId()));
			}
			break;
		case CATEGORIES:
			String id = "ca-app-pub-0000000000000000/1111111111";
			final InterstitialAd mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(id);
			// The interstitial is shown as soon as it finishes loading, so it appears over the
			// category list without any user action. Closing it does nothing extra.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
				}
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					mInterstitialAd.show();
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);

			mHandler.post(mBookmarkRunnable);
			mTitle.setText(mTrack.getTitle());
			mTitleImage.setImageResource(R.drawable.ic_cat_small);
			if (VideoType.YOUTUBE.name().equals(mTrack.getType())) {
				changePage(YouTubeByCategory.newInstance(mTrack.getId()));
			} else if (VideoType.VIMEO.name().equals(mTrack.getType())) {
				changePage(VimeoByCategory.newInstance(mTrack.getId()));
			} else if (VideoType.MEDIA.name().equals(mTrack.getType())) {
				changePage(MediaByCategory.newInstance(mTrack.getId()));
			}
			break;
		// Search pages skip the bookmark check and are the only case that makes the sort menu
		// visible.
		case SEARCH:
			mMenuSorting.setVisibility(View.VISIBLE);
			// The saved radio button id picks video or channel search and defaults to
			// R.id.radioVideo when nothing is stored.
			int checkedId = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_VIDEO_CHANNEL, R.id.radioVideo);
			String query = mIntent.getStringExtra("EXTRA_QUERY");
			// An empty or missing query shows "---" as the title, but the empty query is still
			// passed to the search fragment.
			if (TextUtils.isEmpty(query)) {
				mTitle.setText("---");
			} else {
				mTitle.setText(query);
			}
			mTitleImage.setImageResource(R.drawable.ic_search_small);
			Fragment fragment = null;
			// The source comes from MainActivity's static sCurrentType: 0 YouTube, 1 Vimeo, 2
			// media. Media search ignores the video/channel choice. Any unmatched value leaves
			// fragment null before changePage is called.
			switch (MainActivity.sCurrentType) {
			case 0: // youtube
				switch (checkedId) {
				case R.id.radioVideo:
					Log.i("checkedID", "video");
					fragment = YouTubeSearch.newInstance(query);
					break;
				case R.id.radioChannel:
					Log.i("checkedID", "channel");
					fragment = YouTubeSearchChannel.newInstance(query);
					break;

				default:
					break;
				}
				break;
			case 1: // vimeo
				switch (checkedId) {
				case R.id.radioVideo:
					fragment = VimeoSearch.newInstance(query);
					break;
				case R.id.radioChannel:
					fragment = VimeoSearchChannel.newInstance(query);
					break;

				default:
					break;
				}
				break;
			case 2: // media
				fragment = SearchMedia.newInstance(query);
				break;

			default:
				break;
			}
			changePage(fragment);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The title icon acts as a back button and closes this screen.
		switch (v.getId()) {
		case R.id.menuSorting:
			showSort();
			break;
		case R.id.titleImage:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a single-choice dialog with four orders. A row's position is the value saved under
	 * PREF_SEARCH_ORDERS and copied to sSortOrder.
	 */
	public void showSort() {
		String[] data = { this.getString(R.string.relevance), this.getString(R.string.number_of_views), this.getString(R.string.rating), this.getString(R.string.date) };
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_list, null);
		final ListView list = (ListView) view.findViewById(R.id.grid);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, data);
		// The saved order defaults to position 0 (relevance) when none is stored.
		final int oldPos = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);
		builder.setTitle(this.getString(R.string.order));
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog alertDialog = builder.setView(view).create();
		alertDialog.show();
		final Activity activity = this;
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// init() runs again only when the order really changes. For example, if oldPos is
				// 0 and the user taps "rating" (position 2), then 2 is saved, sSortOrder becomes 2
				// and the search fragment is rebuilt. Tapping the current row only closes the
				// dialog.
				if (oldPos != position) {
					MyUtils.putGlobalPrefInt(activity, Constant.PREF_SEARCH_ORDERS, position);
					sSortOrder = position;
					init();
				}
				alertDialog.dismiss();
			}
		});
		// This guards against a stored position outside the four rows; setItemChecked is skipped
		// rather than given an invalid index.
		if (oldPos < adapter.getCount()) {
			list.setItemChecked(oldPos, true);
		}
	}

	@Override
	public void onDestroy() {
		// Removes a bookmark check that is still pending, so it cannot touch views or show a
		// dialog after the activity is destroyed.
		mHandler.removeCallbacks(mBookmarkRunnable);
		super.onDestroy();
	}

}
