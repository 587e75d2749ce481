/*
 * Shows favorite videos, either all of them or those in one playlist picked from a spinner, and
 * lets the user rename, delete or drag-reorder the picked list. The spinner is rebuilt from the
 * playlist table. Each selection queries FAVORITE_URI directly, with no loader, builds a new
 * FavoriteAdapter and stores the index in preferences. Rename and delete run on background threads
 * and then broadcast ACTION_UPDATE_MAIN_FAVORITE. The receiver registered in onCreate waits
 * through the handler until the fragment is visible and then rebuilds the spinner.
 * mCurrentPlaylistName is the state shared between the spinner and every dialog.
 */
package com.telrilio.y_v_player.fragment_db;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.BaseActivity;
import com.telrilio.y_v_player.adapter.DragListAdapter;
import com.telrilio.y_v_player.adapter.FavoriteAdapter;
import com.telrilio.y_v_player.db.MyProvider;
import com.telrilio.y_v_player.db.MySql;
import com.telrilio.y_v_player.dragsortlist.DragSortListView;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MainFavorite extends BaseFragment{
	/**
	 * Preference key for the last selected spinner index; it is restored when the spinner is built
	 * and reset to 0 after a playlist is deleted.
	 */
	private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
	
	private AbsListView grid;
	private ArrayAdapter<String> mAdapterType;
	private Spinner mTypeSpinner;
	
	private FavoriteAdapter adapter;
	private ImageView mFavoriteDrag, mFavoriteRename, mFavoriteDelete;
	private ImageButton mDragButton;
	
	/**
	 * Name of the selected playlist, or the sentinel "---video---" when the all-videos entry is
	 * selected; rename, delete and reorder all act on it.
	 */
	private String mCurrentPlaylistName;
	
	// FILTERS
	private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
	protected static int LOADER_ID = "FavoriteAll".hashCode();
	
	//HANDLER
	private Handler mHandler;
	
	@Override
	public void onDestroy() {
		// Clearing the handler stops any pending rebuild retry from running after the fragment is
		// destroyed.
		getActivity().unregisterReceiver(mOnResponseRequestUpdate);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler is created in onCreate on the main thread, so the receiver's delayed
		// runnables run on the UI thread.
		mHandler = new Handler();
		
		// REGISTER BROADCAST RECEIVERS
		getActivity().registerReceiver(mOnResponseRequestUpdate, mBroadcastFilterUpdate);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutFavorite(), container, false);
		
		// grid must be found before initList, which attaches the item click listener and the
		// adapter to it.
		grid = (AbsListView) rootView.findViewById(R.id.grid);
		initList(rootView);
		
		return rootView;
	}
	
	/**
	 * Uses the same sLayout mapping as getLayout, but picks the favorite layouts, which also carry
	 * the spinner and the action icons; unknown values keep the list layout.
	 */
	private int getLayoutFavorite() {
		int layout = R.layout.fragment_favorite_list;
		switch(BaseActivity.sLayout){
		case 0:
			layout = R.layout.fragment_favorite_list;
			break;
		case 1:
			layout = R.layout.fragment_favorite_grid_2;
			break;
		case 2:
			layout = R.layout.fragment_favorite_grid_3;
			break;
		case 3:
			layout = R.layout.fragment_favorite_grid_4;
			break;
		}
		return layout;
	}

	protected void initList(View rootView) {
		mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerPlaylist);
		
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.favoriteDrag:
					showDragDialog();
					break;
				case R.id.favoriteDelete:
					removePlaylist();
					break;
				case R.id.favoriteRename:
					editPlaylist();
					break;
				}
			}
		};
		
		mFavoriteDrag = (ImageView) rootView.findViewById(R.id.favoriteDrag);
		mFavoriteRename = (ImageView) rootView.findViewById(R.id.favoriteRename);
		mFavoriteDelete = (ImageView) rootView.findViewById(R.id.favoriteDelete);
		mFavoriteDrag.setOnClickListener(click);
		mFavoriteRename.setOnClickListener(click);
		mFavoriteDelete.setOnClickListener(click);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Plays from the clicked position of this adapter view; the flag is false here,
				// while the recent-views list passes true.
				MyUtils.playVideosDB(getActivity(), parent, position, false);
			}
		});
		
		// Built last, because the spinner listener uses grid and the rename and delete icons set
		// up above.
		initSpinnerPlaylist();
	}

	private void initSpinnerPlaylist(){
		ArrayList<String> data = new ArrayList<String>();
		final String[] uiBindFromPlaylist = { "playlist_name" };
		// Index 0 is always the all-videos entry, so playlist names start at index 1 and spinner
		// position 0 means no filter.
		data.add(getString(R.string.all_videos));
		// Only the playlist_name column is requested; a null or empty cursor leaves just the
		// all-videos entry.
		Cursor cursor = getActivity().getContentResolver().query(
				MyProvider.PLAYLIST_URI, uiBindFromPlaylist, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor
						.getColumnIndex("playlist_name"));
				data.add(name);
			} while (cursor.moveToNext());
		}
		// The cursor is closed whether or not it held any rows.
		if (cursor != null) {
			cursor.close();
		}
		mAdapterType = new ArrayAdapter<String>(getActivity(),
				R.layout.simple_spinner_item, data);
		mAdapterType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mTypeSpinner.setAdapter(mAdapterType);
		// Each selection rebuilds the favorite list from a fresh query.
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				final String[] uiBindFrom = { "track_name", "publishedAt" };
				final int[] uiBindTo = { R.id.title, R.id.titlePublishedAt };
				String sort = null;
				String where = null;
				String[] selArg = null;
				String playlistName = "";
				String item = (String) parent.getItemAtPosition(position);
				// For example, position 2 takes the second playlist's name, filters with
				// playlist_name = that name sorted by position_playlist, and shows rename and
				// delete; position 0 shows all favorites sorted by position_video with those two
				// icons hidden.
				if(position != 0){
					sort = "position_playlist";
					where = "playlist_name = ?";
					selArg = new String[]{item};
					playlistName = item;
					
					mCurrentPlaylistName = item;
					mFavoriteRename.setVisibility(View.VISIBLE);
					mFavoriteDelete.setVisibility(View.VISIBLE);
				}
				else if(position == 0){
					sort = "position_video";
					// The all-videos sentinel name is what drag reorder passes on to
					// MySql.setNewPosition.
					mCurrentPlaylistName = "---video---";
					mFavoriteRename.setVisibility(View.GONE);
					mFavoriteDelete.setVisibility(View.GONE);
				}
				Cursor cursor = getActivity().getContentResolver().query(
						MyProvider.FAVORITE_URI, null, where, selArg, sort);
				// Detaches the previous query's cursor from the old adapter before a new adapter
				// replaces it.
				if (adapter != null)
					adapter.changeCursor(null);
				adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, cursor, uiBindFrom, uiBindTo, playlistName);
				grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();
    			// Saves the index so the same list is selected the next time the spinner is built.
    			MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// A saved index past the end falls back to 0; for example, a saved 3 with only two entries
		// left selects all videos.
		int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
		if(selectionPos < mAdapterType.getCount()){
			mTypeSpinner.setSelection(selectionPos);
		}
		else{
			mTypeSpinner.setSelection(0);
		}
	}
	
	private void editPlaylist() {
		final Context ctx = getActivity();
		final View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_video, null);
		final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);
		inputTitle.setText(mCurrentPlaylistName);
		// Puts the text cursor at the end of the prefilled current name.
		inputTitle.setSelection(mCurrentPlaylistName.length());

		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
		alert.setTitle(R.string.dialog_edit_playlist);
		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The input is trimmed, so a name that differs only by surrounding spaces counts
				// as unchanged, and a name of only spaces counts as empty.
				final String title = inputTitle.getText().toString().trim();
				if (title.equals(mCurrentPlaylistName)) {
					Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
				}
				else if (TextUtils.isEmpty(title)) {
					Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
				}
				else {
					// The rename runs off the UI thread; the broadcast that follows makes the
					// receiver rebuild the spinner with the new name.
					new Thread(new Runnable() {
						@Override
						public void run() {
							MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
							ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
						}
					}).start();
				}
			}
		});
		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
			                    int whichButton) {
			    // Canceled.
			    dialog.cancel();
			  }
			}
		);

		alert.setView(view);
		alert.show();
	}
	
	private void removePlaylist() {
		// Returns without a dialog while no selection has set a name yet.
		if(TextUtils.isEmpty(mCurrentPlaylistName)){
			return;
		}
		final Context ctx = getActivity();
		final View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_remove_playlist, null);
		final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkboxIsRemoveItems);
		
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
		String mDeleteBody = getString(R.string.dialog_delete_playlist_body);
		adb.setTitle(mDeleteBody + " " + mCurrentPlaylistName + " ?");
		adb.setPositiveButton(R.string.ok,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				Log.e("checkbox.isChecked()", checkbox.isChecked()+"");
				// A checked box removes the playlist with its items; an unchecked one calls the
				// removal without elements.
				if(checkbox.isChecked()){
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean result = MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName);
							if(result){
					            // The deleted playlist's index no longer exists, so the saved
					            // index is reset to 0 and the rebuilt spinner selects all videos.
					            MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
								ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
							}
						}
					}).start();
				}
				else{
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean result = MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName);
							if(result){
					            MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
								ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
							}
						}
					}).start();
				}
			}
		});
		adb.setNegativeButton(R.string.cancel,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
			}
		});

		AlertDialog ad = adb.create();
		ad.setView(view);
		ad.show();
	}
	
	// SHOW DIALOG DRAG AND DROP
	private void showDragDialog(){
		final Context ctx = getActivity();
		// Needs an adapter holding a cursor; the drag dialog reuses the list's own cursor rather
		// than querying again.
		if(adapter != null){
			Cursor c = adapter.getCursor();
			if(c != null){
				View view = LayoutInflater.from(ctx).inflate(R.layout.fragment_list_drag, null);
				String[] cols = { "track_name" };
				int[] ids = { R.id.title };

				final DragListAdapter adapterDrag = new DragListAdapter(ctx,
						R.layout.row_video_drag, c, cols, ids, 0);
				DragSortListView dslv = (DragSortListView) view.findViewById(R.id.grid);
				dslv.setAdapter(adapterDrag);
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LinkedList<String> dragModel = adapterDrag.getDragModel();
						// The new order is written on the UI thread for the current playlist name
						// (or the all-videos sentinel), then a fresh MainFavorite replaces this
						// one so the list reloads in the new order.
						MySql.setNewPosition(ctx, dragModel, mCurrentPlaylistName);
						changePage(new MainFavorite());
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog ad = builder.create();
				ad.setView(view);
				ad.show();
			}
		}

	}
	
	// BroadcastReceivers 
		private BroadcastReceiver mOnResponseRequestUpdate = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// The first try runs after a 1000 ms delay; while the fragment is not visible, the
				// runnable posts itself again every 1000 ms until it can rebuild the spinner.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(isVisible()){
							initSpinnerPlaylist();
						}
						else{
							mHandler.postDelayed(this, 1000);
						}
					}
				}, 1000);
			}
		};
}
