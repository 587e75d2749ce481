/*
 * Fragment listing saved bookmarks from the provider's bookmark URI and opening the matching page
 * when one is tapped. onCreateView inflates the grid and calls initList, which builds the cursor
 * adapter and restarts the loader. getCursorLoader supplies the query, and onLoadFinished swaps
 * the resulting cursor into the adapter. filter forwards search text to the adapter's filter.
 */
package com.telrilio.y_v_player.bookmarks;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.db.MyProvider;
import com.telrilio.y_v_player.fragment_db.DBFragment;
import com.telrilio.y_v_player.model.PageType;
import com.telrilio.y_v_player.model.Track;

public class Bookmarks extends DBFragment {
	/**
	 * The loader id is derived from a fixed string, so every instance shares it in the activity's
	 * LoaderManager.
	 */
	protected static int LOADER_ID = "Bookmarks".hashCode();
	public static final String EXTRA_INDEX = "EXTRA_INDEX";
	private BookmarksCursorAdapter mAdapter;
	private int mType;
	
	public static Bookmarks createInstance(int type) {
		Bookmarks frag = new Bookmarks();
		Bundle b = new Bundle();
		b.putInt(EXTRA_INDEX, type);
		frag.setArguments(b);
		return frag;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, mType stays 0.
		Bundle arg = getArguments();
		if (arg != null) {
			mType = arg.getInt(EXTRA_INDEX);
		}
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// If the adapter is not built yet or the cursor is null, the list is left unchanged.
		if(mAdapter!= null && cursor!=null){
			mAdapter.swapCursor(cursor);
			Log.i("onLoadFinished", cursor.getCount()+"");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list,
				container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}

	public void filter(String query) {
		if (mAdapter != null) {
			Log.i("filter", query+"");
			// Filtering runs through the adapter's Filter, which works asynchronously.
			mAdapter.getFilter().filter(query);
		}
	}
	
	protected void initList() {
		String[] uiBindFrom = { "name" };
		int[] uiBindTo = { R.id.title };
		// The adapter starts with no cursor, and rows appear only after onLoadFinished swaps one
		// in. The "name" column is bound to the title view.
		mAdapter = new BookmarksCursorAdapter(getActivity(), R.layout.row_bookmarks, null, uiBindFrom, uiBindTo);
		grid.setAdapter(mAdapter);
		grid.setTextFilterEnabled(true);
		// restartLoader, unlike initLoader, discards any earlier result for this id, so each newly
		// created view runs a fresh query.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// Appending "" turns a null id into the string "null".
				String ids = cursor.getString(cursor.getColumnIndex("id"))+"";
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String video_type = cursor.getString(cursor.getColumnIndex("video_type"));
				
				Track track =  new Track();
				track.setType(video_type);
				track.setId(ids);
				track.setTitle(name);
				// The bookmark's id and name fill both the track and channel fields, so the opened
				// page can read either pair.
				track.setChannelId(ids);
				track.setChannelTitle(name);
				// The stored type is compared with enum names; for example, "COMMENTS" opens the
				// comments page. A non-empty type that matches none of them falls back to CHANNEL,
				// and an empty or null type opens nothing.
				PageType pageType = PageType.CHANNEL;
				if(!TextUtils.isEmpty(type)){
					if(PageType.COMMENTS.name().equals(type)){
						pageType = PageType.COMMENTS;
					}else if(PageType.CHANNEL.name().equals(type)){
						pageType = PageType.CHANNEL;
					}else if(PageType.CATEGORIES.name().equals(type)){
						pageType = PageType.CATEGORIES;
					}else if(PageType.RELATED_VIDEOS.name().equals(type)){
						pageType = PageType.RELATED_VIDEOS;
					}
					startPage(pageType, track);
				}
			}
		});
		
	}
	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// No projection or selection is given, so all columns of all bookmarks are returned,
		// ordered by type so that bookmarks of the same kind sit together.
		return new CursorLoader(getActivity(), MyProvider.BOOKMARK_URI, null, null, null, "type");
	}

}
