/*
 * Lists recently viewed videos, newest first. A CursorLoader on LAST_VIEW_URI, sorted by
 * date_added descending, fills a LastViewAdapter through the DBFragment loader callbacks.
 * initTracks separately turns a cursor into a list of Track objects.
 */
package com.telrilio.y_v_player.fragment_db;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.adapter.LastViewAdapter;
import com.telrilio.y_v_player.db.MyProvider;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.ArrayList;

public class MainLastView extends DBFragment{
	
	// VIEWS
	protected AbsListView grid;
	
	/**
	 * Fixed loader id from a string hash; getLoaderId returns it, so a subclass can override
	 * getLoaderId to use another id.
	 */
	protected static int LOADER_ID = "MainLastView".hashCode();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout follows the shared sLayout choice, list or grid.
		View rootView = inflater.inflate(getLayout(), container, false);
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		
		initList();
		return rootView;
	}
	
	/**
	 * Builds one Track per row from the track_id, track_name, stream, artwork, track_duration,
	 * publishedAt and type columns; a null or empty cursor gives an empty list, and the cursor is
	 * always closed, so the caller must not use it afterwards.
	 */
	protected ArrayList<Track> initTracks(Cursor cursor){
		ArrayList<Track> list = new ArrayList<Track>();
		if(cursor != null && cursor.moveToFirst()){
			do{
				Track track = new Track();
				String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
				String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
				String stream = cursor.getString(cursor.getColumnIndex("stream"));
				String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
				String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
				String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				
				track.setId(trackId);
				track.setTitle(trackName);
				track.setPath(stream);
				track.setType(type);
				track.setThumbnailURL(artwork);
				track.setDuration(duration);
				track.setPublishedAt(publishedAt);
				
				list.add(track);
			}
			while(cursor.moveToNext());
		}
		if(cursor != null){
			cursor.close();
		}
		return list;
	}
	
	protected void initList(){
  		final String[] uiBindFrom = { "track_name" };
		final int[] uiBindTo = { R.id.title };
		// The adapter starts with no cursor; onLoadFinished swaps the loaded data in.
		adapter = new LastViewAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
		grid.setAdapter(adapter);
		
		// restartLoader drops any existing loader with this id, so every view creation runs a
		// fresh query; it uses the activity's framework LoaderManager with this fragment as the
		// callbacks.
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null, MainLastView.this);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Plays from the clicked position with the flag set to true, while the favorites
				// list passes false.
				MyUtils.playVideosDB(getActivity(), parent, position, true);
			}
		});
	}
	
	protected int getLoaderId(){
		return LOADER_ID;
	}
	
	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// A null projection and a null selection load every column of every recent-view row.
		return new CursorLoader(getActivity(), MyProvider.LAST_VIEW_URI, null, null,
				null, "date_added DESC");
	}
}
