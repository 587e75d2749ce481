/*
 * Static helpers that read and write the app's playlist, favorite, last-viewed, search and
 * bookmark tables through a ContentResolver on MyProvider URIs, plus a few writes to the system
 * video MediaStore. Favorite rows carry a playlist_name column, so playlist renames and deletes
 * change the playlist row first and only then, if it matched, the favorite rows that name it.
 * Adding or removing a favorite also updates the in-memory favorite map held by MyApp and sends an
 * ACTION_UPDATE_MAIN_FAVORITE broadcast so listeners can refresh. Most methods report success as a
 * nonzero row count or a non-null insert Uri.
 */
package com.telrilio.y_v_player.db;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.model.PageType;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.model.VideoType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class MySql {

	/**
	 * Reassigns favorite rows to another playlist, matching on track_id alone, so a track stored
	 * in several playlists has all of its rows moved. Returns false when no row matched or the
	 * update threw.
	 */
	public static boolean moveToPlaylist(Context ctx, Track track, String playlistName){
		boolean ok=true;
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("playlist_name", playlistName);
		String where = "track_id = ?";
		String[] arg = new String[]{track.getId()};
		try {
			int res = cr.update(MyProvider.FAVORITE_URI, values, where, arg);
			if(res>0){
				ok=true;
			}else{
				ok=false;
			}
		} catch (Exception e) {
			ok=false;
		}
		return ok;
	}
	/**
	 * Success is a non-null Uri from insert; any exception is turned into false.
	 */
	public static boolean createPlaylist(Context ctx, String name){
		boolean ok=true;
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put("playlist_name", name);
		try {
			Uri uri = cr.insert(MyProvider.PLAYLIST_URI, values);
			if(uri!=null){
				ok=true;
			}else{
				ok=false;
			}
		} catch (Exception e) {
			ok=false;
		}

		return ok;
	}

	/**
	 * Copies the track's fields into a new favorite row under the given playlist; stream holds the
	 * track path and artwork the thumbnail URL, the names initTrack reads back.
	 */
	public static boolean addToPlaylist(Context ctx, Track track, String playlist){
		boolean ok=false;
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("playlist_name", playlist);
		values.put("track_id", track.getId());
		values.put("track_name", track.getName());
		values.put("stream", track.getPath());
		values.put("artwork", track.getThumbnailURL());
		values.put("channel_id", track.getChannelId());
		values.put("channel_title", track.getChannelTitle());
		values.put("type", track.getType());
		values.put("publishedAt", track.getPublishedAt());
		values.put("track_duration", track.getDuration());
		try {
			Uri uri = cr.insert(MyProvider.FAVORITE_URI, values);
			if(uri!=null){
				ok=true;
			}else{
				ok=false;
			}
			// The map update and broadcast happen only after a successful insert, so a failed
			// insert leaves the in-memory favorites unchanged; an exception from insert leaves ok
			// false.
			if (ok) {
				MyApp.getInstance().addToFavoriteMap(track);
				ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}
	/**
	 * Same columns as addToPlaylist without playlist_name, written to the last-view table; it does
	 * not touch MyApp's favorite map or send a broadcast.
	 */
	public static boolean addToLastView(Context ctx, Track track){
		boolean ok=false;
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("track_id", track.getId());
		values.put("track_name", track.getName());
		values.put("stream", track.getPath());
		values.put("artwork", track.getThumbnailURL());
		values.put("channel_id", track.getChannelId());
		values.put("channel_title", track.getChannelTitle());
		values.put("type", track.getType());
		values.put("publishedAt", track.getPublishedAt());
		values.put("track_duration", track.getDuration());
		try {
			Uri uri = cr.insert(MyProvider.LAST_VIEW_URI, values);
			if(uri!=null){
				ok=true;
			}else{
				ok=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ok=false;
		}
		return ok;
	}
	/**
	 * A null or empty name returns false without touching the provider. Favorite rows are deleted
	 * only when a playlist row was removed, and the result reflects only that playlist delete;
	 * MyApp's favorite map is not updated here.
	 */
	public static boolean deletePlaylist(Context ctx, String name){
		boolean ok = false; 
		if(!TextUtils.isEmpty(name)){
			ContentResolver cr = ctx.getContentResolver();
			String where = "playlist_name = ?";
			String[] selArg=new String[]{name};
			int res = cr.delete(MyProvider.PLAYLIST_URI, where, selArg);
			if (res>0) {
				cr.delete(MyProvider.FAVORITE_URI, where,  selArg);
			}
			if(res>0){
				ok=true;
			}
		}
		return ok;
	}

	/**
	 * The same values and where clause rename both tables, so favorite rows that pointed at
	 * oldName follow the playlist to its new name. Favorites are renamed only when a playlist row
	 * matched; a null or empty new name returns false.
	 */
	public static boolean renamePlaylist(Context ctx, String oldName,
			String name) {
		boolean ok=true;
		if(name!=null&&name.length()>0){
		Uri uri = MyProvider.PLAYLIST_URI;
		ContentResolver resolver = ctx.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put("playlist_name", name);
		String where = "playlist_name = ?";
		String[] selArg=new String[]{oldName};
		int res = resolver.update(uri, values, where, selArg);
		if (res>0) {
			resolver.update(MyProvider.FAVORITE_URI, values, where, selArg);
		}
		
		if(res<=0){
			ok = false;
		}
		}else{
			ok=false;
		}
		return ok;
	}

	public static boolean removeFavorite(Context ctx, Track track, String playlistName){
		boolean res = false;
		try {
			Log.i("removeFavorite", track.getId());
			String where = "track_id = ?";
			String[] selArg =  new String[]{track.getId()};
			// With no playlist name the track is deleted from every playlist; with one, e.g. track
			// "abc" and "Road", the selection becomes "track_id = ? AND playlist_name = ?" with
			// {"abc", "Road"}.
			if (!TextUtils.isEmpty(playlistName)) {
				where += " AND playlist_name = ?";
				selArg =  new String[]{track.getId(), playlistName};
			}
			ContentResolver cr = ctx.getContentResolver();
			int r = cr.delete(MyProvider.FAVORITE_URI, where, selArg);
			if(r>0){
				res = true;
			}else{
				res = false;
			}
			// The map removal and broadcast run only when at least one row was deleted.
			if (res) {
				MyApp.getInstance().removeFromFavoriteMap(track);
				ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Renames the track in every favorite row that has its track_id. An empty newTitle returns
	 * false without updating anything.
	 */
	public static boolean renameFavorite(Context ctx, Track track, String playlistName, String newTitle) {
		boolean ok=true;
		Log.i("editFavorite", track.getId());
		try {
			if (!TextUtils.isEmpty(newTitle)) {
				String where = "track_id = ?";
				String[] selArg =  new String[]{track.getId()};
				ContentValues values = new ContentValues();
				values.put("track_name", newTitle);
				ContentResolver resolver = ctx.getContentResolver();
				int result = resolver.update(MyProvider.FAVORITE_URI, values, where, selArg);
				// For MEDIA tracks the track id is also used as the MediaStore _id, reusing
				// selArg, so the system video title changes too; that update's count does not
				// affect the result.
				if(VideoType.MEDIA.name().equals(track.getType())){
					where =  "_id = ?";
					ContentValues valuesMedia = new ContentValues();
					valuesMedia.put("title", newTitle);
					resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, valuesMedia, where, selArg);
				}
				if(result>0){
					ok=true;
					// This broadcast carries no update_adapter extra, unlike the ones sent on add
					// and remove.
					ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
				}else{
					ok=false;
				}
			}else{
				ok=false;
			}
		} catch (Exception e) {
			ok=false;
		}
		return ok;
	}
	/**
	 * Removes the MediaStore video row whose id is selectedId, then the file at path. A
	 * non-numeric id is caught and nothing is deleted; the file is deleted only when the
	 * MediaStore delete removed a row, and an empty path skips everything.
	 */
	public static void deleteVideoFromMedia(Context context, String path, String selectedId) {
		if (!TextUtils.isEmpty(path)) {
			try {
			long id = Long.valueOf(selectedId);
		    Uri uri = ContentUris.withAppendedId(
		       MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
		    ContentResolver contentResolver = context.getContentResolver();
			int cnt = contentResolver.delete(uri , null, null);
			if (cnt>0) {
					File file = new File(path);
					if(file.exists()){
						file.delete();
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the insert on a fresh thread per call so the caller does not wait; no result or error
	 * is reported back.
	 */
	public static void saveSearchQuery(final Context ctx, final String query){
		new Thread(){
			@Override
			public void run() {
				Uri uri = MyProvider.SEARCH_URI;
				ContentResolver resolver = ctx.getContentResolver();
				ContentValues values = new ContentValues(1);
				values.put("name", query);
				resolver.insert(uri, values );
			}
		}.start();
	}
	/**
	 * Builds a Track from the cursor's current row, so the caller must have positioned it; every
	 * listed column must be in the query's projection. stream becomes the path, track_name the
	 * title, and the track is always marked as video.
	 */
	public static Track initTrack(Cursor cr){
		Track track = new Track();
		String publishedAt = cr.getString(cr.getColumnIndex("publishedAt"));
		String id = cr.getString(cr.getColumnIndex("track_id"));
		String trackName = cr.getString(cr.getColumnIndex("track_name"));
		String trackPath = cr.getString(cr.getColumnIndex("stream"));
		String type = cr.getString(cr.getColumnIndex("type"));
		String artwork = cr.getString(cr.getColumnIndex("artwork"));
		String duration = cr.getString(cr.getColumnIndex("track_duration"));
		String channel_id = cr.getString(cr.getColumnIndex("channel_id"));
		String channel_title = cr.getString(cr.getColumnIndex("channel_title"));
		
		track.setId(id);
		track.setVideo(true);
		track.setDuration(duration);
		track.setPath(trackPath);
		track.setType(type);
		track.setThumbnailURL(artwork);
		track.setTitle(trackName);
		track.setChannelId(channel_id);
		track.setChannelTitle(channel_title);
		track.setPublishedAt(publishedAt);
		return track;
	}
	/**
	 * Same column mapping as initTrack, for rows of the last-view table, which are written with
	 * the same column names.
	 */
	public static Track initTrackLastView(Cursor cr){
		Track track = new Track();
		String publishedAt = cr.getString(cr.getColumnIndex("publishedAt"));
		String id = cr.getString(cr.getColumnIndex("track_id"));
		String trackName = cr.getString(cr.getColumnIndex("track_name"));
		String trackPath = cr.getString(cr.getColumnIndex("stream"));
		String type = cr.getString(cr.getColumnIndex("type"));
		String artwork = cr.getString(cr.getColumnIndex("artwork"));
		String duration = cr.getString(cr.getColumnIndex("track_duration"));
		String channel_id = cr.getString(cr.getColumnIndex("channel_id"));
		String channel_title = cr.getString(cr.getColumnIndex("channel_title"));
		
		track.setId(id);
		track.setVideo(true);
		track.setDuration(duration);
		track.setPath(trackPath);
		track.setType(type);
		track.setThumbnailURL(artwork);
		track.setTitle(trackName);
		track.setChannelId(channel_id);
		track.setChannelTitle(channel_title);
		track.setPublishedAt(publishedAt);
		return track;
	}
	/**
	 * Writes each row's index in the list as its new position. An empty playlist name updates
	 * "position", "---video---" updates "position_video", any other name "position_playlist"; e.g.
	 * list {"7", "3"} with "Road" sets position_playlist "0" on _id 7 and "1" on _id 3. The list
	 * therefore holds row _id values, not track ids.
	 */
	public static void setNewPosition(Context ctx, LinkedList<String> dragModels, String playlistName){
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(); 

		for (int i = 0; i < dragModels.size(); i++) {
			String id = dragModels.get(i);
			String column = "position";
			if (!TextUtils.isEmpty(playlistName)) {
				if(playlistName.equals("---video---")){
					column = "position_video";
				}else{
					column = "position_playlist";
				}
			}
			ops.add(ContentProviderOperation.newUpdate(MyProvider.FAVORITE_URI)
					.withValue(column, String.valueOf(i))
	                .withSelection("_id = ?", new String[]{id})
	                .build());
		}

		ContentProviderResult[] res;
		try {
			// All updates go to the provider in one applyBatch call; exceptions are printed and
			// the method returns nothing.
			res = ctx.getContentResolver().applyBatch(MyProvider.AUTHORITY, ops);
			for (ContentProviderResult contentProviderResult : res) {
				Log.i("setNewPosition()", contentProviderResult.count+"");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Unlike deletePlaylist, this reads the playlist's favorite rows before deleting them and
	 * drops each track from MyApp's favorite map so the in-memory map matches the table.
	 */
	public static boolean removePlaylist(Context context, String playlistName) {
		boolean ok = false; 
		if(!TextUtils.isEmpty(playlistName)){
			ContentResolver cr = context.getContentResolver();
			String where = "playlist_name = ? ";
			String[] selArg=new String[]{playlistName};
			int res = cr.delete(MyProvider.PLAYLIST_URI, where, selArg);
			if (res>0) {
				Cursor c = cr.query(MyProvider.FAVORITE_URI, null, where, selArg, null);
				while (c != null && c.moveToNext())
					MyApp.getInstance().removeFromFavoriteMap(initTrack(c));
				if (c != null)
					c.close();
				// res is replaced by the favorite delete count, so the return value reflects how
				// many favorite rows were removed.
				res = cr.delete(MyProvider.FAVORITE_URI, where,  selArg);
			}
			if(res>0){
				ok=true;
			}
		}
		return ok;
	}
	/**
	 * Keeps the playlist's favorites but detaches them by setting their playlist_name to an empty
	 * string, then deletes the playlist row. If no playlist row matches, nothing is updated and
	 * the result is false.
	 */
	public static boolean removePlaylistWithoutElements(Context context,
			String playlistName) {
		boolean result=false;
		if(!TextUtils.isEmpty(playlistName)){
			ContentResolver cr = context.getContentResolver();
			String where = "playlist_name = ? ";
			String[] selArg=new String[]{playlistName};
			Cursor c = cr.query(MyProvider.PLAYLIST_URI, null, where, selArg, null);
			if(c!=null&&c.moveToFirst()){
				try {
					// The same update runs once per matching playlist row; with duplicate names it
					// just repeats on already detached rows.
					do {
						ContentValues values = new ContentValues();
						values.put("playlist_name", "");
						cr.update(MyProvider.FAVORITE_URI, values, where, selArg);
					} while (c.moveToNext());
				} catch (Exception e) {
					// On an exception the cursor is closed and false is returned before the
					// playlist row is deleted.
					c.close();
					return false;
				}
			}
			if (c != null)
				c.close();
			int res = cr.delete(MyProvider.PLAYLIST_URI, where, selArg);
			if (res>0) {
				result=true;
			}else{
				result=false;
			}
		}
		return result;
	}
	/**
	 * A bookmark exists when any row matches both the name and the page type; bookmarkName+""
	 * turns a null name into the text "null". A null cursor gives false.
	 */
	public static boolean checkIfBookmarkExist(Activity ctx, PageType mPage,
			String bookmarkName) {
		boolean result = false;
		ContentResolver cr = ctx.getContentResolver();
		String where = "name = ? AND type = ?";
		String[] args = {bookmarkName+"", mPage.name()};
		Cursor cursor = cr.query(MyProvider.BOOKMARK_URI, null, where, args, null);
		if (cursor!=null) {
			if(cursor.getCount()>0){
				result = true;
			}
			cursor.close();
		}
		return result;
	}
	/**
	 * name and id go through the same +"" conversion, so null becomes "null". Provider exceptions
	 * are not caught here and reach the caller.
	 */
	public static boolean addToBookmark(Activity ctx, String videoType,
			PageType mPage, String bookmarkName, String id) {
		boolean result;
		ContentResolver cr = ctx.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", bookmarkName+"");
		values.put("id", id+"");
		values.put("type", mPage.name());
		values.put("video_type", videoType);
		Uri uri = cr.insert(MyProvider.BOOKMARK_URI, values);
		if (uri!=null) {
			result = true;
		}else{
			result = false;
		}
		return result;
	}
	/**
	 * All three of video type, page type and name must match; true when at least one row was
	 * deleted.
	 */
	public static boolean removeFromBookmark(Context ctx, String videoType,
			String type, String name) {
		ContentResolver cr = ctx.getContentResolver();
		String where = "video_type = ? AND type = ? AND name = ?";
		String[] args = new String[]{videoType, type, name};
		int result = cr.delete(MyProvider.BOOKMARK_URI, where, args );
		return result>0;
	}
}
