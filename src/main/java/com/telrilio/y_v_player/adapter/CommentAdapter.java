/*
 * Binds one comment Track per row: the title as author name, the body as text, the publish day and
 * the author picture, which is the shape YouTubeApi.getComments and VimeoApi's comment list
 * produce.
 */
package com.telrilio.y_v_player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.model.Track;

/** Rows of comments: author picture, author name, text and date. */
public class CommentAdapter extends MyBaseAdapter {

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled, and its views are cached in a
		// ViewHolder tag so later binds skip findViewById.
		if (row == null) {
			row = mInflater.inflate(R.layout.row_comment_video, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) row.findViewById(R.id.image);
			holder.title = (TextView) row.findViewById(R.id.title);
			holder.body = (TextView) row.findViewById(R.id.body);
			holder.date = (TextView) row.findViewById(R.id.date);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		Track track = getItem(position);
		holder.title.setText(track.getTitle());
		holder.body.setText(track.getBody());
		holder.date.setText(track.getPublishedAt());
		// The picture loads through the image util inherited from MyBaseAdapter; for Vimeo
		// comments whose user has no pictures the URL is null.
		mImageUtil.loadImage(track.getThumbnailURL(), holder.image);
		return row;
	}

	private static class ViewHolder {
		private ImageView image;
		private TextView title, body, date;
	}
}
