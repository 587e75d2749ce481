/*
 * Abstract base for fragments whose lists are fed by a Cursor from the framework LoaderManager. A
 * subclass creates the adapter and returns its loader from getCursorLoader. onLoadFinished then
 * swaps each loaded cursor into that adapter, and onLoaderReset detaches it. CustomCursorAdapter
 * also tags each row's menu button with its row position.
 */
package com.telrilio.y_v_player.fragment_db;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import com.EltaRio.movie.tube.hub.R;

public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	protected final String TAG = getClass().getSimpleName();
	/**
	 * The default loader id is the hash of the runtime class's simple name, so each subclass gets
	 * its own id unless two names hash alike.
	 */
	protected Class<?> clz = getClass();
	
	protected static final int REQUEST_SONG_MENU = 0;
	
	//FIELDS  
	protected int LOADER_ID = clz.getSimpleName().hashCode();
	protected SimpleCursorAdapter adapter;
	
	//VIEWS
	protected AbsListView grid;
	protected boolean isFirstCall = true;
	protected int currentPosition;
	protected Cursor currentCursor;
	protected String id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is not retained, so a configuration change builds a new fragment and a new
		// adapter.
		setRetainInstance(false);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The loader itself comes from the subclass; the id is the one passed to initLoader or
		// restartLoader.
		return getCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A delivery is dropped if no adapter exists yet or the cursor is null; swapCursor does
		// not close the old cursor, because the loader owns and closes the cursors it delivers.
		if(adapter != null && data != null){
			adapter.swapCursor(data);
			// Keeps a reference to the cursor now shown, for subclasses to read.
			currentCursor = data;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if(adapter != null){
			// The null swap drops the adapter's reference before the loader closes its cursor.
			adapter.swapCursor(null);
		}
	}

	protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);
	
	/**
	 * Cursor adapter that also wires a shared click listener onto each row's optional menu button.
	 */
	protected class CustomCursorAdapter extends SimpleCursorAdapter{
		private int row;
		private Context mContext;
		protected LayoutInflater mInflater;
		private View.OnClickListener menuTrackListener;

		public CustomCursorAdapter(Context context, int row, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
			// Flags of 0 register no content observer and do no auto-requery; fresh data comes
			// only from the loader.
			super(context, row, c, uiBindFrom, uiBindTo, 0);
			this.row = row;
			mContext = context;
			mInflater = LayoutInflater.from(context);
			
			menuTrackListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					Cursor cursor = (Cursor) getItem(position);
				}
			};
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
             
            // Falls back to inflating the row layout directly if the superclass returned no view.
            if(view == null){
                view = View.inflate(mContext, row, null);
            }

			ImageButton menuButton = (ImageButton) view.findViewById(R.id.menuButton);
			if (menuButton != null) {
				menuButton.setOnClickListener(menuTrackListener);
				// The tag is reset on every call because row views are recycled; the listener
				// reads the position back from the tag of the clicked button.
				menuButton.setTag(position);
			}

			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
		}
	}
}
