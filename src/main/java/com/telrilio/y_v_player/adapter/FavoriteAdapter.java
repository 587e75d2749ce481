/*
 * Shows a playlist's cursor rows in list or grid form and opens a track menu from each row's menu
 * button. The layout is fixed at construction from BaseActivity.sLayout. bindView fills the
 * duration, publish date and thumbnail, and stores the row's cursor position on the menu button.
 * onClick moves the cursor back to that position, builds a Track with MySql.initTrack, and starts
 * MenuActivity with that track, a favourite flag of true and the playlist name.
 */
package com.telrilio.y_v_player.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.BaseActivity;
import com.telrilio.y_v_player.activity.MenuActivity;
import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.db.MySql;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter  implements View.OnClickListener {

	private Context ctx;
	/**
	 * Layout inflated by newView. It is replaced by the grid layout when sLayout is non-zero, so
	 * the layout passed to the superclass may not be the one used.
	 */
	private int row;
	private LayoutInflater mInflater;
	private MyImageUtil mMyImageUtil;
	private boolean isGrid;
    private String mPlaylistName;


	public FavoriteAdapter(FragmentActivity context, int layout, Cursor c,
                           String[] from, int[] to, String playlistName) {
		super(context, layout, c, from, to, 0);

        this.row = layout;
		this.mPlaylistName = playlistName;
		ctx = context;
		mInflater = LayoutInflater.from(context);
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();

		// Any non-zero sLayout means grid. It is read only here, so a later change to sLayout does
		// not affect this adapter.
		isGrid = BaseActivity.sLayout != 0;

		if (isGrid) {
			this.row = R.layout.row_video_grid;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates without a parent, so the row root's layout attributes are not applied by the
		// inflater.
		return mInflater.inflate(row, null);
	}

	@Override
	public void bindView(View row, final Context context, Cursor cursor) {
		// The superclass first binds the from columns to the to views; the lines below set the
		// remaining views by hand.
		super.bindView(row, context, cursor);

		ImageButton menuToggleButton = (ImageButton) row
				.findViewById(R.id.menuButton);
		TextView time = (TextView) row.findViewById(R.id.time);
		TextView publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);

		String trackPath = cursor.getString(cursor
				.getColumnIndex("stream"));
		String type = cursor.getString(cursor
				.getColumnIndex("type"));
		String artwork = cursor.getString(cursor
				.getColumnIndex("artwork"));
		String duration = cursor.getString(cursor
				.getColumnIndex("track_duration"));
		String publishedDate = cursor.getString(cursor
				.getColumnIndex("publishedAt"));
		
		// Stores the cursor position so onClick can read this row back from the cursor. Each bind
		// overwrites the tag, so a recycled row points at its current position.
		menuToggleButton.setTag(cursor.getPosition());
		menuToggleButton.setOnClickListener(this);

        time.setVisibility(View.VISIBLE);
        time.setText(duration);

		ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
		// Clears the previous picture so a recycled row does not show it while the new image
		// loads.
		image.setImageBitmap(null);
        mMyImageUtil.loadImageByType(type, trackPath, artwork, image, true);

		publishedAt.setText(publishedDate);

	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.menuButton){

			Integer position = (Integer)v.getTag();
			Cursor cursor = getCursor();

			// Moves the shared cursor to the clicked row and leaves it there.
			cursor.moveToPosition(position);
			
			Track track = MySql.initTrack(cursor);
			
			ctx.startActivity(new Intent(ctx, MenuActivity.class).putExtra("EXTRA_TRACK", track)
					.putExtra("EXTRA_IS_FAVORITE", true)
                    .putExtra("EXTRA_PLAYLIST_NAME", this.mPlaylistName));
		}
	}
}
