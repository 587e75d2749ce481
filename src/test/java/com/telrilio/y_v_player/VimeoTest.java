/*
 * Robolectric tests of type-1 (Vimeo) pages: video and channel search, channel paging, related
 * videos, comments and category tags. app starts the app and selects the type in the spinner,
 * search fills in the main form, and each test follows the started activities with the inherited
 * next. rows polls until the adapter count equals an exact number and then reads the titles from
 * freshly built rows. A results page first shows 25 rows, and scrolling to the last row brings it
 * to 30.
 */
package com.telrilio.y_v_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.activity.MenuActivity;
import com.telrilio.y_v_player.activity.NewWindowActivity;
import com.telrilio.y_v_player.search.VimeoSearch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class VimeoTest extends AppTest {

	@Test
	public void videoSearchFillsAndScrollsToTheNextPage() throws Exception {
		NewWindowActivity page = search(1, R.id.radioVideo, "cooking");
		// The first page has 25 rows, so index 24 is the last one.
		assertEquals("Cooking video 25", rows(page, 25).get(24));
		assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.main) instanceof VimeoSearch);
		View row = row(page, 0);
		// The first row shows duration "1:01", views "10" and likes "99".
		assertEquals(Arrays.asList("1:01", "10", "99"), Arrays.asList(text(row, R.id.time), text(row, R.id.views),
				text(row, R.id.likes)));
		// Selecting the last row of the first page makes the page load the next one, which brings
		// the total to 30.
		list(page).setSelection(24);
		assertEquals("Cooking video 30", rows(page, 30).get(29));
	}

	@Test
	public void channelSearchRowOpensTheChannel() throws Exception {
		NewWindowActivity results = search(1, R.id.radioChannel, "music");
		assertEquals(Arrays.asList("Music Sessions"), rows(results, 1));
		// The click passes item id 0 together with a freshly built row view.
		list(results).performItemClick(row(results, 0), 0, 0);
		NewWindowActivity channel = next(results, NewWindowActivity.class);
		assertEquals("Music Sessions", ((TextView) channel.findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("Jazz song", "Piano jazz song"), rows(channel, 2));
		// a single page hides the page-number bar
		assertFalse(channel.findViewById(R.id.one).isShown());
	}

	@Test
	public void channelPageNumberBarLoadsPageTwo() throws Exception {
		NewWindowActivity results = search(1, R.id.radioVideo, "jazz");
		// The results must be present before the menu of row 0 can be opened.
		rows(results, 2);
		NewWindowActivity channel = fromMenu(results, R.id.menuChannel);
		// The channel of the first jazz result shows 25 rows on page one. Page two then holds 7
		// rows, from "Cooking video 26" to "Piano jazz song".
		assertEquals("Cooking video 1", rows(channel, 25).get(0));
		channel.findViewById(R.id.two).performClick();
		List<String> rows = rows(channel, 7);
		assertEquals(Arrays.asList("Cooking video 26", "Piano jazz song"), Arrays.asList(rows.get(0), rows.get(6)));
		// the last page hides the numbers after it
		assertTrue(channel.findViewById(R.id.two).isShown());
		assertFalse(channel.findViewById(R.id.three).isShown());
	}

	@Test
	public void relatedVideosAndCommentsFill() throws Exception {
		NewWindowActivity results = search(1, R.id.radioVideo, "jazz");
		assertEquals(Arrays.asList("Jazz song", "Piano jazz song"), rows(results, 2));
		List<String> related = rows(fromMenu(results, R.id.menuRelatedVideos), 25);
		assertEquals("Cooking video 1", related.get(0));
		// The related list must not contain the video it was opened from.
		assertFalse(related.contains("Jazz song"));
		NewWindowActivity comments = fromMenu(results, R.id.menuComments);
		assertEquals(Arrays.asList("Lena"), rows(comments, 1));
		assertEquals("Great jazz", text(row(comments, 0), R.id.body));
	}

	@Test
	public void categoryTagOpensItsVideosAndAnEmptyOneSaysNothingFound() throws Exception {
		MainActivity main = app(1);
		main.findViewById(R.id.categoriesButton).performClick();
		// Idling lets the categories page and its tags be attached before a tag is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cooking video 1", rows(tag(main, "Food"), 25).get(0));
		final NewWindowActivity animation = tag(main, "Animation");
		// The Animation tag has no videos; the wait ends once the nothing-found toast is the
		// latest one.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return animation.getString(R.string.nothing_found).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, list(animation).getAdapter().getCount());
		assertFalse(animation.findViewById(R.id.one).isShown());
	}

	static NewWindowActivity tag(MainActivity main, String name) {
		// Every child must be a TextView. Each child whose text equals the name is clicked, not
		// only the first.
		ViewGroup tags = (ViewGroup) main.findViewById(R.id.tag_group);
		for (int i = 0; i < tags.getChildCount(); i++) {
			if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
				tags.getChildAt(i).performClick();
			}
		}
		return next(main, NewWindowActivity.class);
	}

	// the page that an item of the first row's menu opens
	private static NewWindowActivity fromMenu(NewWindowActivity page, int item) {
		row(page, 0).findViewById(R.id.menuButton).performClick();
		MenuActivity menu = next(page, MenuActivity.class);
		menu.findViewById(item).performClick();
		return next(menu, NewWindowActivity.class);
	}

	// the main screen with this type (0 YouTube, 1 Vimeo, 2 device) chosen in the spinner
	static MainActivity app(int type) {
		MainActivity main = startApp().get();
		((Spinner) main.findViewById(R.id.spinnerType)).setSelection(type);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(type, MainActivity.sCurrentType);
		return main;
	}

	// the results page of a search typed on the main screen; choice: the video / channel button or 0
	static NewWindowActivity search(int type, int choice, String query) {
		MainActivity main = app(type);
		// A choice of 0 leaves the current radio selection as it is.
		if (choice != 0) {
			main.findViewById(choice).performClick();
		}
		((TextView) main.findViewById(R.id.autocomplete)).setText(query);
		main.findViewById(R.id.search).performClick();
		return next(main, NewWindowActivity.class);
	}

	static AbsListView list(Activity page) {
		return (AbsListView) page.findViewById(R.id.grid);
	}

	static View row(Activity page, int position) {
		// Builds a fresh row view each time, with nothing to reuse, so calling it twice gives two
		// separate views.
		return list(page).getAdapter().getView(position, null, list(page));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	// the titles of the page's rows, once there are this many
	static List<String> rows(final Activity page, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for an exact count; a page that grows past count never satisfies the wait.
				return list(page).getAdapter().getCount() == count;
			}
		});
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			titles.add(text(row(page, i), R.id.title));
		}
		return titles;
	}
}
