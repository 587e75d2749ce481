/*
 * A touch that starts on a row's handle is claimed at ACTION_DOWN; from then on onTouchEvent
 * follows the finger. Each time the finger reaches another row, the adapter's drop moves the item
 * there and mDragPosition becomes that row, so a drag across three rows makes three drops. Touches
 * elsewhere go to ListView unchanged.
 */
package com.telrilio.y_v_player.dragsortlist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.EltaRio.movie.tube.hub.R;

/** A ListView whose rows are moved by dragging their R.id.drag_handle; each move calls the adapter's drop(from, to). */
public class DragSortListView extends ListView {

	/**
	 * INVALID_POSITION means no drag is in progress; onTouchEvent checks it to choose between
	 * dragging and normal list handling.
	 */
	private int mDragPosition = INVALID_POSITION;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			int position = pointToPosition(x, y);
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				View handle = row.findViewById(R.id.drag_handle);
				if (handle != null) {
					// The handle's bounds are converted into list coordinates so they can be
					// compared with the touch point.
					Rect rect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
					offsetDescendantRectToMyCoords(handle, rect);
					if (rect.contains(x, y)) {
						mDragPosition = position;
						// Keeps a scrolling parent from taking over the drag gesture.
						getParent().requestDisallowInterceptTouchEvent(true);
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			int y = (int) ev.getY();
			// Autoscroll works in the outer sixths: for a height of 600, a finger above 100
			// scrolls up 20 px per move and one below 500 scrolls down.
			if (y < getHeight() / 6) {
				smoothScrollBy(-20, 0);
			} else if (y > getHeight() * 5 / 6) {
				smoothScrollBy(20, 0);
			}
			int to = pointToPosition((int) ev.getX(), y);
			if (to == INVALID_POSITION && getChildCount() > 0) {
				// Between or beyond rows, a finger above the first child maps to the first visible
				// position and anywhere else to the last.
				to = y < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			ListAdapter adapter = getAdapter();
			// Only a SimpleDragSortCursorAdapter is told of moves; with any other adapter
			// mDragPosition stays put.
			if (to != INVALID_POSITION && to != mDragPosition
					&& adapter instanceof SimpleDragSortCursorAdapter) {
				((SimpleDragSortCursorAdapter) adapter).drop(mDragPosition, to);
				mDragPosition = to;
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mDragPosition = INVALID_POSITION;
		}
		// Returning true keeps the rest of the gesture coming here until up or cancel.
		return true;
	}
}
