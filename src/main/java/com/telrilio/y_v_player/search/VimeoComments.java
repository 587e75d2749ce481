/*
 * Shows the comments of one Vimeo video in a list, and tapping a comment does nothing. It replaces
 * the inherited view setup with its own. It inflates a list layout, moves the shared fail and
 * progress views into it, attaches a comment adapter and restarts the loader so the first load
 * begins at once.
 */
package com.telrilio.y_v_player.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.adapter.CommentAdapter;
import com.telrilio.y_v_player.api.VimeoApi;
import com.telrilio.y_v_player.model.Track;

import java.util.List;

public class VimeoComments extends SearchFragment {
	private VimeoApi mVimeoApi;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public static VimeoComments newInstance(String id) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ID", id);

		VimeoComments mSearchVideos = new VimeoComments();
		mSearchVideos.setArguments(args);
		return mSearchVideos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mVimeoApi = new VimeoApi(getActivity(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected List<Track> search() {
		// mVideoId and mCurrentPage are inherited; this class never sets them.
		return mVimeoApi.getCommentsVideo(mVideoId, mCurrentPage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_list, container, false);
		// A view can have only one parent, and addView throws if it already has one. So the old
		// parent of mFailLoad is emptied before the view is added here. removeAllViews clears
		// every child of that parent, not only mFailLoad.
		ViewGroup parent = (ViewGroup) mFailLoad.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		((ViewGroup) mRootView).addView(mFailLoad);
		((ViewGroup) mRootView).addView(mProgress);

		mList = (ListView) mRootView.findViewById(R.id.grid);
		mList.setOnItemClickListener(this);

		// The scroll listener is attached only when the inherited endless-scroll flag is set.
		if (isEndlessScroll) {
			mList.setOnScrollListener(getOnScrollListener());
		}

		mAdapter = new CommentAdapter(getActivity());
		mList.setAdapter(mAdapter);

		// restartLoader drops any earlier loader with this id, and forceLoad starts loading at
		// once. As a result, every newly created view starts a fresh fetch.
		getActivity().getSupportLoaderManager()
				.restartLoader(LOADER_ID, null, loaderCallbacks).forceLoad();
		return mRootView;
	}
}
