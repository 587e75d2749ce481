/*
 * onMeasure and onLayout run the same wrapping walk over visible children. A tag joins the current
 * row unless it is not the row's first and would pass the available width. Then a new row starts
 * mSpacing below the tallest tag of the row before. setBrightColor recolours existing tags, and
 * each TagView takes the colour current at its creation.
 */
package com.telrilio.y_v_player.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A group of tags laid out left to right, wrapping to the next row when a row is full. */
public class TagGroup extends ViewGroup {

	private int mBrightColor = Color.BLACK;
	private final int mSpacing;

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels: a density of 2 gives 16 px.
		mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setBrightColor(int color) {
		mBrightColor = color;
		// Every child is cast to TextView, so adding any other view type makes this throw
		// ClassCastException.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(color);
		}
	}

	public void setCustomTag(TagView tag) {
		addView(tag);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an unspecified width there is no limit, so all tags stay on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		int avail = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// A tag is never measured wider than the row.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, avail), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			// x > 0 lets a row's first tag stay even when too wide. With avail 200, spacing 16 and
			// tags of 80: x goes 96, then 192, and the third wraps because 272 > 200.
			if (x > 0 && x + w > avail) {
				x = 0;
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			x += w + mSpacing;
			// Subtracting mSpacing leaves the trailing gap out of the measured width.
			widest = Math.max(widest, x - mSpacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int width = widest + getPaddingLeft() + getPaddingRight();
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The wrap edge is the width minus right padding, in local coordinates, matching avail in
		// onMeasure shifted by the left padding.
		int avail = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			if (x > getPaddingLeft() && x + w > avail) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}

	/** One tag: a text in the group's bright colour. */
	public class TagView extends TextView {

		public TagView(Context context, int state, CharSequence text) {
			super(context);
			// Being an inner class, a TagView reads the group's spacing and colour, so it must be
			// created through a group instance. Horizontal padding is twice the vertical.
			int pad = mSpacing;
			setPadding(pad * 2, pad, pad * 2, pad);
			setGravity(Gravity.CENTER);
			setSingleLine(true);
			setTextColor(mBrightColor);
			setText(text);
		}
	}
}
