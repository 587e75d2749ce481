/*
 * Cursor adapter for bookmark rows: each row shows the bookmark name, an icon chosen by its page
 * type, and a menu button that asks for confirmation before deleting the bookmark. bindView packs
 * the row's values into a Track stored as the button's tag. A single shared click listener reads
 * them back to build the dialog and runs the removal on a background thread.
 */
package com.telrilio.y_v_player.bookmarks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.db.MySql;
import com.telrilio.y_v_player.model.PageType;
import com.telrilio.y_v_player.model.Track;

public class BookmarksCursorAdapter extends SimpleCursorAdapter {
    
    private Context ctx;
	// This holds the LayoutInflator
    protected LayoutInflater mInflater;

	private int row;
	private Handler mHandler;

	
	public BookmarksCursorAdapter(Context ctx, int row, Cursor cursor,
			String[] from, int[] to) {
		super(ctx, row, cursor, from, to, 0);
		this.row = row;
		this.ctx = ctx;
		
		mInflater = LayoutInflater.from(ctx);
		mHandler = new Handler();
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with a null parent means the row layout's own root layout parameters are not
        // applied.
        return mInflater.inflate(row, null);
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
       // The base class fills the title from the from/to mapping; it is set again below from the
       // same name column.
       super.bindView(view, context, cursor);
       ImageButton image = (ImageButton) view.findViewById(R.id.image);
       ImageButton menuButton = (ImageButton) view.findViewById(R.id.menuButton);
       TextView title = (TextView) view.findViewById(R.id.title);
       
       String videoType = cursor.getString(cursor.getColumnIndex("video_type"));
       String type = cursor.getString(cursor.getColumnIndex("type"));
       String name = cursor.getString(cursor.getColumnIndex("name"));
       
       // Views are recycled, so the old icon is cleared first. A type that matches no case leaves
       // the icon empty.
       image.setImageBitmap(null);
       if(!TextUtils.isEmpty(type)){
	       if(PageType.CATEGORIES.name().equals(type)){
	    	   image.setImageResource(R.drawable.ic_cat_small);
	       }else if(PageType.CHANNEL.name().equals(type)){
	    	   image.setImageResource(R.drawable.ic_channel_smallr);
	       }else if(PageType.RELATED_VIDEOS.name().equals(type)){
	    	   image.setImageResource(R.drawable.ic_related_small);
	       }else if(PageType.COMMENTS.name().equals(type)){
	    	   image.setImageResource(R.drawable.ic_comment_small);
	       }
       }
       title.setText(name);
       
       Track track = new Track();
       // The Track's id slot carries the video_type value, not the bookmark id. The menu listener
       // reads getId() back as videoType for the removal call.
       track.setId(videoType);
       track.setType(type);
       track.setTitle(name);
       // The tag tells the shared listener which row's bookmark was tapped.
       menuButton.setTag(track);
       menuButton.setOnClickListener(mMenuListener);
	}
	
	private View.OnClickListener mMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Track track = (Track) v.getTag();
			final String type = track.getType();
			final String title = track.getTitle();
			final String videoType = track.getId();
		    // ctx is the context passed to the constructor; Bookmarks supplies its activity, which
		    // the dialog needs.
		    if (ctx != null) {
		        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                final Context context = ctx; 
                // The message is the string resource followed directly by the title and " ?".
                String msg = ctx.getString(R.string.remove_to_bookmark_msg) + title + " ?";
                builder.setTitle(R.string.remove_to_bookmark_title);
                builder.setMessage(msg);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The database delete runs off the UI thread. Nothing in this adapter
                    	// refreshes the list or reports a result afterwards.
                    	new Thread(new Runnable() {
							
							@Override
							public void run() {		
								// The row to remove is identified by video type, type and title
								// together.
								MySql.removeFromBookmark(context, videoType, type, title);
							}
						}).start();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Cancel only closes the dialog; the bookmark is kept.
                    	dialog.dismiss();
                    }
                });
                builder.create().show();
		    }
		}
	};
    
	
}
