/*
 * Searches videos in the device's media store by title. onCreateView finds the grid and calls
 * initList, which binds titles to rows and restarts a cursor loader with this fragment as its
 * callbacks. getCursorLoader then builds a CursorLoader whose LIKE filter matches titles
 * containing the query. Tapping a row passes the cursor and position to MyUtils.playVideosMedia.
 */
package com.telrilio.y_v_player.search;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.adapter.VideoAdapter;
import com.telrilio.y_v_player.app.MySettings;
import com.telrilio.y_v_player.fragment_db.VideoMedia;
import com.telrilio.y_v_player.utils.MyUtils;

public class SearchMedia extends VideoMedia implements SearchInterface {

	private String mQuery;
	private int mOrder;
	protected static int LOADER_ID = SearchMedia.class.getSimpleName().hashCode();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(), container,
				false);

		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();

		return rootView;
	}
	
	public static SearchMedia newInstance(String query) {
		Bundle b = new Bundle();
		// The query is stored under the same key that onCreate reads back.
		b.putString("EXTRA_QUERY", query);
		SearchMedia fragment = new SearchMedia();
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if(b != null) {
			mQuery = b.getString("EXTRA_QUERY");
		}
	}
	
	@Override
	protected void initList() {
		String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
		int[] uiBindTo = { R.id.title };
		adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
		grid.setAdapter(adapter);
		
		// restartLoader discards any earlier loader with this id, so the current query replaces an
		// old one.
		getActivity().getLoaderManager().
			restartLoader(LOADER_ID, null, this);
		
		//click
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item at the clicked position is a Cursor, which playVideosMedia receives
				// together with that position.
				Cursor mCursor = (Cursor) parent.getItemAtPosition(position);
				MyUtils.playVideosMedia(getActivity(), mCursor, position);
			}
		});
		
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// The sort order comes from the user's media settings rather than from mOrder.
		String order = MySettings.getSortOrderMedia(getActivity());
		String where = null;
		String[] selectionArgs = null;

		// With query "cat", the selection is "title like ?" with argument "%cat%", which matches
		// any title containing "cat". A null or empty query leaves both as null, so every external
		// video is returned.
		if(!TextUtils.isEmpty(mQuery)) {
			where = MediaStore.Video.Media.TITLE + " like ?" ;
			selectionArgs = new String[] {"%" + mQuery + "%"};
		}
		Log.i("getCursorLoader", mQuery + "");
		Log.i("getCursorLoader", where+"");

		return new CursorLoader(getActivity(),  
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, selectionArgs,order);
	}

}
