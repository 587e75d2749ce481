/*
 * Shows device videos from a cursor whose columns are MediaStore.Video.Media fields, in a list or
 * grid layout chosen from BaseActivity.sLayout at construction. bindView fills the title, duration
 * and date-added text, loads a thumbnail from the file path, and tags the menu button with the
 * row's cursor position. onClick moves the cursor to that position, builds a Track of type MEDIA
 * from the same columns, and starts MenuActivity with it and a favourite flag of false.
 */
package com.telrilio.y_v_player.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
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
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.model.VideoType;
import com.telrilio.y_v_player.utils.MyImageUtil;
import com.telrilio.y_v_player.utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private FragmentActivity ctx;
    private int row;
    protected LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private boolean isGrid;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {
            // The position was stored by bindView; the cursor is moved there so the columns below
            // are read from the clicked row.
            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();

            cursor.moveToPosition(position);

            String id = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            String trackName = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.TITLE));
            String trackPath = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DATA));
            // The type is not read from the cursor; every Track built here is tagged MEDIA.
            String type = VideoType.MEDIA.name();
            long duration = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Video.Media.DURATION));

            long date = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

            Track track = new Track();
            track.setId(id);
            // MediaStore DURATION is in milliseconds, and integer division drops the remainder:
            // 90500 ms becomes 90 seconds before formatting.
            track.setDuration(MyUtils.secondsToString(duration / 1000));
            track.setPath(trackPath);
            track.setType(type);
            // MediaStore DATE_ADDED holds seconds since the epoch and is passed on unchanged.
            track.setPublishedAt(MyUtils.convertDateToString(date));
            track.setTitle(trackName);


            // Only the fields set above are filled on this Track before it goes into the intent.
            ctx.startActivity(new Intent(ctx, MenuActivity.class).putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false));
        }
    }


    public VideoAdapter(FragmentActivity context, int layout, Cursor c,
                        String[] from, int[] to) {
        super(context, layout, c, from, to, 0);

        // Layout for newView. It is replaced by the grid layout below when sLayout is non-zero, so
        // the superclass's layout may not be the one inflated.
        this.row = layout;

        // Read only here, so a later change to sLayout does not switch an existing adapter.
        isGrid = BaseActivity.sLayout != 0;

        if (isGrid) {
            this.row = R.layout.row_video_grid;
        }

        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the root's layout attributes are not applied by the
        // inflater.
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, final Context context, Cursor cursor) {
        // The superclass binds the from columns to the to views first; the views below are then
        // set directly from the MediaStore columns.
        super.bindView(row, context, cursor);

        ImageButton menuToggleButton = (ImageButton) row
                .findViewById(R.id.menuButton);

        TextView title = (TextView) row.findViewById(R.id.title);
        TextView titlePublishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        TextView timeText = (TextView) row.findViewById(R.id.time);

        String trackName = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.TITLE));
        String trackPath = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.Media.DATA));

        Long duration = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DURATION));

        long date = cursor.getLong(cursor
                .getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

        title.setText(trackName);

        // Each bind overwrites the tag, so a recycled row's button points at its current cursor
        // position.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        // Same millisecond-to-second conversion as onClick, so the row and the menu get the same
        // duration text.
        timeText.setText(MyUtils.secondsToString(duration / 1000));
        titlePublishedAt.setText(MyUtils.convertDateToString(date));

        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // The thumbnail is loaded from the file path in the DATA column.
        mMyImageUtil.loadImageLocalVideo(trackPath, image, false);


    }
}
