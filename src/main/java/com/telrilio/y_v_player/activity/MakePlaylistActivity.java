/*
 * Asks for a playlist name and hands it back to the calling activity as the EXTRA_ALBUM_TITLE
 * extra with RESULT_OK, or returns RESULT_CANCELED on cancel.
 */
package com.telrilio.y_v_player.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.EltaRio.movie.tube.hub.R;

public class MakePlaylistActivity extends Activity implements View.OnClickListener {

	private EditText mPlaylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_playlist);
		mPlaylist = (EditText) findViewById(R.id.playlist);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.create).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.create:
			String name = mPlaylist.getText().toString().trim();
			// The name is trimmed first, so input of only spaces counts as empty: a toast shows
			// and the activity stays open with no result set.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();
			} else {
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
				finish();
			}
			break;
		}
	}
}
