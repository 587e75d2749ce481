/*
 * Keeps every row alive at once: fillRows asks the adapter for a new view per position, with no
 * recycling, and reruns on each data change. onMeasure sums the widths and onLayout places the
 * rows left to right from x = 0. A drag beyond touch slop is taken from the rows and scrolls with
 * scrollTo, clamped to the content; shorter touches reach a row's click listener.
 */
package com.telrilio.y_v_player.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Lays all the adapter's rows side by side; drag scrolls, a tap on a row calls the item click listener. */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private float mDownX, mLastX;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRows();
		}

		@Override
		public void onInvalidated() {
			fillRows();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first so its changes no longer refill this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRows();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fillRows() {
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			// convertView is always null, so each refill builds every row anew.
			View row = mAdapter.getView(i, null, this);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per row, so each click reports its own index and
					// adapter id.
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			LayoutParams lp = row.getLayoutParams();
			// addViewInLayout skips a layout request per row; one requestLayout follows at the
			// end.
			addViewInLayout(row, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		// Every refill scrolls back to the start.
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Only a positive width is honoured exactly; MATCH_PARENT and WRAP_CONTENT both give
			// the row's natural width. Height follows the parent spec with no padding.
			child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Rows sit at top 0; the view's padding is not applied.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
		}
		// Intercepts only a move past slop from the down point. With a slop of 16, a down at 100
		// and a move to 120 is taken.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			// The furthest scroll is the last row's right edge minus the width: 1500 - 400 gives
			// 1100, and content narrower than the view gives 0.
			int max = Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
			// Moving the finger left raises x and reveals rows to the right; the delta is taken
			// from the previous event.
			int x = getScrollX() + (int) (mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(max, x)), 0);
		}
		// mLastX is updated on every event so each move scrolls only by its own distance.
		mLastX = ev.getX();
		return true;
	}
}
