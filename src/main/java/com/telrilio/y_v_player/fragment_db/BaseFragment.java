/*
 * Gives the app's fragments shared helpers: playing a track, opening NewWindowActivity with a
 * track or a search query plus a page type, picking a list or grid layout from
 * BaseActivity.sLayout, and swapping or stacking fragments in the R.id.main container. Every
 * helper goes through getActivity(), so it only works while the fragment is attached to an
 * activity.
 */
package com.telrilio.y_v_player.fragment_db;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.BaseActivity;
import com.telrilio.y_v_player.activity.NewWindowActivity;
import com.telrilio.y_v_player.model.PageType;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.utils.MyUtils;

public class BaseFragment extends Fragment {
	protected final String TAG = getClass().getSimpleName();

	/**
	 * A null track is ignored; otherwise playback goes to MyUtils.playVideo with the current
	 * activity and the flag set to true.
	 */
	protected void playVideo(Track track){
		if(track != null){
			MyUtils.playVideo(getActivity(), track, true);
		}
	}
	
	/**
	 * A null track opens nothing; otherwise the track and page type go out under EXTRA_TRACK and
	 * EXTRA_TYPE, so Track must be Parcelable or Serializable for putExtra to accept it.
	 */
	protected void startPage(PageType page, Track track){
		if(track != null){
			startActivity(new Intent(getActivity(), NewWindowActivity.class)
			.putExtra("EXTRA_TRACK", track)
			.putExtra("EXTRA_TYPE", page));
			// This has to run right after startActivity for the fade animations to apply to this
			// launch.
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	/**
	 * There is no null check here, so a null query is passed on as the EXTRA_QUERY value.
	 */
	protected void startPage(PageType page, String query){
		startActivity(new Intent(getActivity(), NewWindowActivity.class)
		.putExtra("EXTRA_QUERY", query)
		.putExtra("EXTRA_TYPE", page));
		getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * sLayout values 0 to 3 map to the list, 2-column, 3-column and 4-column grid layouts; any
	 * other value keeps the list layout set at the start.
	 */
	protected int getLayout() {
		int layout = R.layout.fragment_list;
		switch(BaseActivity.sLayout){
		case 0:
			layout = R.layout.fragment_list;
			break;
		case 1:
			layout = R.layout.fragment_grid_2;
			break;
		case 2:
			layout = R.layout.fragment_grid_3;
			break;
		case 3:
			layout = R.layout.fragment_grid_4;
			break;
		}
		return layout;
	}
	
	protected void changePage(Fragment fragment){
    	if(fragment != null){
    		FragmentManager fm = getActivity().getSupportFragmentManager();
    		// This replaces without a back-stack entry, so Back does not bring back the previous
    		// fragment.
    		fm.beginTransaction().replace(R.id.main, fragment).commit();
    	}
    }
    
    protected void addPage(Fragment fragment){
    	if(fragment != null){
    		FragmentManager fm = getActivity().getSupportFragmentManager();
    		// This adds on top of the current fragment and records the transaction, so Back pops
    		// the new page and shows the one underneath again.
    		fm.beginTransaction().addToBackStack(null).add(R.id.main, fragment).commit();
    	}
    }
}
