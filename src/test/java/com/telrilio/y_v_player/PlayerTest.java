/*
 * Robolectric tests of the video player started from search results. Each test searches, taps a
 * row with tap, and then calls played, which waits until the player's executor has run everything
 * queued before an empty task. After that, the data source given to the shadow MediaPlayer shows
 * which stream was chosen. Failures are simulated by registering an IOException for a data source
 * with ShadowMediaPlayer, and assertFails then expects no data source, the cannot-load toast and a
 * hidden progress bar. history reads the last-viewed rows through MyProvider. The private fields
 * mExecutor and mPlayer are read by reflection, and the static BaseActivity.isHighQuality and
 * MainActivity.sCurrentType are set before startApp.
 */
package com.telrilio.y_v_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.BaseActivity;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.activity.NewWindowActivity;
import com.telrilio.y_v_player.activity.VideoPlayerActivity;
import com.telrilio.y_v_player.db.MyProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class PlayerTest extends AppTest {

	/**
	 * The streams that rows 0 and 1 of the "song" search play at default quality: tapping row 0
	 * gives GUITAR, tapping row 1 gives PIANO.
	 */
	static final String GUITAR = "http://127.0.0.1/yt/song1.mp4", PIANO = "http://127.0.0.1/yt/song2.mp4";

	@Test
	public void youTubeVideoFromSearchPlaysItsStreamAndGoesToHistory() throws Exception {
		NewWindowActivity window = search(startApp().get(), "song", 2);
		VideoPlayerActivity player = tap(window, 0, VideoPlayerActivity.class);
		assertPlays(GUITAR, player);
		assertEquals(Arrays.asList("Guitar song"), history("track_name"));
		// From now on, setting PIANO as a data source throws, so tapping row 1 must end in the
		// failure state.
		ShadowMediaPlayer.addException(DataSource.toDataSource(PIANO), new IOException("unreachable"));
		assertFails(tap(window, 1, VideoPlayerActivity.class));
	}

	@Test
	public void leavingThePlayerOfAStreamNotPreparedPausesNothingAndClosingItReleasesThePlayer() throws Exception {
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// With ASSERT, any MediaPlayer call made in the wrong state fails the test, for
				// example pausing a player that was never prepared.
				shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			}
		});
		// GUITAR fails when it is set as the data source, so the player for row 0 is never
		// prepared.
		ShadowMediaPlayer.addException(DataSource.toDataSource(GUITAR), new IOException("unreachable"));
		VideoPlayerActivity tapped = tap(search(startApp().get(), "song", 2), 0, VideoPlayerActivity.class);
		played(tapped); // so that its thread does not write history into the next test
		// A second player is built from the same intent and fully set up, so that its pause and
		// destroy steps can be driven here.
		ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
				tapped.getIntent()).setup();
		played(player.get());
		player.pause().destroy();
		// END is the shadow state after release, so destroying the player must have released it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(player.get(), "mPlayer")).getState());
	}

	@Test
	public void highQualityPrefersItag22ThenFallsBack() throws Exception {
		// The flag is static and is set before the app starts. Row 0 must then play the -hd
		// stream, while the next track, row 1, is expected on the plain PIANO stream.
		BaseActivity.isHighQuality = true;
		VideoPlayerActivity player = tap(search(startApp().get(), "song", 2), 0, VideoPlayerActivity.class);
		assertPlays("http://127.0.0.1/yt/song1-hd.mp4", player);
		control(player, R.id.nextButton);
		assertPlays(PIANO, player);
	}

	@Test
	public void nextAndPreviousMoveAlongThePlaylistStrip() throws Exception {
		// Starting from row 1 puts PIANO at strip index 0 and GUITAR at index 1. Next moves to
		// GUITAR (index 1), previous moves back to 0, a strip tap on child 1 plays GUITAR and
		// hides the strip, and next after the last track finishes the activity.
		VideoPlayerActivity player = tap(search(startApp().get(), "song", 2), 1, VideoPlayerActivity.class);
		ViewGroup hlv = (ViewGroup) player.findViewById(R.id.hlv);
		assertPlays(PIANO, player);
		assertEquals(0, marked(hlv));
		control(player, R.id.nextButton);
		assertPlays(GUITAR, player);
		assertEquals(1, marked(hlv));
		control(player, R.id.prevButton);
		assertPlays(PIANO, player);
		assertEquals(0, marked(hlv));
		control(player, R.id.menu);
		assertEquals(View.VISIBLE, hlv.getVisibility());
		hlv.getChildAt(1).performClick();
		assertPlays(GUITAR, player);
		assertEquals(1, marked(hlv));
		assertEquals(View.GONE, hlv.getVisibility());
		control(player, R.id.nextButton);
		assertTrue(player.isFinishing());
	}

	@Test
	public void vimeoPlaysTheConfigStreamOrSaysItCannot() throws Exception {
		// Set before startApp, so the app opens in type 1. Row 0 has no playable stream and must
		// fail; row 1 plays vm/2002.mp4.
		MainActivity.sCurrentType = 1;
		NewWindowActivity window = search(startApp().get(), "jazz", 2);
		assertFails(tap(window, 0, VideoPlayerActivity.class));
		assertPlays("http://127.0.0.1/vm/2002.mp4", tap(window, 1, VideoPlayerActivity.class));
		assertEquals(Arrays.asList("Piano jazz song"), history("track_name"));
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/vm/2002.mp4"), new IOException("unreachable"));
		assertFails(tap(window, 1, VideoPlayerActivity.class));
	}

	@Test
	public void deviceFilePlaysFromItsPath() throws Exception {
		// Type 2 searches the device videos, so a single matching video is added first; "Holiday"
		// must then give exactly one row.
		MainActivity.sCurrentType = 2;
		addDeviceVideo("Holiday film", "/sdcard/Movies/holiday.mp4", "Camera", 1500000000L);
		NewWindowActivity window = search(startApp().get(), "Holiday", 1);
		assertPlays("/sdcard/Movies/holiday.mp4", tap(window, 0, VideoPlayerActivity.class));
		assertEquals(Arrays.asList("Holiday film"), history("track_name"));
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Movies/holiday.mp4"), new IOException("unreadable"));
		assertFails(tap(window, 0, VideoPlayerActivity.class));
	}

	// the search page for the query, once it shows count rows
	static NewWindowActivity search(MainActivity main, String query, int count) throws Exception {
		((TextView) main.findViewById(R.id.autocomplete)).setText(query);
		main.findViewById(R.id.search).performClick();
		NewWindowActivity window = next(main, NewWindowActivity.class);
		rows(window, count);
		return window;
	}

	// the list R.id.grid of the activity, once it has count rows
	static AbsListView rows(final Activity activity, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AbsListView list = (AbsListView) activity.findViewById(R.id.grid);
				// The view, the grid or its adapter may not exist yet while the page is still
				// loading, hence the null checks. The count must match exactly, so a page that
				// ends up with more rows never satisfies the wait.
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return (AbsListView) activity.findViewById(R.id.grid);
	}

	static View row(AbsListView list, int position) {
		// Passing null as the view to reuse makes the adapter inflate a fresh row instead of
		// returning the one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static List<String> titles(AbsListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads the title of every adapter position, not only the rows that are on screen.
			titles.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	// clicks the row of the activity's list and returns the activity that started
	static <T extends Activity> T tap(Activity activity, int position, Class<T> type) {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// ShadowMediaPlayer needs media info for each data source it is given; this
				// provider answers every source with a 100000 ms duration and no preparation
				// delay.
				return new ShadowMediaPlayer.MediaInfo(100000, 0);
			}
		});
		AbsListView list = (AbsListView) activity.findViewById(R.id.grid);
		// Clicks with a freshly built row view and the adapter's item id for that position.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		return next(activity, type);
	}

	// the source the player's MediaPlayer got, once the player's own thread is done with the track
	static DataSource played(VideoPlayerActivity player) throws Exception {
		((ExecutorService) field(player, "mExecutor")).submit(new Runnable() {
			@Override
			public void run() {
			}
		}).get(10, TimeUnit.SECONDS);
		// Results that the background work posts to the UI thread run only once the looper is
		// idled. The returned source is null if setting the data source never succeeded.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((MediaPlayer) field(player, "mPlayer")).getDataSource();
	}

	static void assertPlays(String url, VideoPlayerActivity player) throws Exception {
		assertEquals("plays " + url, DataSource.toDataSource(url), played(player));
	}

	// a stream that cannot be had or fails to prepare is reported, not left loading
	static void assertFails(VideoPlayerActivity player) throws Exception {
		assertNull(played(player));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_cannot_load_video),
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, player.findViewById(R.id.progress).getVisibility());
	}

	// the column of the history rows, newest first
	static List<String> history(String column) {
		// Sorting by date_added DESC puts the latest playback first; only the one requested column
		// is read, at index 0.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MyProvider.LAST_VIEW_URI,
				new String[] { column }, null, null, "date_added DESC");
		List<String> list = new ArrayList<String>();
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	// the platform reports the prepared stream (the controller comes with it), then a control is clicked
	private static void control(VideoPlayerActivity player, int id) throws Exception {
		// The prepared callback must be simulated before the click.
		shadowOf((MediaPlayer) field(player, "mPlayer")).invokePreparedListener();
		player.findViewById(id).performClick();
	}

	// the index of the strip's row shown as playing
	private static int marked(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child must have a ColorDrawable background or the cast throws. For example, if
			// only child 1 is not transparent, the result is 1; if all are transparent, it is -1.
			if (((ColorDrawable) group.getChildAt(i).getBackground()).getColor() != Color.TRANSPARENT) {
				return i;
			}
		}
		return -1;
	}

	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so the field must be declared
		// there and not in a superclass.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
