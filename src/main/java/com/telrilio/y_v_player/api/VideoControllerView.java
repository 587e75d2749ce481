/*
 * Draws a player's control overlay and drives a MediaPlayerControl. setMediaPlayer must come
 * before setAnchorView, which inflates the controls, wires the buttons and both seek bars, and
 * shows the overlay on the main thread. show() attaches this view over the anchor, starts a
 * one-second progress refresh and schedules hide() after TIMEOUT; each touch calls show() again,
 * pushing the hide back. All three runnables share one main-looper Handler, and hide() cancels
 * them and detaches the view. Volume changes go both to the player and to MyApp, so the next
 * controller starts at the same level.
 */
package com.telrilio.y_v_player.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.model.Track;

import java.util.Locale;

/** The player's controls over the video: shown on touch, hidden after a few seconds. */
public class VideoControllerView extends FrameLayout {

	/**
	 * Callbacks the controls use. Each refresh reads position, duration, buffer and play state
	 * from it.
	 */
	public interface MediaPlayerControl {
		boolean canPause();
		boolean canSeekBackward();
		boolean canSeekForward();
		int getBufferPercentage();
		int getCurrentPosition();
		int getDuration();
		boolean isPlaying();
		void pause();
		void seekTo(int pos);
		void start();
		boolean isFullScreen();
		void toggleFullScreen();
		void setVolume(int progress);
		void nextTrack();
		void prevTrack();
		void showPlaylist();
		void setRepeat(ImageView v);
		void showMenu(Track track);
		void prevStep();
		void nextStep();
	}

	/**
	 * Milliseconds the overlay stays up after the latest show().
	 */
	private static final int TIMEOUT = 3000;

	private final Track mTrack;
	/**
	 * Bound to the main looper so the runnables touch views on the UI thread, even when
	 * setAnchorView runs on another thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayerControl mPlayer;
	private ViewGroup mAnchor;
	/**
	 * mShowing tracks whether this view is attached to the anchor. mDragging stops updateProgress
	 * from moving the bar under the user's thumb.
	 */
	private boolean mShowing, mDragging;
	private ImageView mPauseButton, mSoundImage;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private View mSoundSec;

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable mShowRunnable = new Runnable() {
		@Override
		public void run() {
			show();
		}
	};

