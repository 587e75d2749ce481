/*
 * Lists the Vimeo videos related to one video and plays the tapped one. The API client is built in
 * onCreate after the superclass setup. search asks the client for the related videos of the
 * inherited video id at the current page.
 */
package com.telrilio.y_v_player.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telrilio.y_v_player.api.VimeoApi;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.List;

public class VimeoRelatedVideos extends SearchFragment {
	private VimeoApi mVimeoApi;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Playback receives the whole adapter together with the tapped position.
		MyUtils.playVideos(getActivity(), mAdapter, position);
	}

	public static VimeoRelatedVideos newInstance(String id) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ID", id);

		VimeoRelatedVideos mSearchVideos = new VimeoRelatedVideos();
		mSearchVideos.setArguments(args);
		return mSearchVideos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVimeoApi = new VimeoApi(getActivity(), this);
	}

	@Override
	protected List<Track> search() {
		// mVideoId and mCurrentPage come from the superclass; this class does not set them.
		return mVimeoApi.getRelatedVideos(mVideoId, mCurrentPage);
	}
}
