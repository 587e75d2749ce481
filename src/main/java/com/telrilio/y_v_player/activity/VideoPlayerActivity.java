/*
 * Plays a list of tracks passed in the launching intent, one at a time, through one MediaPlayer
 * drawn on a SurfaceView. Each track is resolved by its type string: YouTube and Vimeo links go
 * through extractor classes that produce a stream URL, while local media plays straight from its
 * file path. All player resets and preparations are queued on a single-thread executor, so a stop
 * queued by stopPlay runs before the next track's load. The activity is also the controller's
 * MediaPlayerControl, and isLoading and mFinalDownloadUrl carry load state between the worker side
 * and the UI thread.
 */
package com.telrilio.y_v_player.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.adapter.TracksListVideoAdapter;
import com.telrilio.y_v_player.api.OnVimeoExtractionListener;
import com.telrilio.y_v_player.api.VideoControllerView;
import com.telrilio.y_v_player.api.VideoControllerView.MediaPlayerControl;
import com.telrilio.y_v_player.api.VimeoExtractor;
import com.telrilio.y_v_player.api.VimeoVideo;
import com.telrilio.y_v_player.api.YouTubeUriExtractor;
import com.telrilio.y_v_player.api.YtFile;
import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.db.MySql;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.model.VideoType;
import com.telrilio.y_v_player.utils.MyImageUtil;
import com.telrilio.y_v_player.utils.MyUtils;
import com.telrilio.y_v_player.views.HorizontalListView;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayerActivity extends FragmentActivity implements
		SurfaceHolder.Callback, OnPreparedListener, MediaPlayerControl {

	/**
	 * When true, played tracks are not added to the last-viewed list again; read from executor
	 * jobs and extractor callbacks.
	 */
	private volatile boolean isFromLastView;
	private MediaPlayer mPlayer;
	/**
	 * Index into mVideosList of the current track; nextTrack and prevTrack change it before
	 * checking bounds.
	 */
	private int mPosition;
	private SurfaceHolder videoHolder;
	private SurfaceView videoSurface;
	private ProgressBar mProgressBar;
	private TracksListVideoAdapter mAdapter;
	private ArrayList<Track> mVideosList = new ArrayList<Track>();
	/**
	 * Null until the first track starts, then replaced with a new controller for each track.
	 */
	private VideoControllerView mController;
	private boolean isRepeat;
	private RelativeLayout mBackgroundOverlay;
	private Handler mHandler;
	private ExecutorService mExecutor;
	private Track mCurrentTrack;
	private ImageView mImagePreview;
	private HorizontalListView mHorListView;
	/**
	 * Stream URL or local path of the current track; null means resolution failed, and onPrepared
	 * uses that to choose between hiding the overlay and showing an error.
	 */
	private volatile String mFinalDownloadUrl = null;
	private MyImageUtil mMyImageUtil;
	/**
	 * True while a track's source is being resolved; both touch handlers skip showing the
	 * controller while it is set.
	 */
	private AtomicBoolean isLoading = new AtomicBoolean();
	private RelativeLayout mVideoContainer;
	public volatile static int sLayout;
	public volatile static int sSortOrder;
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * Chooses portrait when the file's height exceeds its width, for example 720x1280, and
	 * landscape otherwise; any failure to read the file or its metadata also ends in landscape.
	 */
	private void initOrientation(final Track currentTrack) {
		boolean isPortraitOrientation = false;
		MediaMetadataRetriever retriever = null;
		FileInputStream inputStream = null;
		try {
			retriever = new MediaMetadataRetriever();
			inputStream = new FileInputStream(
					currentTrack.getPath());
			// The retriever reads through the opened stream's file descriptor rather than from the
			// path.
			retriever.setDataSource(inputStream.getFD());
			String video_width = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String video_height = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			// Missing metadata gives null here, and Integer.valueOf(null) throws
			// NumberFormatException, which the catch below absorbs, so the orientation stays
			// landscape.
			int w = Integer.valueOf(video_width);
			int h = Integer.valueOf(video_height);
			if (w > 0 && h > 0) {
				Log.i("initOrientation()", w + " " + h);
				if (h > w) {
					isPortraitOrientation = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (retriever != null) {
				try {
					retriever.release();
					Log.i("mRetriever", "mRetriever release()");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.i("mRetriever", "mRetriever is null");
			}
		}
		Log.i("initOrientation()", "isPortraitOrientation : "
				+ isPortraitOrientation);
		if (isPortraitOrientation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_video_player);
		isFromLastView = getIntent().getBooleanExtra(
				"EXTRA_IS_FROM_LAST_VIEW", false);
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
		// Replaces the empty default list with the tracks from the intent.
		mVideosList = getIntent().getParcelableArrayListExtra(
				"EXTRA_VIDEOS");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.hide();
		}
		mHandler = new Handler();
		// One worker thread, so jobs run strictly in submission order; stopPlay relies on this.
		mExecutor = Executors.newSingleThreadExecutor();
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mBackgroundOverlay = (RelativeLayout) findViewById(R.id.backgroundOverlay);
		mImagePreview = (ImageView) findViewById(R.id.imagePreview);
		videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
		mHorListView = (HorizontalListView) findViewById(R.id.hlv);
		mPlayer = new MediaPlayer();
		mVideoContainer = (RelativeLayout)findViewById(R.id.video_container);
		// Returning false lets the touch keep travelling to the container's children.
		mVideoContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isLoading.get() && mController != null) {
					mController.show();
				}
				return false;
			}
		});
		videoHolder = videoSurface.getHolder();
		videoHolder.addCallback(this);
		// The adapter and completion listener must exist before the first track starts playing.
		initVideoPlayer();
		playCurrentTrack(0);
	}
	
	/**
	 * Swaps the fragment in the main container; a null fragment is ignored.
	 */
	protected void changePage(Fragment fragment) {
		if(fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.main, fragment).commit();
		}
	}

	private void initVideoPlayer() {
		Log.i("initVideoPlayer()", "initVideoPlayer()");
		mAdapter = new TracksListVideoAdapter(this, mVideosList);
		mHorListView.setAdapter(mAdapter);

		mHorListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the item already playing only hides the list and does not
						// restart it.
						if (mPosition != position) {
							playCurrentTrack(position);
						}
						mHorListView.setVisibility(View.GONE);
						updateAdapter();
					}
				});
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mController != null) {
					Log.i("onCompletion",
							"onCompletion "
									+ mController.getCurrentProgressPosition());
					// Moves on only when the controller's progress is above 99, so a completion
					// reported earlier does not skip the track.
					if (mController.getCurrentProgressPosition() > 99) {
						nextTrack();
					}

				}
			}
		});
	}

	private void playCurrentTrack(final int pos) {
		Log.i("playCurrentTrack()", pos + "");
		Track currentTrack = null;
		// An out-of-range index makes get throw; the exception is caught and the bounds check
		// below returns. With an empty list, get(0) throws and size 0 also returns.
		try {
			currentTrack = mVideosList.get(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pos >= mVideosList.size() || pos < 0) {
			return;
		}
		if (currentTrack == null) {
			Log.i("playCurrentTrack", "playCurrentTrack NULL");
			return;
		}
		// Queues the stop and reset before the load job queued below, so the old source is cleared
		// first on the same thread.
		stopPlay();
		Log.i("playCurrentTrack", "playCurrentTrack");
		mPosition = pos;
		mCurrentTrack = currentTrack;
		// Each track gets its own controller, built with that track.
		mController = new VideoControllerView(this, currentTrack);
		try {
			mProgressBar.setVisibility(View.VISIBLE);
			mBackgroundOverlay.setVisibility(View.VISIBLE);
			// Set before the job is queued, so touches during resolution do not bring up the
			// controller.
			isLoading.set(true);
			final String link = currentTrack.getLink();
			final String path = currentTrack.getPath();
			final String type = currentTrack.getType();
			mMyImageUtil.loadImage(currentTrack.getThumbnailURL(),
					mImagePreview);
			Log.i("type()", type + "");
			final VideoPlayerActivity activity = this;
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// The type string is compared with the enum constant names; streamed types are
					// fixed to landscape before extraction starts.
					if (VideoType.YOUTUBE.name().equals(type)) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						new YTUriExtractor(activity).load(link);
					} else if (VideoType.VIMEO.name().equals(type)) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						new VimeoUriExtractor(activity).load(link);
					} else if (VideoType.MEDIA.name().equals(type)) {
						// Local files take their orientation from the file's own dimensions.
						initOrientation(mCurrentTrack);
						mFinalDownloadUrl = path;
						try {
							// For local media the loading flag is cleared before preparing, since
							// no network lookup is needed.
							isLoading.set(false);
							mPlayer.reset();
							mPlayer.setDataSource(path);
							mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							// prepare() blocks, which is why it runs on the executor thread and
							// not the UI thread.
							mPlayer.prepare();
							mPlayer.setOnPreparedListener(activity);
						} catch (Exception e) {
							e.printStackTrace();
							setFailed();
						}
						// Records the track in the last-viewed list unless playback was opened
						// from that list.
						if (!isFromLastView) {
							MyUtils.addToLastView(activity, mCurrentTrack);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					this,
					getString(R.string.msg_cannot_load_video) + "\n"
							+ currentTrack.getName(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same rule as the container touch listener: show the controller only once loading has
		// finished.
		if (!isLoading.get() && mController != null) {
			mController.show();
		}
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("surfaceCreated()", "surfaceCreated()");
		// Connects the player to the surface as soon as the surface exists.
		mPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i("onPrepared()", "onPrepared()");
		// The controller receives this activity as its control only once the player is ready, and
		// the buffer percentage restarts at zero for each track.
		mController.setMediaPlayer(this);
		mBufferingPercent = 0;
		mPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mBufferingPercent = percent;
				Log.i("onBufferingUpdate()", mBufferingPercent + "");
			}
		});
		mController.setAnchorView((RelativeLayout) findViewById(R.id.videoSurfaceContainer));
		mPlayer.start();
		// View changes are posted to the handler created in onCreate, on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null URL means no source was found, so the overlay stays and an error is
				// shown.
				if (mFinalDownloadUrl != null) {
					mBackgroundOverlay.setVisibility(View.GONE);
				} else {
					Toast.makeText(VideoPlayerActivity.this,
							R.string.msg_cannot_load_video, Toast.LENGTH_SHORT)
							.show();
				}
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	/**
	 * Last percent reported by the buffering listener installed in onPrepared.
	 */
	private int mBufferingPercent;

	@Override
	public int getBufferPercentage() {
		return mBufferingPercent;
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public void pause() {
		mPlayer.pause();
	}

	@Override
	public void seekTo(int i) {
		mPlayer.seekTo(i);
	}

	@Override
	public void start() {
		mPlayer.start();
	}

	/**
	 * Changed only through setFullScreen; toggleFullScreen leaves it as it is.
	 */
	private boolean isFullScreen;

	@Override
	public boolean isFullScreen() {
		return isFullScreen;
	}

	public void setFullScreen(boolean val) {
		isFullScreen = val;
	}

	@Override
	public void toggleFullScreen() {
	}

	@Override
	public void setVolume(int progress) {
		// Maps 0 to 100 onto 0.0 to 1.0; for example, 50 gives 0.5. Dividing by 100.0 keeps the
		// fraction, where 50 / 100 in integers would give 0.
		float volume = (float) (progress / 100.0);
		mPlayer.setVolume(volume, volume);
	}

	// on the thread that prepares the player, after what it is preparing
	private void stopPlay() {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Stops only a playing player; reset then returns it to the idle state, so the
				// next setDataSource call is accepted.
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.reset();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops any queued jobs and interrupts the running one before the player is released
		// below.
		mExecutor.shutdownNow();
		if (mController != null) {
			mController.hide();
		}
		mPlayer.release();
		super.onDestroy();
	}

	@Override
	public void nextTrack() {
		// With 5 tracks at position 4, the position becomes 5, fails the check, and the activity
		// finishes.
		final int newPosition = ++mPosition;
		if (newPosition < mVideosList.size()) {
			playCurrentTrack(newPosition);
			updateAdapter();
		} else {
			finish();
		}
	}

	@Override
	public void prevTrack() {
		// At position 0 the position becomes -1, so going back from the first track closes the
		// player.
		final int newPosition = --mPosition;
		if (newPosition >= 0) {
			playCurrentTrack(newPosition);
			updateAdapter();
		} else {
			finish();
		}
	}

	@Override
	public void showPlaylist() {
		// Toggles the horizontal playlist between shown and gone.
		if (mHorListView.getVisibility() == View.VISIBLE) {
			mHorListView.setVisibility(View.GONE);
		} else {
			mHorListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setRepeat(ImageView v) {
		// Flips repeat, updates the button icon to match, and applies it as the player's looping
		// flag.
		isRepeat = !isRepeat;
		if (isRepeat) {
			v.setImageResource(R.drawable.ic_repeat_active_white);
		} else {
			v.setImageResource(R.drawable.ic_repeat_blue);
		}
		if (mPlayer != null) {
			mPlayer.setLooping(isRepeat);
		}
	}

	/**
	 * Asks for confirmation, then removes the favorite on a new thread so the database call stays
	 * off the UI thread.
	 */
	private void removeFavorite(final Track track) {
		String deleteBody = getString(R.string.dialog_delete_from_favorite_body);
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.dialog_delete_from_favorite_title);
		adb.setMessage(deleteBody + track.getName() + " ?");
		adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								MySql.removeFavorite(getApplicationContext(),
										track, "");
							}
						}).start();
					}
				});
		adb.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = adb.create();
		alert.show();
	}

	@Override
	public void showMenu(Track track) {
		// A favorite track is offered for removal; any other track opens the playlist picker with
		// the track as an extra.
		if (MyApp.getInstance().isFavorite(track)) {
			removeFavorite(track);
		} else {
			startActivity(new Intent(this, MoveToPlaylistActivity.class).putExtra(
					"EXTRA_TRACK", track).setFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}

	@Override
	public void prevStep() {
		// Jumps back ten seconds; for example, 25000 ms becomes 15000 ms.
		mPlayer.seekTo(mPlayer.getCurrentPosition() - 10 * 1000);
	}

	@Override
	public void nextStep() {
		// Jumps forward ten seconds from the current position.
		mPlayer.seekTo(mPlayer.getCurrentPosition() + 10 * 1000);
	}

	/**
	 * Resolves a Vimeo link to a stream URL and prepares the shared player with it.
	 */
	private class VimeoUriExtractor {
		private VideoPlayerActivity mCtx;

		public VimeoUriExtractor(VideoPlayerActivity ctx) {
			mCtx = ctx;
		}

		public void load(String link) {
			isLoading.set(true);
			VimeoExtractor.fetchVideoWithURL(link, null,
					new OnVimeoExtractionListener() {
						@Override
						public void onSuccess(VimeoVideo video) {
							String streamUrl = video.getStream();

							// Cleared first, so any path that finds no stream leaves it null.
							mFinalDownloadUrl = null;
							if (!TextUtils.isEmpty(streamUrl)) {
								Log.i("streamUrl", "_" + streamUrl + "_");
								mFinalDownloadUrl = streamUrl;
								try {
									mPlayer.reset();
									mPlayer.setDataSource(streamUrl);
									mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
									mPlayer.prepare();
									mPlayer.setOnPreparedListener(mCtx);
								} catch (Exception e) {
									e.printStackTrace();
									setFailed();
								}

								if (!isFromLastView) {
									MyUtils.addToLastView(
											VideoPlayerActivity.this,
											mCurrentTrack);
								}
							} else {
								setFailed();
							}
							// Cleared after both the success path and the empty-stream path.
							isLoading.set(false);
						}

						@Override
						public void onFailure(Throwable throwable) {
							setFailed();
							isLoading.set(false);
						}
					});
		}
	}

	/**
	 * Posts to the handler because it is called from worker-side code; hides the progress bar,
	 * preview image and overlay along with the error toast.
	 */
	private void setFailed() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(VideoPlayerActivity.this,
						R.string.msg_cannot_load_video, Toast.LENGTH_SHORT)
						.show();
				mProgressBar.setVisibility(View.GONE);
				mImagePreview.setImageBitmap(null);
				mBackgroundOverlay.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Picks a stream from the formats that YouTubeUriExtractor returns and prepares the shared
	 * player with it.
	 */
	private class YTUriExtractor extends YouTubeUriExtractor {

		YTUriExtractor(Context ctx) {
			super(ctx);
		}

		@Override
		public void onUrisAvailable(String videoId, String videoTitle,
				SparseArray<YtFile> ytFiles) {
			Log.i("onUrisAvailable()", "onUrisAvailable()");
			mFinalDownloadUrl = null;
			if (ytFiles != null) {
				// preferred format first, then the fallbacks in order
				int lYouTubeFmtQuality = BaseActivity.isHighQuality ? 22 : 18;
				int[] allowedQualities = BaseActivity.isHighQuality ? new int[] {
						22,
						18,
						36,
						17 }
						: new int[] { 18, 36, 17 };

				try {
					// A missing format makes get return null, so getUrl throws; the exception is
					// caught and the fallback loop runs.
					mFinalDownloadUrl = ytFiles.get(lYouTubeFmtQuality)
							.getUrl();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mFinalDownloadUrl == null) {
					// Stops at the first format with a URL; if 22 is absent, it tries 22 again and
					// then gets 18.
					for (int i = 0; mFinalDownloadUrl == null
							&& i < allowedQualities.length; i++) {
						int format = allowedQualities[i];
						try {
							mFinalDownloadUrl = ytFiles.get(format).getUrl();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// A URL from any format prepares the player; finding none reports failure.
				if (mFinalDownloadUrl != null) {
					try {
						mPlayer.reset();
						mPlayer.setDataSource(mFinalDownloadUrl);
						mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mPlayer.prepare();
						mPlayer.setOnPreparedListener(VideoPlayerActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
						setFailed();
					}

					if (!isFromLastView) {
						MyUtils.addToLastView(VideoPlayerActivity.this,
								mCurrentTrack);
					}
				} else {
					setFailed();
				}
			} else {
				setFailed();
			}
			// Cleared on every outcome, including a null format map.
			isLoading.set(false);
		}
	}

	/**
	 * Tells the adapter which position to mark and redraws the list.
	 */
	private void updateAdapter() {
		mAdapter.setPosition(mPosition);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses the controller or the playlist, and leaves the activity only when
		// neither is showing.
		if ((mController != null && mController.isShowing())
				|| (mHorListView.getVisibility() == View.VISIBLE)) {
			mController.hide();
			mHorListView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
