/*
 * Shows the YouTube video categories as tappable tags and opens a category page for the tapped
 * one. onCreate fills a map from label to numeric category id. onCreateView builds one tag per
 * label in sorted order. The click listener turns the tapped label back into its id. The map is
 * filled in onCreate, so it is complete before onCreateView reads it.
 */
package com.telrilio.y_v_player.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.fragment_db.BaseFragment;
import com.telrilio.y_v_player.model.PageType;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.model.VideoType;
import com.telrilio.y_v_player.utils.MyUtils;
import com.telrilio.y_v_player.views.TagGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class YouTubeCategories extends BaseFragment {

	/**
	 * Label to numeric YouTube category id. Keys are unique, so a later put with an existing label
	 * replaces the earlier value.
	 */
	private HashMap<String, Integer> mCategoriesMap = new HashMap<String, Integer>();
	private TagGroup mTagGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategoriesMap.put("Film & Animation", 1);
		mCategoriesMap.put("Autos & Vehicles", 2);
		mCategoriesMap.put("Music", 10);
		mCategoriesMap.put("Pets & Animals", 15);
		mCategoriesMap.put("Sports", 17);
		mCategoriesMap.put("Travel & Events", 19);
		mCategoriesMap.put("Gaming", 20);
		mCategoriesMap.put("Videoblogging", 21);
		mCategoriesMap.put("People & Blogs", 22);
		mCategoriesMap.put("Comedy", 23);
		mCategoriesMap.put("Entertainment", 24);
		mCategoriesMap.put("News & Politics", 25);
		mCategoriesMap.put("Howto & Style", 26);
		mCategoriesMap.put("Education", 27);
		mCategoriesMap.put("Science & Technology", 28);
		mCategoriesMap.put("Nonprofits & Activism", 29);
		mCategoriesMap.put("Movies", 30);
		// Comedy is already a key, so this put replaces 23 with 34. Only one Comedy tag is built,
		// and tapping it uses id 34.
		mCategoriesMap.put("Comedy", 34);
		mCategoriesMap.put("Sci-Fi/Fantasy", 40);
		mCategoriesMap.put("Shorts", 42);
		mCategoriesMap.put("Shows", 43);
		mCategoriesMap.put("Trailers", 44);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.fragment_tags, container,
				false);

		mTagGroup = (TagGroup) mRootView.findViewById(R.id.tag_group);
		mTagGroup.setBrightColor(getResources().getColor(R.color.blue));

		// A sorted copy of the labels is used because HashMap order is unspecified. For example,
		// Autos & Vehicles comes before Comedy.
		ArrayList<String> sortList = new ArrayList<String>(
				mCategoriesMap.keySet());
		Collections.sort(sortList);

		for (String key : sortList) {
			TagGroup.TagView tagView = mTagGroup.new TagView(getActivity(),
					1, key);
			tagView.setOnClickListener(mTagListener);
			mTagGroup.setCustomTag(tagView);
			tagView.setBackgroundResource(R.drawable.selector_tabs);
			MyUtils.setShadows(Color.WHITE, tagView);
		}

		return mRootView;
	}

	private View.OnClickListener mTagListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TagGroup.TagView view = (TagGroup.TagView) v;
			String key = view.getText().toString();

			if (mCategoriesMap.containsKey(key)) {
				Track track = new Track();
				// The numeric id becomes the Track id as a string, so Music gives "10" with type
				// YOUTUBE.
				track.setId(String.valueOf(mCategoriesMap.get(key)));
				track.setTitle(key);
				track.setType(VideoType.YOUTUBE.name());

				startPage(PageType.CATEGORIES, track);
			}
		}
	};
}
