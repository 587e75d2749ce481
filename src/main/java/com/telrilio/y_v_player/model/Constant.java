/*
 * Holds the keys for global preferences and the default base URLs of the services. Each PREF_*_URL
 * names the setting that may override the default URL declared after it; VimeoExtractor and
 * YouTubeUriExtractor read them that way.
 */
package com.telrilio.y_v_player.model;

public class Constant {

	public static final String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
	/**
	 * MainSearch stores the checked radio button's view id under this key.
	 */
	public static final String PREF_SEARCH_VIDEO_CHANNEL = "PREF_SEARCH_VIDEO_CHANNEL";

	// base URLs of the services, kept as settings so that they can point elsewhere
	public static final String PREF_YOUTUBE_URL = "PREF_YOUTUBE_URL";
	public static final String YOUTUBE_URL = "https://www.googleapis.com";
	public static final String PREF_YOUTUBE_INFO_URL = "PREF_YOUTUBE_INFO_URL";
	public static final String YOUTUBE_INFO_URL = "https://www.youtube.com";
	public static final String PREF_VIMEO_URL = "PREF_VIMEO_URL";
	public static final String VIMEO_URL = "https://api.vimeo.com";
	public static final String PREF_VIMEO_PLAYER_URL = "PREF_VIMEO_PLAYER_URL";
	public static final String VIMEO_PLAYER_URL = "https://player.vimeo.com";
}
