/*
 * Lists the videos of one YouTube channel and plays the tapped one. The channel id is read from
 * the arguments in onCreate. search fetches getCountItems items for that channel. The scroll
 * listener restarts the loader while the list is under the inherited mLimit and isHasNext holds.
 */
package com.telrilio.y_v_player.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrilio.y_v_player.api.YouTubeApi;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.EndlessScrollListener;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.List;

public class YouTubeChannel extends SearchFragment {
	private YouTubeApi mYouTubeAPI;
	private String mChannelId;

	public YouTubeChannel() {
		super();
		// Only the force-load flag changes here. Unlike YouTubeByCategory, this class leaves
		// mLimit at its inherited value.
		isForceLoad = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyUtils.playVideos(getActivity(), mAdapter, position);
	}

	public static YouTubeChannel newInstance(String id) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ID", id);

		YouTubeChannel mSearchVideos = new YouTubeChannel();
		mSearchVideos.setArguments(args);
		return mSearchVideos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mYouTubeAPI = new YouTubeApi(getActivity(), this);
		mChannelId = getArguments().getString("EXTRA_ID");

		super.onCreate(savedInstanceState);
	}

	@Override
	protected List<Track> search() {
		return mYouTubeAPI.getChannel(getCountItems(), mChannelId);
	}

	@Override
	protected AbsListView.OnScrollListener getOnScrollListener() {
		return new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// The loader is restarted only while fewer than mLimit items are shown and
				// isHasNext holds. Otherwise the overscroll mode is switched to always.
				if (totalItemsCount < mLimit && isHasNext) {
					getLoaderManager()
							.restartLoader(LOADER_ID, null, loaderCallbacks)
							.forceLoad();
				} else {
					mList.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
				}
			}

		};
	}
}
