/*
 * Base for the app's activities. On every resume it applies the shared keep-screen-on and portrait
 * settings. It also swaps pages into the main container and can add a banner ad.
 */
package com.telrilio.y_v_player.activity;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.EltaRio.movie.tube.hub.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telrilio.y_v_player.app.MyApp;

public class BaseActivity extends FragmentActivity {

	/**
	 * Process-wide settings shared by every activity. They are volatile so that a write on one
	 * thread is seen by the next read on another.
	 */
	public volatile static int sLayout;
	public volatile static int sSortOrder;
	public volatile static boolean isSleepMode;
	public volatile static boolean isPortraitMode;
	public volatile static boolean isHighQuality;

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches run so that turning the setting off also clears a flag set on an earlier
		// resume.
		if (isSleepMode) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// When portrait mode is off, unspecified hands orientation back to the system.
		setRequestedOrientation(isPortraitMode ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	protected void changePage(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			// A null fragment is ignored. Otherwise the content of R.id.main is replaced, and the
			// commit runs asynchronously.
			fm.beginTransaction().replace(R.id.main, fragment).commit();
		}
	}

	protected void initAds(String adUnitId, boolean isBanner) {
		ViewGroup adContainer = (ViewGroup) findViewById(R.id.adView);
		// Nothing is added unless a banner is requested, the layout has an adView container and
		// MyApp allows banners.
		if (isBanner && adContainer != null && MyApp.isShowBanners(this)) {
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(adUnitId);
			adContainer.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
		}
	}
}
