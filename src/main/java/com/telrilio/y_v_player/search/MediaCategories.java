/*
 * Builds a row of tappable tags, one per video album name, from a set that SqlLoader produces in
 * the background. onCreateView starts the loader, and onLoadFinished stores the set and calls
 * initTabs, which sorts the names and puts an "all" tag in front. A tap turns the tag text into a
 * Track of media type and opens the categories page through startPage.
 */
package com.telrilio.y_v_player.search;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.fragment_db.BaseFragment;
import com.telrilio.y_v_player.loader.SqlLoader;
import com.telrilio.y_v_player.model.PageType;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.model.VideoType;
import com.telrilio.y_v_player.utils.MyUtils;
import com.telrilio.y_v_player.views.TagGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class MediaCategories extends BaseFragment {

	private TagGroup mTagGroup;
	private String mAllString;
	private boolean isInitTabs;

	/**
	 * The id comes from the class name, so it is the same on every instance, and restartLoader
	 * replaces any earlier loader that has this id.
	 */
	private static final int LOADER_INIT_ID = MediaCategories.class.getSimpleName().hashCode();

	private HashSet<String> listAlbums = new HashSet<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_tags,
				container, false);


		mAllString = getString(R.string.all);

		mTagGroup = (TagGroup) rootView.findViewById(R.id.tag_group);
		mTagGroup.setBrightColor(getResources().getColor(R.color.blue));
		// This is reset on each view creation so the new TagGroup gets its tags when the load
		// finishes. Without the reset, a recreated view would stay empty.
		isInitTabs = false;

		getActivity().getLoaderManager()
		.restartLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();

		return rootView;
	}

	private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = 
			new LoaderManager.LoaderCallbacks<HashSet<String>>() {

		@Override
		public void onLoaderReset(Loader<HashSet<String>> loader) {
		}

		@Override
		public void onLoadFinished(Loader<HashSet<String>> loader,
				HashSet<String> albums) {
			// A null result keeps the earlier set and leaves the tags untouched.
			if(albums != null) {
				listAlbums = albums;
				// The guard keeps a second delivery from adding another full set of tags to the
				// same group.
				if(!isInitTabs)
					initTabs();
			}
		}

		@Override
		public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
			return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
		}
	};


	private void initTabs() {
		isInitTabs = true;
		List<String> list = new ArrayList<String>(listAlbums);
		List<String> sortList = new ArrayList<String>();
		sortList.add(mAllString);
		// Only the album names are sorted, so the "all" tag stays first. String order is
		// case-sensitive, so "Zoo" sorts before "apple".
		Collections.sort(list);
		sortList.addAll(list);
		for(String name : sortList) {
			final TagGroup.TagView tag = mTagGroup.new TagView(getActivity(), 1, name);
			tag.setOnClickListener(mTagListener);
			mTagGroup.setCustomTag(tag);
			tag.setBackgroundResource(R.drawable.selector_tabs);
			MyUtils.setShadows(Color.WHITE, tag);
		}
	}

	private View.OnClickListener mTagListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TagGroup.TagView tag = (TagGroup.TagView) v;
			// The tag text becomes both the id and the title, so the categories page receives the
			// album name, or the "all" string for the first tag.
			String name = tag.getText().toString();
			Track track = new Track();
			track.setId(name);
			track.setTitle(name);
			track.setType(VideoType.MEDIA.name());
			startPage(PageType.CATEGORIES, track);
		}
	};
}
