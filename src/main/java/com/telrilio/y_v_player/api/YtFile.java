package com.telrilio.y_v_player.api;

// one stream of a YouTube video
public class YtFile {

	private String mUrl;

	public YtFile(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
