/*
 * Subclasses receive exactly one onUrisAvailable call per load, on the thread that called load.
 * load takes the id from the "v" query parameter and fetches get_video_info from the configurable
 * base URL. It parses the form-encoded answer, then splits url_encoded_fmt_stream_map by commas
 * into entries that are themselves form-encoded, keying each stream by its itag.
 */
package com.telrilio.y_v_player.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.telrilio.y_v_player.model.Constant;
import com.telrilio.y_v_player.utils.MyUtils;

import java.net.URLDecoder;
import java.util.HashMap;

// the streams of a YouTube video, keyed by itag, from get_video_info (synchronous: the caller is off the main thread)
public abstract class YouTubeUriExtractor {

	private static final String TAG = YouTubeUriExtractor.class.getSimpleName();

	private Context mCtx;

	public YouTubeUriExtractor(Context ctx) {
		mCtx = ctx;
	}

	// files is null when the request fails
	public abstract void onUrisAvailable(String videoId, String title, SparseArray<YtFile> files);

	public void load(String watchLink) {
		String videoId = Uri.parse(watchLink).getQueryParameter("v");
		String title = null;
		SparseArray<YtFile> files = null;
		try {
			String info = MyUtils.getGlobalPrefString(mCtx, Constant.PREF_YOUTUBE_INFO_URL, Constant.YOUTUBE_INFO_URL);
			HashMap<String, String> answer = form(YouTubeApi.httpGet(info + "/get_video_info?video_id="
					+ YouTubeApi.enc(videoId), null));
			title = answer.get("title");
			String map = answer.get("url_encoded_fmt_stream_map");
			// Without a stream map, files stays null even though the request worked, so the
			// callback sees the same null as on a failure; the title may still be set.
			if (map != null) {
				files = new SparseArray<YtFile>();
				for (String entry : map.split(",")) {
					HashMap<String, String> stream = form(entry);
					// Entries lacking an itag or url are skipped, and a later entry with the same
					// itag replaces the earlier one. A non-numeric itag throws and discards every
					// stream.
					if (stream.get("itag") != null && stream.get("url") != null) {
						files.put(Integer.parseInt(stream.get("itag")), new YtFile(stream.get("url")));
					}
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "load() " + e);
			// title keeps whatever was read before the exception.
			files = null;
		}
		onUrisAvailable(videoId, title, files);
	}

	// url-encoded form data "a=1&b=2"
	private static HashMap<String, String> form(String s) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 drops pairs without '=' or with an empty name, so "a=1&b" gives only a. The
			// value is everything after the first '=', so "x=a=b" maps x to "a=b".
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
