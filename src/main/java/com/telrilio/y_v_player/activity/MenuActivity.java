/*
 * Shows an action menu for one track passed in the launching intent. init() reads the track and
 * flags, loads a thumbnail, and shows or hides each action depending on whether the track is a
 * local media file, already a favorite, and a video. onClick() sends each action to another
 * screen, a share chooser, or a confirmation dialog whose database write runs on a background
 * thread. The move action is the only one started for a result. When request 220 returns OK, the
 * menu broadcasts an update and closes.
 */
package com.telrilio.y_v_player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.db.MySql;
import com.telrilio.y_v_player.model.PageType;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.model.VideoType;
import com.telrilio.y_v_player.utils.MyImageUtil;
import com.telrilio.y_v_player.utils.MyUtils;

public class MenuActivity extends Activity implements View.OnClickListener {

	private Track mTrack;
	/**
	 * Comes from the intent extra. The favorite layout also appears when the app-wide lookup in
	 * init() reports the track as a favorite.
	 */
	private Boolean mIsFavorite;
	private TextView menuAddToFavorite;
	private TextView menuRemoveToFavorite;
	private TextView menuEditFavorite;
	private TextView menuRelatedVideos;
	private TextView menuShareLink;
	private TextView menuComments;
	private TextView moveFavorite;
	private TextView menuChannel;
	private MyImageUtil mMyImageUtil;
	private Boolean mIsFromLastView;
	/**
	 * Passed unchanged to the MySql remove and rename calls, so those writes target the playlist
	 * this menu was opened from.
	 */
	private String mPlaylistName;
	private String deleteBody;
	/**
	 * Set to true only for MEDIA tracks. In onClick it chooses between sharing the file itself and
	 * sharing the name plus link.
	 */
	private boolean isShareFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		init();
	}

	/**
	 * Extras are read before any view is configured, and mTrack is dereferenced right away, so the
	 * menu needs a non-null EXTRA_TRACK.
	 */
	private void init() {
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		Intent i = getIntent();
		deleteBody = getString(R.string.dialog_delete_from_favorite_body);
		mTrack = i.getParcelableExtra("EXTRA_TRACK");
		mIsFavorite = i.getBooleanExtra("EXTRA_IS_FAVORITE", false);
		mIsFromLastView = i.getBooleanExtra("EXTRA_IS_FROM_LAST_VIEW",
				false);
		mPlaylistName = i.getStringExtra("EXTRA_PLAYLIST_NAME");

		menuAddToFavorite = (TextView) findViewById(R.id.menuAddToFavorite);
		menuRemoveToFavorite = (TextView) findViewById(R.id.menuRemoveToFavorite);
		menuEditFavorite = (TextView) findViewById(R.id.menuEditFavorite);
		menuRelatedVideos = (TextView) findViewById(R.id.menuRelatedVideos);
		menuShareLink = (TextView) findViewById(R.id.menuShareLink);
		menuComments = (TextView) findViewById(R.id.menuComments);
		menuChannel = (TextView) findViewById(R.id.menuChannel);
		moveFavorite = (TextView) findViewById(R.id.moveFavorite);
		
		ImageView image = (ImageView) findViewById(R.id.thumbnail);
		String path = mTrack.getPath();
		String type = mTrack.getType();
		String artwork = mTrack.getThumbnailURL();
		String id = mTrack.getId();
		boolean isVideo = mTrack.isVideo();
		// MEDIA tracks are local files. The thumbnail is read from the file path, and the channel,
		// related and comments entries are hidden.
		if (VideoType.MEDIA.name().equals(type)) {
			mMyImageUtil.loadImageLocalVideo(path, image, false);
			menuChannel.setVisibility(View.GONE);
			menuRelatedVideos.setVisibility(View.GONE);
			menuComments.setVisibility(View.GONE);
			menuShareLink.setText(R.string.share_video);
			isShareFile = true;
		} else {
			mMyImageUtil.loadImage(artwork, image);
			String commentCount = mTrack.getCommentCount();
			// Comments are hidden only when the count string equals "0". A null count leaves the
			// entry visible, because equalsIgnoreCase(null) is false.
			if ("0".equalsIgnoreCase(commentCount)) {
				menuComments.setVisibility(View.GONE);
			}
			menuChannel.setVisibility(View.VISIBLE);
			menuChannel.setText(mTrack.getChannelTitle());
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mTrack.getName());

		TextView close = (TextView) findViewById(R.id.close);
		// A track counts as a favorite if either the extra or the app's lookup says so. The move
		// entry gets its click listener only in this branch.
		if (mIsFavorite == true || MyApp.getInstance().isFavorite(mTrack)) {
			moveFavorite.setVisibility(View.VISIBLE);
			menuAddToFavorite.setVisibility(View.GONE);
			menuRemoveToFavorite.setVisibility(View.VISIBLE);
			menuEditFavorite.setVisibility(View.VISIBLE);
			moveFavorite.setOnClickListener(this);
		} else {
			moveFavorite.setVisibility(View.GONE);
			menuAddToFavorite.setVisibility(View.VISIBLE);
			menuRemoveToFavorite.setVisibility(View.GONE);
			// A local media file that is not a favorite still gets the edit entry.
			if (VideoType.MEDIA.name().equals(type)) {
				menuEditFavorite.setVisibility(View.VISIBLE);
			} else {
				menuEditFavorite.setVisibility(View.GONE);
			}
		}

		menuChannel.setOnClickListener(this);
		menuRelatedVideos.setOnClickListener(this);
		menuComments.setOnClickListener(this);
		menuAddToFavorite.setOnClickListener(this);
		menuRemoveToFavorite.setOnClickListener(this);
		menuEditFavorite.setOnClickListener(this);
		menuShareLink.setOnClickListener(this);
		close.setOnClickListener(this);
		// This runs after the listeners are attached, so hidden entries keep their listeners but
		// cannot be tapped. A non-video track loses comments, share and related, and the method
		// returns early.
		if (!isVideo) {
			menuComments.setVisibility(View.GONE);
			menuShareLink.setVisibility(View.GONE);
			menuRelatedVideos.setVisibility(View.GONE);
			return;
		} else if (VideoType.MEDIA.name().equals(type)) {
			menuComments.setVisibility(View.GONE);
			menuChannel.setVisibility(View.GONE);
			menuRelatedVideos.setVisibility(View.GONE);
			menuShareLink.setText(R.string.share_video);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		// The playlist picker starts in a new task with CLEAR_TOP, and the menu closes at once, so
		// no result comes back here.
		case R.id.menuAddToFavorite:
			startActivity(new Intent(this, MoveToPlaylistActivity.class)
					.putExtra("EXTRA_TRACK", mTrack).setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			break;
		case R.id.menuRemoveToFavorite:
			removeFavorite(mTrack);
			break;
		// Started for a result with request 220. The menu stays open until onActivityResult sees
		// RESULT_OK.
		case R.id.moveFavorite:
			startActivityForResult(new Intent(this,
					MoveToOtherPlaylistActivity.class).putExtra(
					"EXTRA_TRACK", mTrack), 220);
			break;
		case R.id.menuEditFavorite:
			editFavorite(mTrack);
			break;
		case R.id.menuChannel:
			startActivity(new Intent(this, NewWindowActivity.class).putExtra(
					"EXTRA_TRACK", mTrack).putExtra("EXTRA_TYPE",
					PageType.CHANNEL));
			finish();
			break;
		case R.id.menuRelatedVideos:
			startActivity(new Intent(this, NewWindowActivity.class).putExtra(
					"EXTRA_TRACK", mTrack).putExtra("EXTRA_TYPE",
					PageType.RELATED_VIDEOS));
			finish();
			break;
		case R.id.menuComments:
			startActivity(new Intent(this, NewWindowActivity.class).putExtra(
					"EXTRA_TRACK", mTrack).putExtra("EXTRA_TYPE",
					PageType.COMMENTS));
			finish();
			break;
		case R.id.menuShareLink:
			// The file path is prefixed with a file scheme and sent as EXTRA_STREAM. A chooser
			// opens only if some app can handle the intent; otherwise a toast appears.
			if (isShareFile) {
				 Intent share = new Intent(Intent.ACTION_SEND);
				 share.setType("video/*");
				 share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));
				 if (MyUtils.isCanLaunchIntent(this, share)) {
					 startActivity(Intent.createChooser(share, getResources().getString(R.string.share_video)));
				 } else {
					 Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
				 }
			} else {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");

				// Add data to the intent, the receiving app will decide
				// what to do with it.
				String shareBody = mTrack.getLink();
				// The shared text is the track name, a newline, then its link.
				share.putExtra(Intent.EXTRA_TEXT, mTrack.getName() + "\n"
						+ shareBody);

				if (MyUtils.isCanLaunchIntent(this, share)) {
					startActivity(Intent.createChooser(share,
						getString(R.string.share_link)));
				} else {
					Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
				}
			}
			// The menu closes after either kind of share, whether or not a chooser was shown.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the move request (220) with RESULT_OK triggers the broadcast. It notifies listeners
		// of ACTION_UPDATE_MAIN_FAVORITE that favorites changed.
		if (requestCode == 220
				&& resultCode == Activity.RESULT_OK) {
			sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
			finish();
		}
	}

	/**
	 * Asks for confirmation with the track name appended to the body text. On OK, the deletion
	 * starts on a new thread and the activity finishes without waiting for it. The thread uses the
	 * application context, which outlives this activity. Cancel only dismisses the dialog.
	 */
	private void removeFavorite(final Track track) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.dialog_delete_from_favorite_title);
		adb.setMessage(deleteBody + track.getName() + " ?");
		adb.setPositiveButton(R.string.ok,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								MySql.removeFavorite(
										getApplicationContext(), track,
										mPlaylistName);
							}
						}).start();
						finish();
					}
				});
		adb.setNegativeButton(R.string.cancel,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = adb.create();
		alert.show();
	}

	/**
	 * Pre-fills the rename field with the current title and places the cursor at its end. Any
	 * exception while pre-filling, such as a null title failing on length(), is swallowed so the
	 * dialog still opens.
	 */
	private void editFavorite(final Track track) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_video, null);
		final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);
		try {
			String title = track.getTitle();
			inputTitle.setText(title);
			inputTitle.setSelection(title.length());
		} catch (Exception e) {
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.rename);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final String newTitle = inputTitle.getText().toString().trim();
				// The title is trimmed first, so input of only spaces counts as empty. That case
				// shows a toast, the dialog closes, and the menu stays open.
				if (TextUtils.isEmpty(newTitle)) {
					Toast.makeText(MenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
				} else {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The rename runs off the main thread, and finish() follows right away
							// without waiting for it.
							MySql.renameFavorite(
									getApplicationContext(), track,
									mPlaylistName, newTitle);
						}
					}).start();
					finish();
				}
			}
		});
		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alert.setView(view);
		alert.show();
	}

}
