/*
 * Shows the comments of one YouTube video, and taps on them are ignored. Its onCreateView builds
 * its own list screen. It moves the shared fail and progress views into a fresh layout, attaches a
 * comment adapter and starts the loader. search asks the API for comments on the inherited video
 * id. The scroll listener restarts the loader while fewer than mLimit items are shown and
 * isHasNext holds.
 */
package com.telrilio.y_v_player.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.adapter.CommentAdapter;
import com.telrilio.y_v_player.api.YouTubeApi;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.EndlessScrollListener;

import java.util.List;

public class YouTubeComments extends SearchFragment {
	private YouTubeApi mYouTubeAPI;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public static YouTubeComments newInstance(String id) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ID", id);

		YouTubeComments mSearchVideos = new YouTubeComments();
		mSearchVideos.setArguments(args);
		return mSearchVideos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mYouTubeAPI = new YouTubeApi(getActivity(), this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected List<Track> search() {
		return mYouTubeAPI.getComments(getCountItems(), mVideoId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_list, container, false);
		// A view that already has a parent cannot be added again, so its old parent is cleared
		// first. Clearing it removes all of that parent's children, not only mFailLoad.
		ViewGroup parent = (ViewGroup) mFailLoad.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		((ViewGroup) mRootView).addView(mFailLoad);
		((ViewGroup) mRootView).addView(mProgress);

		// The view is cast to AbsListView, which accepts either a list or a grid under the grid
		// id.
		mList = (AbsListView) mRootView.findViewById(R.id.grid);
		mList.setOnItemClickListener(this);

		if (isEndlessScroll) {
			mList.setOnScrollListener(getOnScrollListener());
		}

		// The comment adapter replaces the superclass adapter, so the rows are drawn as comments.
		mAdapter = new CommentAdapter(getActivity());
		mList.setAdapter(mAdapter);

		// This first load goes through the activity's loader manager, while onLoadMore restarts
		// the loader through the fragment's own manager.
		getActivity().getSupportLoaderManager()
				.restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();
		return mRootView;
	}

	@Override
	protected AbsListView.OnScrollListener getOnScrollListener() {
		return new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// With mLimit at its inherited value, loading continues only while totalItemsCount
				// is below that value and isHasNext is true.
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
