/*
 * Tests favourites end to end: a test searches "Cooking" once, adds result rows through
 * MenuActivity and MoveToPlaylistActivity, then checks MainActivity's favourites list and playlist
 * spinner after removing, renaming, moving, reordering or deleting. mMain and mResults are filled
 * by the first addFavourite call and reused by later calls in the same test. Each activity is
 * built from the intent the previous one started, results are handed back with returnResult, and
 * waitFor or waitShown poll until the background reloads show.
 */
package com.telrilio.y_v_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.activity.MakePlaylistActivity;
import com.telrilio.y_v_player.activity.MenuActivity;
import com.telrilio.y_v_player.activity.MoveToOtherPlaylistActivity;
import com.telrilio.y_v_player.activity.MoveToPlaylistActivity;
import com.telrilio.y_v_player.activity.NewWindowActivity;
import com.telrilio.y_v_player.dragsortlist.DragSortListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class FavoritesTest extends AppTest {

	/**
	 * The spinner's first entry; the tests expect it to list favourites from every playlist.
	 */
	private static final String ALL = "All videos";
	private MainActivity mMain;
	private NewWindowActivity mResults;

	@Test
	public void addToFavouritesInNewPlaylistShowsUnderIt() throws Exception {
		String title = addFavourite(0, "Dinner");
		assertEquals(Arrays.asList(title), favourites("Dinner"));
		assertEquals(Arrays.asList(title), show(ALL));
		// Row 0 is now a favourite, so its menu shows remove and hides add.
		MenuActivity again = menu(mResults, 0);
		assertTrue(again.findViewById(R.id.menuRemoveToFavorite).isShown());
		assertFalse(again.findViewById(R.id.menuAddToFavorite).isShown());
	}

	@Test
	public void removeAsksAndRemoves() throws Exception {
		String first = addFavourite(0, null), second = addFavourite(1, null);
		favourites(ALL);
		// The row is found by title because the test does not fix the order of the main list.
		MenuActivity menu = menu(mMain, shown().indexOf(first));
		menu.findViewById(R.id.menuRemoveToFavorite).performClick();
		// The confirmation names the video before anything is removed.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains(first));
		ok();
		assertTrue(menu.isFinishing());
		waitShown(ALL, second);
		// Once removed, the search result offers add again.
		assertTrue(menu(mResults, 0).findViewById(R.id.menuAddToFavorite).isShown());
	}

	@Test
	public void renameChangesTheTitle() throws Exception {
		String title = addFavourite(0, null);
		favourites(ALL);
		menu(mMain, 0).findViewById(R.id.menuEditFavorite).performClick();
		// The rename dialog opens holding the current title.
		assertEquals(title, edit().getText().toString());
		edit().setText("My soup");
		ok();
		waitShown(ALL, "My soup");
	}

	@Test
	public void movePutsItInAnotherPlaylist() throws Exception {
		String title = addFavourite(0, "Dinner");
		favourites("Dinner");
		MenuActivity menu = menu(mMain, 0);
		menu.findViewById(R.id.moveFavorite).performClick();
		MoveToOtherPlaylistActivity other = next(menu, MoveToOtherPlaylistActivity.class);
		// Lunch does not exist yet, so pick creates and chooses it.
		pick(other, "Lunch");
		assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
		// Results are not passed between activities built separately, so the chooser's result is
		// delivered to the menu here.
		returnResult(menu, other);
		assertTrue(menu.isFinishing());
		// No rows are given, so Dinner must now be empty.
		waitShown("Dinner");
		assertEquals(Arrays.asList(title), show("Lunch"));
	}

	@Test
	public void renamePlaylist() throws Exception {
		String title = addFavourite(0, "Dinner");
		favourites("Dinner");
		renamePlaylistTo("Dinner");
		// The unchanged name is refused, and so is a name of one space.
		assertEquals("Nothing to update", ShadowToast.getTextOfLatestToast());
		renamePlaylistTo(" ");
		assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
		renamePlaylistTo("Supper");
		// The renamed playlist stays selected with its video, and the spinner then holds only All
		// videos and Supper.
		waitShown("Supper", title);
		assertEquals(Arrays.asList(ALL, "Supper"), playlists());
	}

	@Test
	public void deletePlaylistWithAndWithoutItsVideos() throws Exception {
		addFavourite(0, "Dinner");
		String kept = addFavourite(1, "Lunch");
		favourites("Dinner");
		// Deleting Dinner with its videos leaves only Lunch's video under All videos and makes row
		// 0 a non-favourite again.
		deletePlaylist(true);
		waitShown(ALL, kept);
		assertEquals(Arrays.asList(ALL, "Lunch"), playlists());
		assertTrue(menu(mResults, 0).findViewById(R.id.menuAddToFavorite).isShown());
		show("Lunch");
		// Deleting Lunch without its videos keeps its video as a favourite under All videos.
		deletePlaylist(false);
		waitShown(ALL, kept);
		assertEquals(Arrays.asList(ALL), playlists());
		// a new playlist of the same name holds only what is added to it
		String added = addFavourite(2, "Lunch");
		assertEquals(Arrays.asList(added), favourites("Lunch"));
	}

	@Test
	public void dragFromRowZeroToRowTwoReorders() throws Exception {
		addFavourite(0, null);
		addFavourite(1, null);
		addFavourite(2, null);
		List<String> before = favourites(ALL);
		mMain.findViewById(R.id.favoriteDrag).performClick();
		idle();
		DragSortListView drag = (DragSortListView) dialog().findViewById(R.id.grid);
		// Coordinates are in the drag list's space, the row's offset plus the handle's centre; x
		// stays the same for all three events and only y moves.
		View first = drag.getChildAt(0), handle = first.findViewById(R.id.drag_handle);
		float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
		touch(drag, MotionEvent.ACTION_DOWN, x, first.getTop() + handle.getTop() + handle.getHeight() / 2f);
		View third = drag.getChildAt(2);
		touch(drag, MotionEvent.ACTION_MOVE, x, (third.getTop() + third.getBottom()) / 2f);
		touch(drag, MotionEvent.ACTION_UP, x, (third.getTop() + third.getBottom()) / 2f);
		// With titles t0, t1, t2, the first row moves to the end, giving t1, t2, t0, first in the
		// dialog and, after OK, in the main list.
		List<String> after = Arrays.asList(before.get(1), before.get(2), before.get(0));
		assertEquals(after, titles(drag));
		ok();
		assertEquals(after, shown());
	}

	// starts the app, searches "Cooking", opens row pos's menu and adds it to favourites: into a new
	// playlist made with MakePlaylistActivity (an empty name refused first), or with the menu's OK into none
	private String addFavourite(int pos, String playlist) throws Exception {
		// Only on the first call in a test; it waits for at least three results because the tests
		// use rows 0 to 2.
		if (mResults == null) {
			mMain = startApp().get();
			((TextView) mMain.findViewById(R.id.autocomplete)).setText("Cooking");
			mMain.findViewById(R.id.search).performClick();
			mResults = next(mMain, NewWindowActivity.class);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list(mResults).getAdapter().getCount() >= 3;
				}
			});
		}
		MenuActivity menu = menu(mResults, pos);
		String title = ((TextView) menu.findViewById(R.id.title)).getText().toString();
		menu.findViewById(R.id.menuAddToFavorite).performClick();
		MoveToPlaylistActivity move = next(menu, MoveToPlaylistActivity.class);
		if (playlist == null) {
			move.findViewById(R.id.ok).performClick();
			waitFinished(move);
		} else {
			pick(move, playlist);
		}
		// Both paths must show the same toast naming the row's title.
		assertEquals(title + " added to favourites", ShadowToast.getTextOfLatestToast());
		return title;
	}

	// in a playlist chooser: "new playlist" → MakePlaylistActivity → name → its row clicked, chooser done
	private void pick(Activity chooser, final String playlist) throws Exception {
		chooser.findViewById(R.id.newButton).performClick();
		MakePlaylistActivity make = next(chooser, MakePlaylistActivity.class);
		make.findViewById(R.id.create).performClick();
		assertEquals("The field is empty", ShadowToast.getTextOfLatestToast());
		assertFalse(make.isFinishing());
		((TextView) make.findViewById(R.id.playlist)).setText(playlist);
		make.findViewById(R.id.create).performClick();
		assertTrue(make.isFinishing());
		returnResult(chooser, make);
		final AbsListView list = list(chooser);
		// The chooser reloads its list by itself, so this polls until the new name appears, then
		// clicks that row by its index.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return titles(list).contains(playlist);
			}
		});
		click(list, titles(list).indexOf(playlist));
		waitFinished(chooser);
	}

	private static void waitFinished(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private static void returnResult(Activity to, Activity from) {
		// Hands over the intent that started from, with from's result code and data, as
		// onActivityResult would receive them.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static MenuActivity menu(Activity a, int pos) {
		AbsListView list = list(a);
		// The row comes from getView with no convertView, so rows that are not laid out on screen
		// work too.
		list.getAdapter().getView(pos, null, list).findViewById(R.id.menuButton).performClick();
		return next(a, MenuActivity.class);
	}

	// MainActivity's favourites button, then the playlist chosen in the spinner
	private List<String> favourites(String playlist) {
		mMain.findViewById(R.id.favoriteButton).performClick();
		idle();
		return show(playlist);
	}

	private List<String> show(String playlist) {
		((Spinner) mMain.findViewById(R.id.spinnerPlaylist)).setSelection(playlists().indexOf(playlist));
		idle();
		return shown();
	}

	private List<String> playlists() {
		Adapter adapter = ((Spinner) mMain.findViewById(R.id.spinnerPlaylist)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add((String) adapter.getItem(i));
		}
		return names;
	}

	private List<String> shown() {
		return titles(list(mMain));
	}

	// MainFavorite refreshes 1 s after the app's broadcast: the spinner's choice and its rows
	private void waitShown(final String playlist, final String... rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each round also moves the main looper clock by 200 ms, so the delayed refresh
				// comes due after about five rounds.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				Spinner spinner = (Spinner) mMain.findViewById(R.id.spinnerPlaylist);
				return playlist.equals(spinner.getSelectedItem()) && shown().equals(Arrays.asList(rows));
			}
		});
	}

	private void renamePlaylistTo(String name) {
		mMain.findViewById(R.id.favoriteRename).performClick();
		edit().setText(name);
		ok();
	}

	private void deletePlaylist(boolean withVideos) {
		mMain.findViewById(R.id.favoriteDelete).performClick();
		((CheckBox) dialog().findViewById(R.id.checkboxIsRemoveItems)).setChecked(withVideos);
		ok();
	}

	private static AbsListView list(Activity a) {
		return (AbsListView) a.findViewById(R.id.grid);
	}

	private static List<String> titles(AbsListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh through getView, so the titles follow the adapter's data
			// rather than visible children.
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private static void click(AbsListView list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and meta state is 0; the event goes straight to the
		// view.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static TextView edit() {
		return (TextView) dialog().findViewById(R.id.titleEdit);
	}

	private static void ok() {
		// Idling after the click lets whatever the click posted run before the test goes on.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
