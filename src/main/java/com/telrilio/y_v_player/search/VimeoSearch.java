/*
 * Runs a Vimeo video search and plays the tapped result. newInstance stores the query under
 * EXTRA_QUERY, and onCreate builds the API client before the superclass setup. search sends the
 * inherited query and page number to the client.
 */
package com.telrilio.y_v_player.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telrilio.y_v_player.api.VimeoApi;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.List;

public class VimeoSearch extends SearchFragment implements SearchInterface {
	private VimeoApi mVimeoApi;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyUtils.playVideos(getActivity(), mAdapter, position);
	}

	public static VimeoSearch newInstance(String mQuery) {
		Bundle args = new Bundle();
		args.putString("EXTRA_QUERY", mQuery);

		VimeoSearch mSearchVideos = new VimeoSearch();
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
		// mQuery and mCurrentPage are inherited fields that this class does not set.
		return mVimeoApi.search(mQuery, mCurrentPage);
	}
}