	/**
	 * Reschedules itself once a second only while the overlay is shown. hide() removes it, and
	 * show() removes it before posting, so only one chain runs.
	 */
	private final Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (mShowing) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public VideoControllerView(Context context, Track track) {
		super(context);
		mTrack = track;
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
		// Clears any earlier inflation so that calling this again does not stack a second set of
		// controls.
		removeAllViews();
		View root = LayoutInflater.from(getContext()).inflate(
				R.layout.video_player_media_controller, this, false);
		addView(root);
		mPauseButton = (ImageView) root.findViewById(R.id.pause);
		mSoundImage = (ImageView) root.findViewById(R.id.soundImage);
		mSoundSec = root.findViewById(R.id.soundSec);
		mCurrentTime = (TextView) root.findViewById(R.id.time_current);
		mProgress = (SeekBar) root.findViewById(R.id.mediacontroller_progress);
		// Progress is kept in thousandths of the duration, which gives finer seeking than percent.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(mSeekListener);
		TextView title = (TextView) root.findViewById(R.id.titleVideoFullscreen);
		title.setText(mTrack != null ? mTrack.getName() : "");
		int[] buttons = { R.id.pause, R.id.rew, R.id.ffwd, R.id.prevButton, R.id.nextButton,
				R.id.repeat, R.id.sound, R.id.soundImage, R.id.menu, R.id.titleVideoFullscreen };
		for (int id : buttons) {
			root.findViewById(id).setOnClickListener(mClickListener);
		}
		int volume = MyApp.getInstance().getPlayerVolumeVideo();
		SeekBar volumeBar = (SeekBar) root.findViewById(R.id.volumSeekBar);
		volumeBar.setMax(100);
		volumeBar.setProgress(volume);
		volumeBar.setOnSeekBarChangeListener(mVolumeListener);
		updateVolume(volume);
		// show() adds this view to the anchor, so it has to run on the main thread; from another
		// thread it is posted there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show();
		} else {
			mHandler.post(mShowRunnable);
		}
	}

	public void show() {
		// Without an anchor or a player there is nothing to attach or read, so it returns quietly;
		// the overlay appears at a later show().
		if (mAnchor == null || mPlayer == null) {
			return;
		}
		if (!mShowing) {
			// Hides any other controller already in the anchor so that only one overlay is visible
			// at a time.
			for (int i = mAnchor.getChildCount() - 1; i >= 0; i--) {
				View child = mAnchor.getChildAt(i);
				if (child instanceof VideoControllerView) {
					((VideoControllerView) child).hide();
				}
			}
			mAnchor.addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mShowing = true;
		}
		// Removing before posting restarts both the refresh and the hide timer instead of queuing
		// duplicates, so the overlay stays up TIMEOUT ms after the latest call.
		mHandler.removeCallbacks(mProgressRunnable);
		mHandler.post(mProgressRunnable);
		mHandler.removeCallbacks(mHideRunnable);
		mHandler.postDelayed(mHideRunnable, TIMEOUT);
	}

	public void hide() {
		mHandler.removeCallbacks(mHideRunnable);
		mHandler.removeCallbacks(mProgressRunnable);
		if (mShowing && mAnchor != null) {
			mAnchor.removeView(this);
		}
		mShowing = false;
	}

	public boolean isShowing() {
		return mShowing;
	}

	/** Position as a percent (0..100) of the duration. */
	public int getCurrentProgressPosition() {
		if (mPlayer == null || mPlayer.getDuration() <= 0) {
			return 0;
		}
		// The long factor keeps 100 × position from overflowing. For example, 30000 of 120000 ms
		// gives 25.
		return (int) (100L * mPlayer.getCurrentPosition() / mPlayer.getDuration());
	}

	private void updateProgress() {
		if (mPlayer == null || mProgress == null) {
			return;
		}
		// The play/pause icon still follows the player during a drag; only the bar and the time
		// text are frozen.
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.ic_pause_blue
				: R.drawable.ic_play_blue);
		if (mDragging) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			// For example, 30000 of 120000 ms sets 250 of 1000. The long product avoids int
			// overflow once the position passes about 35 minutes.
			mProgress.setProgress((int) (1000L * position / duration));
		}
		// The buffer percent is scaled to the bar's 1000 range, so 45% shows as 450.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mCurrentTime.setText(formatTime(position) + " / " + formatTime(duration));
	}

	private static String formatTime(int ms) {
		// Negative times show as 0:00, 75000 ms becomes 1:15, and minutes are not split into
		// hours.
		int seconds = Math.max(0, ms) / 1000;
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	private void updateVolume(int volume) {
		// Applies the level to the player only once one is set; the icon switches to muted at zero
		// either way.
		if (mPlayer != null) {
			mPlayer.setVolume(volume);
		}
		mSoundImage.setImageResource(volume == 0 ? R.drawable.ic_sound_off_blue
				: R.drawable.ic_sound_blue);
	}

	private final OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click first restarts the hide timer, so the controls stay up after being used.
			show();
			if (mPlayer == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.pause:
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				// Refreshes the icon at once instead of waiting for the next one-second tick.
				updateProgress();
				break;
			case R.id.rew:
				mPlayer.prevStep();
				break;
			case R.id.ffwd:
				mPlayer.nextStep();
				break;
			case R.id.prevButton:
				// The controller is taken down before the track changes.
				hide();
				mPlayer.prevTrack();
				break;
			case R.id.nextButton:
				hide();
				mPlayer.nextTrack();
				break;
			case R.id.repeat:
				mPlayer.setRepeat((ImageView) v);
				break;
			case R.id.sound:
			case R.id.soundImage:
				// Opens or closes the volume section.
				mSoundSec.setVisibility(mSoundSec.getVisibility() == VISIBLE ? GONE : VISIBLE);
				break;
			case R.id.menu:
				mPlayer.showPlaylist();
				break;
			case R.id.titleVideoFullscreen:
				mPlayer.showMenu(mTrack);
				break;
			}
		}
	};

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			show();
			// The hide timer is cancelled while the thumb is down so the overlay cannot vanish
			// mid-drag; onStopTrackingTouch calls show() to start it again.
			mDragging = true;
			mHandler.removeCallbacks(mHideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Only user moves seek. For example, progress 250 on a 120000 ms track seeks to 30000
			// ms. Changes made by updateProgress arrive with fromUser false and are ignored.
			if (fromUser && mPlayer != null) {
				mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			show();
		}
	};

	private final SeekBar.OnSeekBarChangeListener mVolumeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mHandler.removeCallbacks(mHideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Only user moves change the level. The level is also saved in MyApp, which
			// setAnchorView reads for the next controller.
			if (fromUser) {
				updateVolume(progress);
				MyApp.getInstance().setPlayerVolumeVideo(progress);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			show();
		}
	};
}
