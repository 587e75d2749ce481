/*
 * Lists the videos of one category, fetched page by page through an API client, and uses
 * SearchFragment's page bar. search() asks the client for the page currently selected in the bar.
 * A tap plays the adapter's items starting at the tapped position.
 */
package com.telrilio.y_v_player.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telrilio.y_v_player.api.VimeoApi;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.List;

public class VimeoByCategory extends SearchFragment {

	private String mCategoryId;
	private VimeoApi mVimeoApi;

	public VimeoByCategory() {
		// This is set in the constructor so it is already true when SearchFragment.onCreateView
		// chooses between the page bar and endless scroll.
		isPagination = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyUtils.playVideos(getActivity(), mAdapter, position);
	}

	public static VimeoByCategory newInstance(String categoryId) {
		Bundle b = new Bundle();
		b.putString("EXTRA_ID", categoryId);
		VimeoByCategory fragment = new VimeoByCategory();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mCategoryId = getArguments().getString("EXTRA_ID");
		mVimeoApi = new VimeoApi(getActivity(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected List<Track> search() {
		// countPaginationPage stays 1 until a page button is tapped, so the first load fetches
		// page 1.
		return mVimeoApi.getByCategory(mCategoryId, countPaginationPage);
	}

}
