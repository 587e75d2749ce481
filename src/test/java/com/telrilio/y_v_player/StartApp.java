/*
 * Runs as a Robolectric test to bring the app up against a local HTTP server fed from a sample
 * file, then prints the visible view tree of the main screen. The server must be running, and all
 * four URL preferences must point at its base URL, before MainActivity is built; two device videos
 * are also added first. print walks the views depth first and stops the server at the end.
 */
package com.telrilio.y_v_player;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telrilio.stubs.MediaStoreProvider;
import com.telrilio.stubs.VideoServices;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.model.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

// The start command (README): not part of the test run. Starts the YouTube/Vimeo replacement with the sample
// data, points the app at it, registers the media store stand-in with two videos, launches MainActivity
// and prints what the main screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		HttpServer server = VideoServices.start(new File("stubs/sample-data.txt"), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Constant.PREF_YOUTUBE_URL, base).putString(Constant.PREF_YOUTUBE_INFO_URL, base)
				.putString(Constant.PREF_VIMEO_URL, base).putString(Constant.PREF_VIMEO_PLAYER_URL, base).commit();
		// Registers the provider under the authority "media", so the app's media queries reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		AppTest.addDeviceVideo("Holiday at the sea", "/sdcard/Movies/sea.mp4", "Holiday", 1500000000);
		AppTest.addDeviceVideo("Birthday party", "/sdcard/Movies/party.mp4", "Family", 1510000000);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("YouTube/Vimeo replacement at " + base);
		System.out.println("Main screen:");
		print(activity.getWindow().getDecorView(), "  ");
		// A delay of 0 stops the server without waiting for exchanges still in progress.
		server.stop(0);
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id have a non-positive id, so only positive ids are turned into
		// resource entry names.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String shown = view.getContentDescription() != null ? " \"" + view.getContentDescription() + "\"" : "";
		if (view instanceof TextView) {
			// For text views the text replaces the content description. For example, a TextView
			// with id title showing Music prints TextView title "Music".
			shown = " \"" + ((TextView) view).getText() + "\"";
		} else if (view instanceof Spinner) {
			shown = " [" + ((Spinner) view).getSelectedItem() + "]";
		}
		// A view with neither a name nor any shown text prints nothing, but its children are still
		// visited.
		if (!name.isEmpty() || !shown.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + shown);
		}
		// A Spinner is summarized by its selected item, so its children are not visited.
		if (view instanceof ViewGroup && !(view instanceof Spinner)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
