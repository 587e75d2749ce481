/*
 * Tests the device video pages against three media store rows added before each test: a title
 * search whose order can be changed, the albums page with its tags, and renaming a video from its
 * row menu. Pages are reached through VimeoTest's static helpers, and each wait polls until the
 * list or the tag group matches exactly.
 */
package com.telrilio.y_v_player;

import static com.telrilio.y_v_player.VimeoTest.app;
import static com.telrilio.y_v_player.VimeoTest.list;
import static com.telrilio.y_v_player.VimeoTest.row;
import static com.telrilio.y_v_player.VimeoTest.rows;
import static com.telrilio.y_v_player.VimeoTest.search;
import static com.telrilio.y_v_player.VimeoTest.tag;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.activity.MenuActivity;
import com.telrilio.y_v_player.activity.NewWindowActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class DeviceVideosTest extends AppTest {

	@Before
	public void addVideos() {
		// Added at 100, 200 and 300 seconds, so "Beach party" is the newest; the first two share
		// the Holidays album.
		addDeviceVideo("Beach day", "/sdcard/DCIM/beach.mp4", "Holidays", 100);
		addDeviceVideo("Mountain walk", "/sdcard/DCIM/mountain.mp4", "Holidays", 200);
		addDeviceVideo("Beach party", "/sdcard/Movies/party.mp4", "Party", 300);
	}

	@Test
	public void searchByPartOfTitleListsMatchesNewestFirstInDateOrder() throws Exception {
		NewWindowActivity page = search(2, 0, "beach");
		// The lowercase query matches both capitalised titles, listed day first, then party.
		assertEquals(Arrays.asList("Beach day", "Beach party"), rows(page, 2));
		page.findViewById(R.id.menuSorting).performClick();
		ListView orders = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grid);
		// Picks the fourth entry (position and id 3) of the sort dialog; afterwards party, added
		// at 300, must come before day, added at 100.
		orders.performItemClick(orders.getAdapter().getView(3, null, orders), 3, 3);
		waitForRows(page, "Beach party", "Beach day");
	}

	@Test
	public void albumsPageShowsAllAndEachAlbumAndATagListsItsVideos() throws Exception {
		MainActivity main = app(2);
		waitForTags(main, "All", "Holidays", "Party");
		// Within an album and under All, rows run by dateAdded from newest: 300, 200, 100.
		assertEquals(Arrays.asList("Mountain walk", "Beach day"), rows(tag(main, "Holidays"), 2));
		assertEquals(Arrays.asList("Beach party", "Mountain walk", "Beach day"), rows(tag(main, "All"), 3));
		// reopened, the page shows an album added meanwhile
		addDeviceVideo("Road trip", "/sdcard/Movies/road.mp4", "Trips", 400);
		waitForTags(main, "All", "Holidays", "Party", "Trips");
	}

	@Test
	public void rowMenuRenamesTheVideo() throws Exception {
		NewWindowActivity page = search(2, 0, "walk");
		// Waits for the one match before opening its menu; the returned titles are not used.
		rows(page, 1);
		row(page, 0).findViewById(R.id.menuButton).performClick();
		next(page, MenuActivity.class).findViewById(R.id.menuEditFavorite).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.titleEdit)).setText("Hill walk");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRows(page, "Hill walk");
	}

	private static void waitForRows(final NewWindowActivity page, final String... titles) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The count is checked first, so rows is only called once the list holds exactly
				// that many items.
				return list(page).getAdapter().getCount() == titles.length
						&& rows(page, titles.length).equals(Arrays.asList(titles));
			}
		});
	}

	// opens the albums page and waits for its tags
	private static void waitForTags(final MainActivity main, final String... tags) throws Exception {
		main.findViewById(R.id.categoriesButton).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tags(main).equals(Arrays.asList(tags));
			}
		});
	}

	private static List<String> tags(MainActivity main) {
		List<String> tags = new ArrayList<String>();
		ViewGroup group = (ViewGroup) main.findViewById(R.id.tag_group);
		// A missing tag group gives an empty list, so the wait keeps polling instead of throwing.
		for (int i = 0; group != null && i < group.getChildCount(); i++) {
			tags.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return tags;
	}
}
