/*
 * Shows the tracks of a playlist inside the player with the playing one highlighted. setPosition
 * records which index that is, and getView marks the matching row bold on a blue background.
 * Thumbnails go through the shared image util keyed by track type, so local files and online
 * videos share one path.
 */
package com.telrilio.y_v_player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.model.Track;

import java.util.ArrayList;

/** The player's playlist strip: thumbnail and title, the playing one marked. */
public class TracksListVideoAdapter extends ArrayAdapter<Track> {

	private final LayoutInflater mInflater;
	/**
	 * Index of the playing track. It starts at 0, so the first row is marked until setPosition is
	 * called.
	 */
	private int mPosition;

	public TracksListVideoAdapter(Context context, ArrayList<Track> list) {
		super(context, 0, list);
		mInflater = LayoutInflater.from(context);
	}

	public void setPosition(int position) {
		// Rows pick up the new index only when the list next binds them.
		mPosition = position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = mInflater.inflate(R.layout.row_track_list_video, parent, false);
		}
		Track track = getItem(position);
		// Both branches set font and background, because a recycled row may still carry the
		// previous highlight.
		boolean current = position == mPosition;
		TextView title = (TextView) row.findViewById(R.id.title);
		title.setText(track.getName());
		title.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
		row.setBackgroundColor(current ? getContext().getResources().getColor(R.color.blue)
				: Color.TRANSPARENT);
		MyApp.getInstance().getMyImageUtil().loadImageByType(track.getType(),
				track.getPath(), track.getThumbnailURL(),
				(ImageView) row.findViewById(R.id.image), false);
		return row;
	}
}
