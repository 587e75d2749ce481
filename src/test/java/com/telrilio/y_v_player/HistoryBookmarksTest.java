/*
 * Tests history, bookmarks and SetupService with PlayerTest's helpers. Played videos appear in
 * history newest first and replay without rewriting it. A bookmarked channel reopens from the
 * bookmarks page until removed. SetupService loads favourites into MyApp and empties a history of
 * 101 rows, which is written straight through MyProvider.
 */
package com.telrilio.y_v_player;

import static com.telrilio.y_v_player.PlayerTest.GUITAR;
import static com.telrilio.y_v_player.PlayerTest.played;
import static com.telrilio.y_v_player.PlayerTest.history;
import static com.telrilio.y_v_player.PlayerTest.row;
import static com.telrilio.y_v_player.PlayerTest.rows;
import static com.telrilio.y_v_player.PlayerTest.search;
import static com.telrilio.y_v_player.PlayerTest.assertPlays;
import static com.telrilio.y_v_player.PlayerTest.tap;
import static com.telrilio.y_v_player.PlayerTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.activity.MenuActivity;
import com.telrilio.y_v_player.activity.NewWindowActivity;
import com.telrilio.y_v_player.activity.VideoPlayerActivity;
import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.db.MyProvider;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.service.SetupService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class HistoryBookmarksTest extends AppTest {

	@Test
	public void playedVideosShowNewestFirstAndPlayFromThere() throws Exception {
		MainActivity main = startApp().get();
		NewWindowActivity window = search(main, "song", 2);
		played(tap(window, 0, VideoPlayerActivity.class));
		Thread.sleep(1100); // history is ordered by date_added, kept in seconds
		played(tap(window, 1, VideoPlayerActivity.class));
		main.findViewById(R.id.lastViewButton).performClick();
		// Piano song was played last, so it heads the history.
		assertEquals(Arrays.asList("Piano song", "Guitar song"), titles(rows(main, 2)));
		// The _id values are saved so the replay below can be shown to leave the history rows as
		// they were.
		List<String> ids = history("_id");
		assertPlays(GUITAR, tap(main, 1, VideoPlayerActivity.class));
		assertEquals(ids, history("_id"));
		row(rows(main, 2), 0).findViewById(R.id.menuButton).performClick();
		Intent menu = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		// The row menu receives the played track itself as EXTRA_TRACK.
		assertEquals("Piano song", ((Track) menu.getParcelableExtra("EXTRA_TRACK")).getName());
	}

	@Test
	public void bookmarkedChannelReopensFromBookmarksUntilRemoved() throws Exception {
		MainActivity main = startApp().get();
		NewWindowActivity window = search(main, "song", 2);
		row(rows(window, 2), 0).findViewById(R.id.menuButton).performClick();
		MenuActivity menu = next(window, MenuActivity.class);
		menu.findViewById(R.id.menuChannel).performClick();
		final View button = next(menu, NewWindowActivity.class).findViewById(R.id.bookmarkButton);
		// The channel page loads in the background; the bookmark button must appear before it is
		// clicked, and must hide once the bookmark is confirmed.
		waitFor(shown(button, true));
		button.performClick();
		ok();
		waitFor(shown(button, false));

		main.findViewById(R.id.bookmarkButton).performClick();
		View bookmark = row(rows(main, 1), 0);
		assertEquals("Music Channel", ((TextView) bookmark.findViewById(R.id.title)).getText().toString());
		// The row's icon must be created from the channel drawable resource.
		assertEquals(R.drawable.ic_channel_smallr,
				shadowOf(((ImageButton) bookmark.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		NewWindowActivity channel = tap(main, 0, NewWindowActivity.class);
		assertEquals(Arrays.asList("Guitar song", "Piano song"), titles(rows(channel, 2)));
		assertEquals("Music Channel", ((TextView) channel.findViewById(R.id.title)).getText().toString());
		// Opened from a bookmark, the channel page removes its bookmark button from the layout
		// (GONE).
		assertEquals(View.GONE, channel.findViewById(R.id.bookmarkButton).getVisibility());

		// The bookmark row's menu button asks for confirmation; after OK, the bookmarks page is
		// checked with a count of 0.
		bookmark.findViewById(R.id.menuButton).performClick();
		ok();
		rows(main, 0);
	}

	@Test
	public void setupServiceLoadsFavouritesAndClearsALongHistory() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentValues favourite = new ContentValues();
		favourite.put("track_id", "song1");
		favourite.put("type", "YOUTUBE");
		// Querying the URI that insert returned shows the row was stored.
		Cursor row = app.getContentResolver().query(app.getContentResolver().insert(MyProvider.FAVORITE_URI, favourite),
				null, null, null, null);
		assertEquals(1, row.getCount());
		row.close();
		// 101 history rows, cook0 to cook100, with only track_id set.
		for (int i = 0; i < 101; i++) {
			ContentValues seen = new ContentValues();
			seen.put("track_id", "cook" + i);
			app.getContentResolver().insert(MyProvider.LAST_VIEW_URI, seen);
		}
		startApp();
		// The service is built from the intent that starting the app queued, then created and
		// given one start command with flags 0 and start id 1.
		Robolectric.buildService(SetupService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return history("_id").isEmpty();
			}
		});
		// The favourite inserted above must now be in MyApp's map with its type.
		assertEquals("YOUTUBE", MyApp.getInstance().getFavoriteMap().get("song1"));
	}

	private static Callable<Boolean> shown(final View view, final boolean shown) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// INVISIBLE and GONE both count as not shown.
				return (view.getVisibility() == View.VISIBLE) == shown;
			}
		};
	}

	private static void ok() {
		// No looper idle follows the click here, unlike FavoritesTest's ok.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
