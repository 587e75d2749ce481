package com.telrilio.y_v_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.fragment_db.MainSearch;
import com.telrilio.y_v_player.service.SetupService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {

	@Test
	public void appStartsWithNavigationAndSearchPage() {
		MainActivity activity = startApp().get();
		for (int id : new int[] { R.id.searchButton, R.id.categoriesButton, R.id.favoriteButton, R.id.lastViewButton,
				R.id.bookmarkButton, R.id.settingsButton, R.id.spinnerType }) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof MainSearch);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SetupService.class.getName(), service.getComponent().getClassName());
	}
}
