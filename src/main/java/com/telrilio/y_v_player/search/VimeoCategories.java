/*
 * Shows the Vimeo video categories as a grid of tappable tags and opens a category page for the
 * tapped tag. onCreate fills a map from display label to category path. onCreateView turns the
 * sorted labels into tag views. The shared click listener maps a tapped label back to its path.
 * The map is complete before any view is built, because onCreate runs before onCreateView in the
 * fragment lifecycle.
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

public class VimeoCategories extends BaseFragment {

	/**
	 * Display label to Vimeo category path. The label is also the tag text, so a tap is resolved
	 * by looking that text up here.
	 */
	private HashMap<String, String> mCategoriesMap = new HashMap<String, String>();
	private TagGroup mTagGroup;

	/**
	 * The order number goes into the arguments bundle under EXTRA_ORDER. Android keeps that bundle
	 * when it re-creates the fragment.
	 */
	public static VimeoCategories newInstance(int instance) {
		Bundle args = new Bundle();
		args.putInt("EXTRA_ORDER", instance);

		VimeoCategories viewPagerTab = new VimeoCategories();
		viewPagerTab.setArguments(args);
		return viewPagerTab;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCategoriesMap.put("Animation", "/categories/animation");
		mCategoriesMap.put("Arts & Design", "/categories/art");
		mCategoriesMap.put("Cameras & Techniques", "/categories/cameratechniques");
		mCategoriesMap.put("Comedy", "/categories/comedy");
		mCategoriesMap.put("Documentary", "/categories/documentary");
		mCategoriesMap.put("Experimental", "/categories/experimental");
		mCategoriesMap.put("Fashion", "/categories/fashion");
		mCategoriesMap.put("Food", "/categories/food");
		mCategoriesMap.put("Instructionals", "/categories/instructionals");
		mCategoriesMap.put("Music", "/categories/music");
		mCategoriesMap.put("Narrative", "/categories/narrative");
		mCategoriesMap.put("Personal", "/categories/personal");
		mCategoriesMap.put("Reporting & Journalism", "/categories/journalism");
		mCategoriesMap.put("Sports", "/categories/sports");
		mCategoriesMap.put("Talks", "/categories/talks");
		mCategoriesMap.put("Travel", "/categories/travel");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.fragment_tags, container,
				false);

		mTagGroup = (TagGroup) mRootView.findViewById(R.id.tag_group);
		mTagGroup.setBrightColor(getResources().getColor(R.color.blue));

		// The labels are copied and sorted because HashMap iteration order is unspecified. Sorting
		// gives a stable alphabetical order, for example Animation first and Travel last.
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

			// Only labels found in the map open a page. The Track carries the path as its id, so
			// Comedy gives id /categories/comedy with type VIMEO.
			if (mCategoriesMap.containsKey(key)) {
				Track track = new Track();
				track.setId(mCategoriesMap.get(key));
				track.setTitle(key);
				track.setType(VideoType.VIMEO.name());

				startPage(PageType.CATEGORIES, track);
			}
		}
	};
}
