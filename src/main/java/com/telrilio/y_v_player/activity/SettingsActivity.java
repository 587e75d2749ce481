/*
 * Shows the preferences from R.xml.settings and copies them into BaseActivity's static fields each
 * time any one of them changes. The listener is registered in onCreate and removed in onDestroy,
 * so the preferences stop calling into a finished activity.
 */
package com.telrilio.y_v_player.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.EltaRio.movie.tube.hub.R;

// The settings screen: a change takes effect at once, for the pages opened after it.
public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		// All four fields are reread whatever the changed key is. "layout" is stored as a string,
		// so Integer.valueOf turns "1" into 1, and a non-numeric value would throw
		// NumberFormatException.
		BaseActivity.sLayout = Integer.valueOf(pref.getString("layout", "0"));
		BaseActivity.isSleepMode = pref.getBoolean("sleep_mode_off", false);
		BaseActivity.isPortraitMode = pref.getBoolean("portrait_mode", false);
		BaseActivity.isHighQuality = pref.getBoolean("high_quality", false);
	}
}
