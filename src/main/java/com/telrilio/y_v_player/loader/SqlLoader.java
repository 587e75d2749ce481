/*
 * Creates a loader that collects the distinct album names of the device's videos in the
 * background.
 */
package com.telrilio.y_v_player.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

public class SqlLoader {

	// the album names of the videos on the device
	public static Loader<HashSet<String>> initVideosAlbums(Context ctx) {
		// onStartLoading is not overridden, so the caller has to call forceLoad for
		// loadInBackground to run.
		return new AsyncTaskLoader<HashSet<String>>(ctx) {
			@Override
			public HashSet<String> loadInBackground() {
				// The HashSet removes duplicate names and keeps no order; rows with a null album
				// are skipped, and a null cursor gives an empty set.
				HashSet<String> albums = new HashSet<String>();
				Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Video.Media.ALBUM }, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						if (cursor.getString(0) != null) {
							albums.add(cursor.getString(0));
						}
					}
					cursor.close();
				}
				return albums;
			}
		};
	}
}
