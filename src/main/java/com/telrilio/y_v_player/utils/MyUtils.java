/*
 * Static helpers for two preference stores, duration and date text, history upkeep, and play
 * queues: each playVideo* variant builds a list of Tracks from its own source and hands it to
 * startPlayer, which rotates it so the chosen video comes first and starts VideoPlayerActivity.
 */
package com.telrilio.y_v_player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telrilio.y_v_player.activity.VideoPlayerActivity;
import com.telrilio.y_v_player.adapter.MyBaseAdapter;
import com.telrilio.y_v_player.db.MyProvider;
import com.telrilio.y_v_player.db.MySql;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.model.VideoType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyUtils {

	public static int getGlobalPrefInt(Context ctx, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
	}

	public static void putGlobalPrefInt(Context ctx, String key, int value) {
		// commit writes synchronously; its boolean result is ignored.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).commit();
	}

	public static String getGlobalPrefString(Context ctx, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, defValue);
	}

	/**
	 * The global helpers use the default preferences, these a separate file named "MyUtils", so a
	 * key written through one pair is not seen by the other.
	 */
	public static int getPrefInt(Context ctx, String key, int defValue) {
		return ctx.getSharedPreferences("MyUtils", Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putPrefInt(Context ctx, String key, int value) {
		ctx.getSharedPreferences("MyUtils", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static boolean isCanLaunchIntent(Context ctx, Intent intent) {
		// True when at least one activity resolves the intent, so callers can check before calling
		// startActivity.
		return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static void setShadows(int color, TextView view) {
		view.setShadowLayer(1, 1, 1, color);
	}

	public static String secondsToString(long seconds) {
		// Examples: 3725 gives h=1, m=2, s=5 and "1:02:05"; 65 gives h=0 and "1:05", with the hour
		// part left out.
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%d:%02d", m, s);
	}

	// MediaStore dates are in seconds
	public static String convertDateToString(long seconds) {
		// Formats in the device's default time zone, so the same stamp can give a different day
		// elsewhere.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
	}

	// history keeps one row a video: the newest
	public static void addToLastView(Context ctx, Track track) {
		// The delete runs before the insert so the new row is not removed along with the old one.
		ctx.getContentResolver().delete(MyProvider.LAST_VIEW_URI, "track_id = ?", new String[] { track.getId() });
		MySql.addToLastView(ctx, track);
	}

	public static void playVideo(Activity ctx, Track track, boolean isAddToLastView) {
		ArrayList<Track> list = new ArrayList<Track>();
		list.add(track);
		// isFromLastView is sent as the inverse of isAddToLastView, so asking not to add to
		// history marks the play as coming from history.
		startPlayer(ctx, list, 0, !isAddToLastView);
	}

	public static void playVideos(Activity ctx, MyBaseAdapter adapter, int position) {
		ArrayList<Track> list = new ArrayList<Track>();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.add(adapter.getItem(i));
		}
		startPlayer(ctx, list, position, false);
	}

	public static void playVideosDB(Activity ctx, AdapterView<?> parent, int position, boolean isFromLastView) {
		ArrayList<Track> list = new ArrayList<Track>();
		Adapter adapter = parent.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The cast needs an adapter whose items are Cursors; MySql.initTrack turns each into a
			// Track.
			list.add(MySql.initTrack((Cursor) adapter.getItem(i)));
		}
		startPlayer(ctx, list, position, isFromLastView);
	}

	public static void playVideosMedia(Activity ctx, Cursor cursor, int position) {
		ArrayList<Track> list = new ArrayList<Track>();
		// Reads the whole cursor from its first row and leaves it past the last; an empty cursor
		// gives an empty queue.
		if (cursor.moveToFirst()) {
			do {
				Track track = new Track();
				track.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
				track.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
				track.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
				track.setType(VideoType.MEDIA.name());
				// MediaStore durations are in milliseconds: 65000 becomes 65 seconds and "1:05".
				track.setDuration(secondsToString(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000));
				track.setPublishedAt(convertDateToString(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))));
				list.add(track);
			} while (cursor.moveToNext());
		}
		startPlayer(ctx, list, position, false);
	}

	// the tapped video plays first, the ones after it follow, then the ones before it
	private static void startPlayer(Activity ctx, ArrayList<Track> list, int position, boolean isFromLastView) {
		// Example: five tracks and position 2 give the order 2, 3, 4, 0, 1; a position outside
		// 0..size makes subList throw IndexOutOfBoundsException.
		ArrayList<Track> videos = new ArrayList<Track>(list.subList(position, list.size()));
		videos.addAll(list.subList(0, position));
		ctx.startActivity(new Intent(ctx, VideoPlayerActivity.class)
				.putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
				.putExtra("EXTRA_IS_FROM_LAST_VIEW", isFromLastView));
	}
}
