/*
 * Robolectric tests of the default-type (YouTube) results pages, reached through the main search
 * form with MainScreenTest.submit and page. list takes the grid inside the fragment in the results
 * activity's R.id.main and waits until its count is exactly the expected number. The tests cover
 * paging from 25 to 30 rows, the sort dialog, channel results, category tags, related videos and
 * comments opened from a row's menu, and the failure text shown after the inherited server is
 * stopped.
 */
package com.telrilio.y_v_player;

import static com.telrilio.y_v_player.MainScreenTest.page;
import static com.telrilio.y_v_player.MainScreenTest.submit;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.activity.MenuActivity;
import com.telrilio.y_v_player.activity.NewWindowActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class YouTubeTest extends AppTest {

	@Test
	public void videoSearchFillsListAndScrollToEndLoadsNextPage() throws Exception {
		NewWindowActivity w = results("cooking", R.id.radioVideo);
		final AbsListView list = list(w, 25);
		View row = row(list, 0);
		// A video row shows title, publish date, duration, views and likes, for example
		// "2015-01-01", "1:01", "10" and "99" for the first cooking video.
		assertEquals(Arrays.asList("Cooking video 1", "2015-01-01", "1:01", "10", "99"), Arrays.asList(text(row, R.id.title),
				text(row, R.id.titlePublishedAt), text(row, R.id.time), text(row, R.id.views), text(row, R.id.likes)));
		// Selecting the last of the first 25 rows loads the next page, which brings the count to
		// 30.
		list.setSelection(24);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 30;
			}
		});
		assertEquals("Cooking video 30", text(row(list, 29), R.id.title));
	}

	@Test
	public void sortByViewsChangesTheOrder() throws Exception {
		NewWindowActivity w = results("cooking", R.id.radioVideo);
		assertEquals("Cooking video 1", titles(list(w, 25)).get(0));
		w.findViewById(R.id.menuSorting).performClick();
		// The sort choices are shown in the latest alert dialog, whose list uses the R.id.grid id.
		ListView orders = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grid);
		// Clicking position 1 with no row view must reverse the order, so "Cooking video 30" comes
		// first.
		orders.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("Cooking video 30", "Cooking video 29"), titles(list(w, 25)).subList(0, 2));
	}

	@Test
	public void channelSearchRowOpensTheChannelsVideos() throws Exception {
		NewWindowActivity w = results("cooking", R.id.radioChannel);
		AbsListView list = list(w, 1);
		assertEquals(Arrays.asList("Cooking Channel"), titles(list));
		// Channel rows hide the duration field.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.time).getVisibility());
		list.performItemClick(row(list, 0), 0, 0);
		NewWindowActivity channel = next(w, NewWindowActivity.class);
		assertEquals("Cooking Channel", text(channel.getWindow().getDecorView(), R.id.title));
		assertEquals(Arrays.asList("Cooking video 1", "Cooking video 2"), titles(list(channel, 25)).subList(0, 2));
	}

	@Test
	public void categoryTagOpensItsVideos() throws Exception {
		MainActivity a = startApp().get();
		a.findViewById(R.id.categoriesButton).performClick();
		ArrayList<View> tags = new ArrayList<View>();
		// Matches any view whose text contains "Music", ignoring case; the first match is clicked.
		page(a).getView().findViewsWithText(tags, "Music", View.FIND_VIEWS_WITH_TEXT);
		tags.get(0).performClick();
		NewWindowActivity w = next(a, NewWindowActivity.class);
		assertEquals("Music", text(w.getWindow().getDecorView(), R.id.title));
		assertEquals(Arrays.asList("Guitar song", "Piano song"), titles(list(w, 2)));
	}

	@Test
	public void relatedVideosAndCommentsPagesFill() throws Exception {
		NewWindowActivity w = results("guitar", R.id.radioVideo);
		AbsListView list = list(w, 1);
		// The single "guitar" result has "Piano song" as its only related video.
		assertEquals(Arrays.asList("Piano song"), titles(list(menuPage(w, list, R.id.menuRelatedVideos), 1)));
		// Its one comment shows the author, the body and the date.
		View comment = row(list(menuPage(w, list, R.id.menuComments), 1), 0);
		assertEquals(Arrays.asList("Maria", "Lovely guitar", "2016-01-02"),
				Arrays.asList(text(comment, R.id.title), text(comment, R.id.body), text(comment, R.id.date)));
	}

	@Test
	public void stoppedServerShowsTheRetryText() throws Exception {
		// Stopping the inherited server before searching makes the load fail, so the page must
		// show the load-failure text and an empty grid.
		mServer.stop(0);
		final NewWindowActivity w = results("cooking", R.id.radioVideo);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(page(w).getView(), View.NO_ID).contains(w.getString(R.string.dialog_fail_load));
			}
		});
		assertEquals(0, ((AbsListView) page(w).getView().findViewById(R.id.grid)).getCount());
	}

	private NewWindowActivity results(String query, int kind) {
		// Each call starts a new app instance and submits the search from its search page.
		MainActivity a = startApp().get();
		submit(a, query, kind);
		return next(a, NewWindowActivity.class);
	}

	// the list of the page shown, once it has this many rows
	private static AbsListView list(NewWindowActivity w, final int rows) throws Exception {
		// The list is captured once, so it belongs to the fragment that was shown when this method
		// was called.
		final AbsListView list = (AbsListView) page(w).getView().findViewById(R.id.grid);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows;
			}
		});
		return list;
	}

	// the page a row's menu item opens
	private static NewWindowActivity menuPage(NewWindowActivity w, AbsListView list, int item) {
		row(list, 0).findViewById(R.id.menuButton).performClick();
		MenuActivity menu = next(w, MenuActivity.class);
		menu.findViewById(item).performClick();
		return next(menu, NewWindowActivity.class);
	}

	private static View row(AbsListView list, int pos) {
		// A null view to reuse makes the adapter build a new row view.
		return list.getAdapter().getView(pos, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> titles(AbsListView list) {
		List<String> titles = new ArrayList<String>();
		// Uses the list's own count, so every adapter position is read, not only the rows on
		// screen.
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(text(row(list, i), R.id.title));
		}
		return titles;
	}
}
