/*
 * Lists the videos of one Vimeo channel with paged loading and plays the tapped video. newInstance
 * puts the channel id into the arguments. onCreate reads it back and builds the API client. search
 * fetches the page given by the inherited countPaginationPage counter.
 */
package com.telrilio.y_v_player.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telrilio.y_v_player.api.VimeoApi;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.List;

public class VimeoChannel extends SearchFragment {
	private String mChannelId;
	private VimeoApi mVimeoApi;

	public VimeoChannel() {
		super();
		// Both flags are inherited settings that this list switches on in its constructor, before
		// any lifecycle call.
		isForceLoad = true;
		isPagination = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyUtils.playVideos(getActivity(), mAdapter, position);
	}

	public static VimeoChannel newInstance(String id) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ID", id);

		VimeoChannel mSearchVideos = new VimeoChannel();
		mSearchVideos.setArguments(args);
		return mSearchVideos;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The id and the client are set before super.onCreate runs, so both already exist during
		// the superclass setup.
		mChannelId = getArguments().getString("EXTRA_ID");
		mVimeoApi = new VimeoApi(getActivity(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected List<Track> search() {
		// This list pages with countPaginationPage, while the other Vimeo lists pass mCurrentPage.
		return mVimeoApi.getChannelVideos(mChannelId, countPaginationPage);
	}
}
