/*
 * Before each test, starts a local HTTP server that VideoServices builds from a generated data
 * file, points all four service URL preferences at it and registers MediaStoreProvider for the
 * media authority; after each test the server is stopped. Subclasses build activities with
 * startApp and next, wait for background work with waitFor, and read visible texts with texts.
 */
package com.telrilio.y_v_player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telrilio.stubs.MediaStoreProvider;
import com.telrilio.stubs.VideoServices;
import com.telrilio.y_v_player.activity.BaseActivity;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.model.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// What the tests share: the YouTube/Vimeo replacement on 127.0.0.1 with the app's settings pointed at it,
// the media store stand-in, and waiting for the app's background work.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected HttpServer mServer;

	@Before
	public void setUpServices() throws Exception {
		// These fields are static and outlive a single test, so each is reset to 0 or false before
		// the app starts.
		MainActivity.sCurrentType = 0;
		BaseActivity.sSortOrder = 0;
		BaseActivity.sLayout = 0;
		BaseActivity.isHighQuality = false;
		// Port 0 is passed and the real port is read back from the server's address, so no port
		// number is fixed.
		mServer = VideoServices.start(dataFile(), 0);
		String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Constant.PREF_YOUTUBE_URL, base).putString(Constant.PREF_YOUTUBE_INFO_URL, base)
				.putString(Constant.PREF_VIMEO_URL, base).putString(Constant.PREF_VIMEO_PLAYER_URL, base).commit();
		// MediaStore URIs use the media authority, so the app's video queries and addDeviceVideo's
		// inserts both reach this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@After
	public void stopServices() {
		mServer.stop(0);
	}

	// 30 cooking videos in one channel (two pages), music videos with streams, comments; the same on Vimeo
	private static File dataFile() throws Exception {
		// Tab-separated, one record per line, the first field naming its kind; for i = 3 the
		// YouTube row is cook3 in UCcook with the numbers 63, 30 and 97 and the single stream
		// 18=…/cook3.mp4.
		File file = File.createTempFile("videos", ".txt");
		file.deleteOnExit();
		PrintWriter out = new PrintWriter(file, "UTF-8");
		out.println("ytchannel\tUCcook\tCooking Channel\t2010-01-01\t-");
		out.println("ytchannel\tUCmusic\tMusic Channel\t2010-01-01\t-");
		out.println("vmuser\t101\tCooking Studio\t2010-01-01\t-");
		out.println("vmchannel\t7\tMusic Sessions\t2010-01-01\t-");
		for (int i = 1; i <= 30; i++) {
			String date = String.format("2015-01-%02d", i);
			out.println("ytvideo\tcook" + i + "\tUCcook\t26\tCooking video " + i + "\t" + date + "\t" + (60 + i)
					+ "\t" + (i * 10) + "\t" + (100 - i) + "\t-\t18=http://127.0.0.1/yt/cook" + i + ".mp4");
			out.println("vmvideo\t" + (1000 + i) + "\t101\tfood\tCooking video " + i + "\t" + date + "\t" + (60 + i)
					+ "\t" + (i * 10) + "\t" + (100 - i) + "\t-\t360p=http://127.0.0.1/vm/" + i + ".mp4\t-");
		}
		// song1 carries two comma-separated streams, 22 and 18, while song2 has only 18.
		out.println("ytvideo\tsong1\tUCmusic\t10\tGuitar song\t2016-01-01\t200\t5\t5\t-\t"
				+ "22=http://127.0.0.1/yt/song1-hd.mp4,18=http://127.0.0.1/yt/song1.mp4");
		out.println("ytvideo\tsong2\tUCmusic\t10\tPiano song\t2016-02-01\t300\t7\t7\t-\t18=http://127.0.0.1/yt/song2.mp4");
		out.println("ytcomment\tsong1\tMaria\t2016-01-02\t-\tLovely guitar");
		// Video 2001 has "-" where the others list a stream, and both music videos end with 7, the
		// number of the vmchannel record.
		out.println("vmvideo\t2001\t101\tmusic\tJazz song\t2016-01-01\t200\t5\t5\t-\t-\t7");
		out.println("vmvideo\t2002\t101\tmusic\tPiano jazz song\t2016-02-01\t300\t7\t7\t-\t720p=http://127.0.0.1/vm/2002.mp4\t7");
		out.println("vmcomment\t2001\tLena\t2016-01-02\t-\tGreat jazz");
		// close flushes the writer, so every line is in the file before the server reads it.
		out.close();
		return file;
	}

	/**
	 * Duration 65000 is in milliseconds and dateAdded in seconds, as MediaStore keeps them; the
	 * app shows this duration as "1:05".
	 */
	protected static void addDeviceVideo(String title, String path, String album, long dateAdded) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.TITLE, title);
		values.put(MediaStore.Video.Media.DATA, path);
		values.put(MediaStore.Video.Media.ALBUM, album);
		values.put(MediaStore.Video.Media.DURATION, 65000);
		values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	// runs the main looper until the condition holds: loaders and requests finish on their own threads
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 2000 rounds of a 10 ms sleep, about 20 seconds, before the timeout; the looper
		// is idled before every check so posted callbacks have run.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	protected static ActivityController<MainActivity> startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	// the activity the given one started last, created and shown
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off Robolectric's record, so each started
		// activity is handed out once; setup takes the new activity to the resumed, visible state.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// the texts of the visible TextViews with this id, in layout order
	protected static List<String> texts(View root, int id) {
		List<String> list = new ArrayList<String>();
		collect(root, id, list);
		return list;
	}

	private static void collect(View view, int id, List<String> list) {
		// A hidden or gone view is skipped with all its children, so text inside a hidden
		// container is never collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Depth-first: a matching view's own text comes before its children's.
		if (view.getId() == id && view instanceof TextView) {
			list.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, list);
			}
		}
	}
}
