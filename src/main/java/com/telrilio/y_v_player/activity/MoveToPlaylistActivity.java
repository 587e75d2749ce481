/*
 * Lets the user add the track from EXTRA_TRACK to a playlist. A CursorLoader with id 12345 reads
 * all playlists from MyProvider.PLAYLIST_URI into the list. Tapping a row calls
 * MySql.addToPlaylist on a background thread, then posts to the handler to show a success or
 * failure toast and finish. The new button opens MakePlaylistActivity; its returned name is stored
 * through MySql.createPlaylist, and the loader is restarted to show the new playlist.
 */
package com.telrilio.y_v_player.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.db.MyProvider;
import com.telrilio.y_v_player.db.MySql;
import com.telrilio.y_v_player.model.Track;

public class MoveToPlaylistActivity extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	/**
	 * Request code for MakePlaylistActivity, checked together with RESULT_OK in onActivityResult.
	 */
	protected static final int REQUEST_CREATE_PLAYLIST = 3340;

	protected CustomCursorAdapter adapter;
	/**
	 * Built when the activity is constructed. Worker threads post their UI follow-up through it.
	 */
	private Handler handler = new Handler();
	private Track track;
	private ListView list;
	private ImageView mNew;

	@Override
	protected void onCreate(Bundle icicle) {
		// Must come before setContentView, which is called after the track check.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		track = getIntent().getParcelableExtra(
				"EXTRA_TRACK");
		if (track == null) {
			finish();
		}

		setContentView(R.layout.activity_move_to_playlist);
		list = (ListView) findViewById(R.id.grid);
		mNew = (ImageView) findViewById(R.id.newButton);
		mNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoveToPlaylistActivity.this,
						MakePlaylistActivity.class);
				startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
			}
		});
		Button cancel = (Button) findViewById(R.id.cancel);
		Button ok = (Button) findViewById(R.id.ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		initList();
	}

	private void initList() {
		String[] uiBindFrom = { "playlist_name" };
		int[] uiBindTo = { R.id.title };

		// No cursor at first. Rows arrive through onLoadFinished and bind playlist_name into
		// R.id.title.
		adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist,
				null, uiBindFrom, uiBindTo, 0);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter returns its cursor moved to the tapped row, so the playlist name is
				// read from that position.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					String playlistName = cursor.getString(cursor
							.getColumnIndex("playlist_name"));
					addToPlaylist(playlistName);
				}

			}
		});
		// The same loader id is restarted once a new playlist has been created.
		getLoaderManager().initLoader(12345, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri uri = MyProvider.PLAYLIST_URI;
		// With no projection, selection or sort order, the loader returns all playlist rows.
		return new CursorLoader(this, uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Only non-null cursors replace the adapter's data.
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null) {
			// Drops the adapter's reference to the cursor the loader is releasing.
			adapter.swapCursor(null);
		}
	}

	/**
	 * Uses SimpleCursorAdapter's standard binding. The bindView override only calls the
	 * superclass.
	 */
	protected class CustomCursorAdapter extends SimpleCursorAdapter {

		public CustomCursorAdapter(Context context, int row, Cursor c,
				String[] uiBindFrom, int[] uiBindTo, int flags) {
			super(context, row, c, uiBindFrom, uiBindTo, flags);
			final LayoutInflater inflater = LayoutInflater.from(context);
			inflater.inflate(row, null);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CREATE_PLAYLIST) {
			// The new playlist's name arrives in EXTRA_ALBUM_TITLE.
			final String name = data
					.getStringExtra("EXTRA_ALBUM_TITLE");
			final Context activity = this;
			new Thread(new Runnable() {

				@Override
				public void run() {
					final boolean result = MySql.createPlaylist(activity.getApplicationContext(), name);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (result) {
								
								// Re-querying the same loader id makes the new playlist appear in
								// the list.
								getLoaderManager().restartLoader(12345, null, MoveToPlaylistActivity.this);
							} else {
								Toast.makeText(activity, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			// OK adds the track with an empty playlist name instead of a tapped row's name.
			addToPlaylist("");
			break;

		default:
			break;
		}
	}

	private void addToPlaylist(final String playlistName) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The database insert runs off the main thread. Its boolean result goes to the
				// handler, which shows the toast and finishes.
				final boolean msg = MySql.addToPlaylist(
						getApplicationContext(), track, playlistName);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (msg) {
							Toast.makeText(MoveToPlaylistActivity.this,
									track.getName()
											+ " "
											+ getResources().getString(
													R.string.added_in_favorite),
									Toast.LENGTH_SHORT).show();
							// The result is delivered only to a caller that started this screen
							// for a result. MenuActivity uses a plain startActivity and closes
							// itself.
							setResult(Activity.RESULT_OK);
						} else {
							// On failure, no result is set, and the activity still finishes after
							// the toast.
							Toast.makeText(MoveToPlaylistActivity.this,
									track.getName()
											+ " "
											+ getResources().getString(
													R.string.cannot_add_into_favorite),
									Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
			}
		}).start();
	}

}
