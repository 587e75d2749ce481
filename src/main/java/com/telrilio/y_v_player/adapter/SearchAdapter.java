/*
 * Shows a list of Track results using a list or grid row layout chosen at construction from
 * BaseActivity.sLayout. getView reuses rows through a ViewHolder and fills the title, plus the
 * publish date in list mode. Duration, views, likes and the menu button are shown only for tracks
 * whose isVideo is true. The Track itself is stored on the menu button, so onClick starts
 * MenuActivity with it and a favourite flag of false without a position lookup.
 */
package com.telrilio.y_v_player.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.BaseActivity;
import com.telrilio.y_v_player.activity.MenuActivity;
import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyImageUtil;

public class SearchAdapter extends MyBaseAdapter implements View.OnClickListener {

	/**
	 * Hides the superclass field of the same name and holds the plain Context used by onClick.
	 */
	private Context ctx;
	private int mLayoutId = R.layout.row_search_video;
	private MyImageUtil mMyImageUtil;
	private boolean isGrid;

	public SearchAdapter(Context context) {
		super(context);
		ctx = context;

		// Any non-zero sLayout switches to the grid row layout, and only once, here.
		isGrid = BaseActivity.sLayout != 0;

		if (isGrid) {
			mLayoutId = R.layout.row_search_video_grid;
		}

		mMyImageUtil = MyApp.getInstance().getMyImageUtil();

	}
	@Override
	public View getView(int position, View row, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (row == null) {

			row = mInflater.inflate(mLayoutId, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.title = (TextView) row.findViewById(R.id.title);

			viewHolder.time = (TextView) row.findViewById(R.id.time);
			viewHolder.views = (TextView) row.findViewById(R.id.views);
			viewHolder.likes = (TextView) row.findViewById(R.id.likes);

			viewHolder.publishedAt = (TextView) row
					.findViewById(R.id.titlePublishedAt);

			viewHolder.menuToggleButton = (ImageButton) row
					.findViewById(R.id.menuButton);

			viewHolder.image = (ImageView) row.findViewById(R.id.thumbnail);

			row.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) row.getTag();
		}

		Track track = getItem(position);

		// Each bind replaces the tag, so a recycled row's button refers to the track now shown.
		viewHolder.menuToggleButton.setTag(track);
		viewHolder.menuToggleButton.setOnClickListener(this);

		viewHolder.title.setText(track.getName());

		// Only list rows get a publish date.
		if(!isGrid)
			viewHolder.publishedAt.setText(track.getPublishedAt());

		boolean isVideo = track.isVideo();

		if(isVideo){

			viewHolder.menuToggleButton.setVisibility(View.VISIBLE);
			viewHolder.time.setVisibility(View.VISIBLE);
			viewHolder.views.setVisibility(View.VISIBLE);

			// likes is null-checked because findViewById returns null when the inflated layout has
			// no view with that id.
			if(!isGrid && viewHolder.likes != null){
				viewHolder.likes.setVisibility(View.VISIBLE);
				viewHolder.likes.setText(track.getLikesCount());
			}
				

			viewHolder.time.setText(track.getDuration());
			viewHolder.views.setText(track.getViewsCount());

		}else{
			// Both branches set the visibility of the same views, so a recycled row does not keep
			// the previous track's state.
			viewHolder.menuToggleButton.setVisibility(View.GONE);
			
			if(!isGrid && viewHolder.likes != null){
				viewHolder.likes.setVisibility(View.GONE);
			}
				

			viewHolder.time.setVisibility(View.GONE);
			viewHolder.views.setVisibility(View.GONE);
		}

		// Clears the old thumbnail so a reused row does not show it while the new one loads.
		viewHolder.image.setImageBitmap(null);

		String type = track.getType();
		mMyImageUtil.loadImageByType(type, track.getName(), track.getThumbnailURL(), viewHolder.image, true);

		return row;

	}

	/**
	 * Holds a row's views and is stored in the row's tag. Only the fields assigned in getView are
	 * filled.
	 */
	private static class ViewHolder {
		private TextView title;
		private TextView titleType;
		private TextView publishedAt;
		private TextView views;
		private TextView likes;
		private TextView time;

		private ImageButton menuToggleButton;

		private ImageView image;
	}

	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.menuButton){
			// The tag is the Track set in getView, so no adapter lookup is needed.
			Track track = (Track)v.getTag();
			ctx.startActivity(new Intent(ctx, MenuActivity.class).putExtra("EXTRA_TRACK", track)
					.putExtra("EXTRA_IS_FAVORITE", false));
		}

	}
}
