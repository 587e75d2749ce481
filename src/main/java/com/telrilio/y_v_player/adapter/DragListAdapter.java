/*
 * Shows a cursor's rows in a drag-sortable list and keeps a parallel list of each row's "_id" in
 * display order. The constructor reads every id from the cursor once, in cursor order. Each drop
 * then moves the matching id from its old index to its new one, so getDragModel reflects the
 * current order. getView fills a title and a thumbnail for each row, choosing a local-video
 * thumbnail or a remote image by the row's type column.
 */
package com.telrilio.y_v_player.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.dragsortlist.SimpleDragSortCursorAdapter;
import com.telrilio.y_v_player.model.VideoType;
import com.telrilio.y_v_player.utils.MyImageUtil;

import java.util.LinkedList;

public class DragListAdapter  extends SimpleDragSortCursorAdapter {

    private static final String TAG = "DragListAdapter";
    /**
     * Changed only by the constructor and drop, so changes to the cursor after construction do not
     * appear here.
     */
    final LinkedList<String> dragModels = new LinkedList<String>();
    private Context ctx;
    private MyImageUtil mMyImageUtil;
    protected LayoutInflater mInflater;
    private int mLayoutId;

    public DragListAdapter(Context context, int layout,
                                  Cursor cursor, String[] from, int[] to, int f) {
        super(context, layout, cursor, from, to, f);

        ctx = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layout;

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        // Remember the initial row order by id so drops can be tracked
        if (cursor.moveToFirst()) {
            // Reached only when moveToFirst found a row, so an empty cursor leaves the id list
            // empty. The loop leaves the cursor past its last row.
            do {
                dragModels.add(cursor.getString(cursor.getColumnIndex("_id")));
            } while (cursor.moveToNext());
        }

    }

    /**
     * Returns the live list, not a copy, so a caller's changes also shift what later drops move.
     */
    public LinkedList<String> getDragModel() {
        return dragModels;
    }
    /**
     * Removes the id at from, then inserts it at to, with to counted in the list after the
     * removal. Example: with [a,b,c,d], drop(0,2) removes a to give [b,c,d], then inserts it at
     * index 2 to give [b,c,a,d].
     */
    @Override
    public void drop(int from, int to) {
        super.drop(from, to);

        Log.i("drop old", dragModels + "");
        String dm = dragModels.remove(from);
        dragModels.add(to, dm);
        Log.i("drop new", dragModels + "");

    }

    /**
     * A recycled row brings its ViewHolder in its tag, so findViewById runs only for newly
     * inflated rows.
     */
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (row == null) {
            row = mInflater.inflate(mLayoutId, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.title = (TextView) row.findViewById(R.id.title);
            viewHolder.image = (ImageView) row.findViewById(R.id.image);

            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        Cursor cursor = (Cursor) getItem(position);

        String mediaId = cursor.getString(cursor
                .getColumnIndex("track_id"));
        String mediaName = cursor.getString(cursor
                .getColumnIndex("track_name"));
        String type = cursor.getString(cursor
                .getColumnIndex("type"));
        String thumbnailURL = cursor.getString(cursor
                .getColumnIndex("artwork"));
        String mediaPath = cursor
                .getString(cursor.getColumnIndex("stream"));

        viewHolder.title.setText(mediaName);

        // Only a type equal to the MEDIA constant's name loads a local-video thumbnail from the
        // stream column. Any other type, null included, loads the artwork URL.
        if (VideoType.MEDIA.name().equals(type)) {
            mMyImageUtil.loadImageLocalVideo(mediaPath + "", viewHolder.image, false);
        } else {
            mMyImageUtil.loadImage(thumbnailURL, viewHolder.image);
        }



        return row;
    }


    /**
     * Holds the views found in a row and is stored as the row's tag.
     */
    private static class ViewHolder {
        private TextView title;
        private TextView desc;
        private ImageView image;
    }
}
