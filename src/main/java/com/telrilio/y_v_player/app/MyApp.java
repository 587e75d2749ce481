/*
 * Application subclass that, when the process starts, stores itself in a static field, builds a
 * shared image helper, configures a Google Analytics tracker and copies saved preferences into
 * static fields on BaseActivity. Other code reaches this state through getInstance(), including an
 * in-memory, thread-safe map from favorite ids to their types. The video player volume is kept in
 * the default shared preferences.
 */
package com.telrilio.y_v_player.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telrilio.y_v_player.activity.BaseActivity;
import com.telrilio.y_v_player.model.Constant;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyImageUtil;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MyApp extends Application {
	
	private MyImageUtil mMyImageUtil;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set-up runs after the framework's own onCreate. Until it runs, getInstance() returns
		// null.
		initState();
	}
	private SharedPreferences getPref(Context ctx){
		return  PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	public void setPlayerVolumeVideo(int progress){
		// commit() writes synchronously on the calling thread. Its success result is ignored here.
		getPref(this).edit().putInt("player_volum_video", progress).commit();
	}
	public int getPlayerVolumeVideo(){
		// Returns 100 when no volume has been saved yet.
		return getPref(this).getInt("player_volum_video", 100);
	}
	
	public MyImageUtil getMyImageUtil() {
		return mMyImageUtil;
	}

	private Tracker tracker;
	private GoogleAnalytics analytics;

	/**
	 * Keys are track or channel ids and values are their types. The map lives only in memory in
	 * this class.
	 */
	private ConcurrentHashMap<String, String> mFavoriteMap = new ConcurrentHashMap<String, String>();
	private static MyApp instance;

	private void initState(){
		instance = this;
		mMyImageUtil = new MyImageUtil(this);
		analytics = GoogleAnalytics.getInstance(this);
		// Analytics hits are batched and sent every 1800 seconds (30 minutes).
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		BaseActivity.isSleepMode = pref.getBoolean("sleep_mode_off", false);
		BaseActivity.isPortraitMode = pref.getBoolean("portrait_mode", false);
		BaseActivity.sSortOrder = MyUtils.getGlobalPrefInt(this, Constant.PREF_SEARCH_ORDERS, 0);
		// The layout is stored as a string and parsed here. A value that is not an integer makes
		// Integer.valueOf throw NumberFormatException; the default "0" gives layout 0.
		BaseActivity.sLayout = Integer.valueOf(pref.getString("layout", "0"));
		BaseActivity.isHighQuality = pref.getBoolean("high_quality", false);
	}
	public static MyApp getInstance() {
		return instance;
	}
	public ConcurrentHashMap<String, String> getFavoriteMap(){
		return mFavoriteMap;
	}
	public void addToFavoriteMap(Track track){
		// Because of putIfAbsent, adding an id that is already present keeps its first type.
		mFavoriteMap.putIfAbsent(track.getId(), track.getType());
	}
	public void removeFromFavoriteMap(Track track){
		mFavoriteMap.remove(track.getId());
	}
	/**
	 * Only the id is matched; the track's type plays no part.
	 */
	public boolean isFavorite(Track track){
		return mFavoriteMap.containsKey(track.getId());
	}
	public boolean isFavoriteChannel(String id){
		return mFavoriteMap.containsKey(id);
	}
	public void clearFavoriteMap(){
		mFavoriteMap.clear();
	}
	public void addToFavoriteMap(String id, String type){
		mFavoriteMap.putIfAbsent(id, type);
	}
	
	public static boolean isShowBanners(BaseActivity context) {
		return true;
	}
}
