package com.telrilio.y_v_player.fragment_db;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.search.SearchMedia;

// The videos on the device of one album, or all of them for the "All" tag: the search page's list
// with the album in place of the query.
public class MediaByCategory extends SearchMedia {

	private String mAlbum;

	public static MediaByCategory newInstance(String album) {
		Bundle b = new Bundle();
		b.putString("EXTRA_ID", album);
		MediaByCategory fragment = new MediaByCategory();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAlbum = getArguments().getString("EXTRA_ID");
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		String where = null;
		String[] selectionArgs = null;
		if (!getString(R.string.all).equals(mAlbum)) {
			where = MediaStore.Video.Media.ALBUM + " = ?";
			selectionArgs = new String[] { mAlbum };
		}
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where,
				selectionArgs, sort);
	}
}
