/*
 * Stores recent search queries for the system search UI through the platform's suggestions
 * provider.
 */
package com.telrilio.y_v_player.search;

import android.content.SearchRecentSuggestionsProvider;

public class RecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
	/**
	 * This must match the authority under which the provider is declared.
	 */
	public final static String AUTHORITY = "com.telrilio.y_v_player.search.RecentSuggestionsProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public RecentSuggestionsProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
