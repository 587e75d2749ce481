package com.telrilio.y_v_player.api;

// a Vimeo video's best progressive stream (null when it has none)
public class VimeoVideo {

	private String mStream;

	public VimeoVideo(String stream) {
		mStream = stream;
	}

	public String getStream() {
		return mStream;
	}
}
