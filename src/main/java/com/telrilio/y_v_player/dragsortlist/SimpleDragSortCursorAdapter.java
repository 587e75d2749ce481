/*
 * Lets a cursor list be reordered in memory without touching the data. mPositions holds, for each
 * list position, the cursor row it shows, and each position-based adapter call goes through
 * cursorPosition(). drop() moves one entry, and each new cursor resets the order to identity.
 */
package com.telrilio.y_v_player.dragsortlist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/** A SimpleCursorAdapter whose rows can be reordered: list positions go through a map to cursor positions. */
public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {

	private final ArrayList<Integer> mPositions = new ArrayList<Integer>();

	public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		mapPositions(c);
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		mapPositions(c);
		// The map is rebuilt before the parent swaps, because the swap notifies observers that
		// read positions at once.
		return super.swapCursor(c);
	}

	// each list position shows the cursor row of the same position
	private void mapPositions(Cursor c) {
		mPositions.clear();
		int count = c == null ? 0 : c.getCount();
		for (int i = 0; i < count; i++) {
			mPositions.add(i);
		}
	}

	public void drop(int from, int to) {
		if (from != to && from >= 0 && from < mPositions.size()
				&& to >= 0 && to < mPositions.size()) {
			// Positions 0,1,2,3 after drop(0, 2) become 1,2,0,3, so list position 2 now shows
			// cursor row 0.
			mPositions.add(to, mPositions.remove(from));
			notifyDataSetChanged();
		}
	}

	private int cursorPosition(int position) {
		// Positions outside the map pass through unchanged.
		return position >= 0 && position < mPositions.size() ? mPositions.get(position) : position;
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(cursorPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(cursorPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(cursorPosition(position), convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(cursorPosition(position), convertView, parent);
	}
}
