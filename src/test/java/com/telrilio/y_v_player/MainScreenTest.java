/*
 * Robolectric tests of the main screen, driven only through its views: each test starts the app
 * with the inherited startApp, clicks navigation buttons, the type spinner or the search form, and
 * then checks which fragment sits in R.id.main or which activity was started next. The static
 * helpers submit and page are also used by YouTubeTest. page idles the main looper before it looks
 * up the fragment, so any pending fragment transaction is applied first. MainActivity.sCurrentType
 * is static state set through the spinner, and chooseType reads it back once the selection has
 * been delivered.
 */
package com.telrilio.y_v_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.activity.NewWindowActivity;
import com.telrilio.y_v_player.activity.SettingsActivity;
import com.telrilio.y_v_player.bookmarks.Bookmarks;
import com.telrilio.y_v_player.fragment_db.MainFavorite;
import com.telrilio.y_v_player.fragment_db.MainLastView;
import com.telrilio.y_v_player.fragment_db.MainSearch;
import com.telrilio.y_v_player.search.MediaCategories;
import com.telrilio.y_v_player.search.VimeoCategories;
import com.telrilio.y_v_player.search.YouTubeCategories;
import com.telrilio.y_v_player.search.YouTubeSearchChannel;
import com.telrilio.y_v_player.service.SetupService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class MainScreenTest extends AppTest {

	@Test
	public void appStartsWithNavigationAndSearchPage() {
		MainActivity activity = startApp().get();
		for (int id : new int[] { R.id.searchButton, R.id.categoriesButton, R.id.favoriteButton, R.id.lastViewButton,
				R.id.bookmarkButton, R.id.settingsButton, R.id.spinnerType }) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof MainSearch);
		// Sizes are read only after posted work has run on the main looper; both the navigation
		// bar and the content area must have a nonzero height.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.nav).getHeight() > 0 && activity.findViewById(R.id.main).getHeight() > 0);
		// The first service that was recorded as started must be SetupService.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SetupService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void navButtonsShowTheirPagesForTheChosenType() throws Exception {
		MainActivity a = startApp().get();
		// With the default type selected, the categories button opens the YouTube categories page;
		// the other three buttons are checked only here.
		assertPage(a, R.id.categoriesButton, YouTubeCategories.class);
		assertPage(a, R.id.favoriteButton, MainFavorite.class);
		assertPage(a, R.id.lastViewButton, MainLastView.class);
		assertPage(a, R.id.bookmarkButton, Bookmarks.class);
		// Spinner index 1 switches the categories button to the Vimeo page.
		chooseType(a, 1);
		assertPage(a, R.id.categoriesButton, VimeoCategories.class);
		chooseType(a, 2);
		// After switching to index 2, the page shown has its video/channel radio group hidden.
		assertEquals(View.GONE, page(a).getView().findViewById(R.id.radioGroup).getVisibility());
		assertPage(a, R.id.categoriesButton, MediaCategories.class);
		final ViewGroup tags = (ViewGroup) page(a).getView().findViewById(R.id.tag_group);
		// Category tags are added asynchronously, so the test polls until at least one tag view
		// exists.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tags.getChildCount() > 0;
			}
		});
	}

	@Test
	public void searchOpensResultsWithQueryAndKindAndOffersItLater() {
		MainActivity a = startApp().get();
		// The padding around the query must be trimmed: the results title is expected to read
		// "Cooking".
		submit(a, " Cooking ", R.id.radioChannel);
		NewWindowActivity w = next(a, NewWindowActivity.class);
		assertEquals("Cooking", ((TextView) w.findViewById(R.id.title)).getText().toString());
		assertTrue(page(w) instanceof YouTubeSearchChannel);
		// Back on the search page, the submitted query is the first autocomplete suggestion, and
		// the channel choice is still checked.
		assertPage(a, R.id.searchButton, MainSearch.class);
		AutoCompleteTextView query = (AutoCompleteTextView) page(a).getView().findViewById(R.id.autocomplete);
		assertEquals("Cooking", query.getAdapter().getItem(0));
		assertTrue(((RadioButton) page(a).getView().findViewById(R.id.radioChannel)).isChecked());
	}

	@Test
	public void emptyQueryIsRefused() {
		MainActivity a = startApp().get();
		// A query of only spaces counts as empty: a toast is shown and no activity is started.
		submit(a, "   ", R.id.radioVideo);
		assertEquals(a.getString(R.string.empty_query), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void gridLayoutChosenInSettingsIsUsedByPagesOpenedAfter() throws Exception {
		MainActivity a = startApp().get();
		a.findViewById(R.id.settingsButton).performClick();
		SettingsActivity settings = next(a, SettingsActivity.class);
		((ListPreference) settings.findPreference("layout")).setValue("1");
		settings.finish();
		submit(a, "Cooking", R.id.radioVideo);
		// Results load asynchronously, so the test polls until the grid has at least one row.
		final AbsListView list = (AbsListView) page(next(a, NewWindowActivity.class)).getView().findViewById(R.id.grid);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		assertEquals(2, ((GridView) list).getNumColumns());
		// The row is built fresh from the adapter, with no view to reuse.
		assertNull(list.getAdapter().getView(0, null, list).findViewById(R.id.likes));
	}

	// types the query on the search page shown, picks video or channel and presses search
	static void submit(MainActivity a, String query, int kind) {
		// Assumes that the page currently in R.id.main is the search page. The kind radio is
		// clicked before the text is set and the search button is pressed.
		View search = page(a).getView();
		((RadioButton) search.findViewById(kind)).performClick();
		((TextView) search.findViewById(R.id.autocomplete)).setText(query);
		search.findViewById(R.id.search).performClick();
	}

	static Fragment page(FragmentActivity a) {
		// Pending fragment transactions only take effect once the main looper is idled, so without
		// this step a stale fragment could be returned.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.main);
	}

	private static void assertPage(MainActivity a, int button, Class<?> type) {
		a.findViewById(button).performClick();
		// Compares the exact class, so a subclass of the expected page would fail.
		assertEquals(type, page(a).getClass());
	}

	private static void chooseType(MainActivity a, int type) {
		((Spinner) a.findViewById(R.id.spinnerType)).setSelection(type);
		// The spinner's selection callback is posted, so sCurrentType changes only after the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(type, MainActivity.sCurrentType);
	}
}
