/*
 * Runs the owning fragment's search() on an AsyncTaskLoader worker thread and delivers its list,
 * or null, to the fragment's loader callbacks.
 */
package com.telrilio.y_v_player.search;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.telrilio.y_v_player.model.Track;

import java.util.List;

public class SearchLoader extends AsyncTaskLoader<List<Track>> {

	private SearchFragment mInstance;

	public SearchLoader(Context context, SearchFragment instance) {
		super(context);
		mInstance = instance;
	}

	
	@Override
	public List<Track> loadInBackground() {
		return mInstance.search();

	}
	

}
