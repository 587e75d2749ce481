/*
 * Downloads a video's player config JSON and picks the progressive file with the highest numeric
 * quality. It reports the result to the listener: onFailure if anything throws, otherwise
 * onSuccess.
 */
package com.telrilio.y_v_player.api;

import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.model.Constant;
import com.telrilio.y_v_player.utils.MyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

// the stream of a Vimeo video from its player config (synchronous: the caller is off the main thread)
public class VimeoExtractor {

	public static void fetchVideoWithURL(String link, String password, OnVimeoExtractionListener listener) {
		String stream = null;
		try {
			// The id is the text after the last '/', so ".../12345" gives "12345"; a link with no
			// slash is used whole.
			String id = link.substring(link.lastIndexOf('/') + 1);
			String player = MyUtils.getGlobalPrefString(MyApp.getInstance(), Constant.PREF_VIMEO_PLAYER_URL,
					Constant.VIMEO_PLAYER_URL);
			JSONObject json = new JSONObject(YouTubeApi.httpGet(player + "/video/" + id + "/config", null));
			JSONArray progressive = json.getJSONObject("request").getJSONObject("files").optJSONArray("progressive");
			// best starts at -1, so the first file always wins and later ones replace it only with
			// a strictly higher quality. With no progressive array the loop never runs, and
			// onSuccess gets a VimeoVideo whose stream is null.
			int best = -1;
			for (int i = 0; progressive != null && i < progressive.length(); i++) {
				JSONObject file = progressive.getJSONObject(i);
				// Non-digits are stripped, so "720p" becomes 720. A quality with no digits gives
				// parseInt("") and ends in onFailure.
				int quality = Integer.parseInt(file.getString("quality").replaceAll("\\D", ""));
				if (quality > best) {
					best = quality;
					stream = file.getString("url");
				}
			}
		} catch (Exception e) {
			listener.onFailure(e);
			return;
		}
		listener.onSuccess(new VimeoVideo(stream));
	}
}
