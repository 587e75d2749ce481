/*
 * Builds the search page. The query box suggests earlier queries, read once from
 * MyProvider.SEARCH_URI newest first. The video or channel radio choice is saved in a global
 * preference and restored, and the group is hidden when sCurrentType is 2. Search saves a
 * non-blank query to MySql and to the recent suggestions provider, then opens the results with
 * startPage.
 */
package com.telrilio.y_v_player.fragment_db;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.EltaRio.movie.tube.hub.R;
import com.telrilio.y_v_player.activity.MainActivity;
import com.telrilio.y_v_player.db.MyProvider;
import com.telrilio.y_v_player.db.MySql;
import com.telrilio.y_v_player.model.Constant;
import com.telrilio.y_v_player.model.PageType;
import com.telrilio.y_v_player.search.RecentSuggestionsProvider;
import com.telrilio.y_v_player.utils.MyUtils;

import java.util.ArrayList;

// The search page: a query, videos or channels, and the earlier queries offered while typing.
public class MainSearch extends BaseFragment implements View.OnClickListener {

	private AutoCompleteTextView mQuery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		mQuery = (AutoCompleteTextView) rootView.findViewById(R.id.autocomplete);
		// Suggestions are fixed when the view is created; a query saved afterwards appears only
		// once the view is built again.
		mQuery.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, getLastQueries()));
		rootView.findViewById(R.id.search).setOnClickListener(this);

		RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
		// The preference holds the checked RadioButton's view id itself, not an index, and
		// defaults to R.id.radioVideo.
		radioGroup.check(MyUtils.getGlobalPrefInt(getActivity(), Constant.PREF_SEARCH_VIDEO_CHANNEL, R.id.radioVideo));
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				MyUtils.putGlobalPrefInt(getActivity(), Constant.PREF_SEARCH_VIDEO_CHANNEL, checkedId);
			}
		});
		// Hidden, the group keeps its checked value and the preference is left unchanged.
		if (MainActivity.sCurrentType == 2) {
			radioGroup.setVisibility(View.GONE);
		}
		return rootView;
	}

	private ArrayList<String> getLastQueries() {
		ArrayList<String> list = new ArrayList<String>();
		// The query runs on the main thread inside onCreateView. A null cursor just yields no
		// suggestions.
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.SEARCH_URI,
				new String[] { "name" }, null, null, "date_added DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so input of only spaces gets the toast and nothing is saved or opened.
		String query = mQuery.getText().toString().trim();
		if (TextUtils.isEmpty(query)) {
			Toast.makeText(getActivity(), R.string.empty_query, Toast.LENGTH_SHORT).show();
			return;
		}
		MySql.saveSearchQuery(getActivity().getApplicationContext(), query);
		// The null second argument means the suggestion has no second display line.
		new SearchRecentSuggestions(getActivity(), RecentSuggestionsProvider.AUTHORITY,
				RecentSuggestionsProvider.MODE).saveRecentQuery(query, null);
		startPage(PageType.SEARCH, query);
	}
}
