/*
 * Receives the outcome of one VimeoExtractor fetch: the video, or the error.
 */
package com.telrilio.y_v_player.api;

public interface OnVimeoExtractionListener {

	void onSuccess(VimeoVideo video);

	void onFailure(Throwable throwable);
}
