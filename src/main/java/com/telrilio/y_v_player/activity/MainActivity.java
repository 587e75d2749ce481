/*
 * Builds the main screen: six buttons each replace the shown page through changePage or open
 * settings, and a spinner picks the video source. The choice is kept in the static sCurrentType,
 * which the categories button and MainSearch read to decide what to show. SetupService is started
 * on every creation. The first search page is added only when savedInstanceState is null, that is
 * on a first launch rather than on a recreation.
 */
package com.telrilio.y_v_player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.bookmarks.Bookmarks;
import com.telrilio.y_v_player.fragment_db.MainFavorite;
import com.telrilio.y_v_player.fragment_db.MainLastView;
import com.telrilio.y_v_player.fragment_db.MainSearch;
import com.telrilio.y_v_player.search.MediaCategories;
import com.telrilio.y_v_player.search.VimeoCategories;
import com.telrilio.y_v_player.search.YouTubeCategories;
import com.telrilio.y_v_player.service.SetupService;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	// 0 youtube, 1 vimeo, 2 videos on the device
	public volatile static int sCurrentType;

	private Spinner mSpinnerType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		startService(new Intent(this, SetupService.class));

		findViewById(R.id.searchButton).setOnClickListener(this);
		findViewById(R.id.categoriesButton).setOnClickListener(this);
		findViewById(R.id.favoriteButton).setOnClickListener(this);
		findViewById(R.id.lastViewButton).setOnClickListener(this);
		findViewById(R.id.bookmarkButton).setOnClickListener(this);
		findViewById(R.id.settingsButton).setOnClickListener(this);

		mSpinnerType = (Spinner) findViewById(R.id.spinnerType);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.entries_type,
				R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mSpinnerType.setAdapter(adapter);
		// The selection is restored before the listener is attached. The spinner still reports its
		// selection to the listener after layout, and the equality check inside the listener turns
		// that report into a no-op.
		mSpinnerType.setSelection(sCurrentType);
		mSpinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only a real change of source resets the page, so the user's current page
				// survives the spinner's own initial callback.
				if (sCurrentType != position) {
					sCurrentType = position;
					// the search page shows the video/channel choice only for the services
					changePage(new MainSearch());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		String id = "ca-app-pub-0000000000000000/2222222222";
		initAds(id, true);
		if (savedInstanceState == null) {
			changePage(new MainSearch());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			changePage(new MainSearch());
			break;
		case R.id.categoriesButton:
			// The categories page depends on the source; a value outside 0 to 2 opens nothing.
			switch (sCurrentType) {
			case 0:
				changePage(new YouTubeCategories());
				break;
			case 1:
				changePage(VimeoCategories.newInstance(0));
				break;
			case 2:
				changePage(new MediaCategories());
				break;
			}
			break;
		case R.id.favoriteButton:
			changePage(new MainFavorite());
			break;
		case R.id.lastViewButton:
			changePage(new MainLastView());
			break;
		case R.id.bookmarkButton:
			changePage(Bookmarks.createInstance(0));
			break;
		case R.id.settingsButton:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		}
	}
}
