/*
 * Base for pages that list rows from a Cursor loader. Subclasses supply the loader through
 * getCursorLoader and build the list in initList, and the loader callbacks move each finished
 * cursor into adapter. Rows are ordered by date_added, newest first.
 */
package com.telrilio.y_v_player.fragment_db;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class VideoMedia extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	protected final String TAG = getClass().getSimpleName();
	protected Class<?> clz = getClass();

	// FIELDS
	protected static int LOADER_ID = 3242234;
	protected SimpleCursorAdapter adapter;

	// VIEWS
	protected AbsListView grid;
	protected boolean isFirstCall = true;
	protected int currentPosition;
	protected String id;
	// LIST COLUMNS AND IDS
	protected static final String sort = MediaStore.Video.Media.DATE_ADDED
			+ " DESC";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return getCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A result that arrives before adapter exists, or a null cursor, is not kept; the list
		// shows it only after a later load.
		if (adapter != null && data != null) {
			adapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			// Detaching the cursor stops the adapter from reading one the loader is about to
			// close.
			adapter.swapCursor(null);
		}
	}

	protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

	protected abstract void initList();
}
