/*
 * Talks to the YouTube Data API over HttpURLConnection and maps the answers to Tracks of type
 * YOUTUBE; VimeoApi reuses its static helpers enc, day and httpGet. Every list call goes through
 * request(), which pages with the stored mNextPageToken, so one instance serves one result stream:
 * count 0 starts over and later counts continue. A video search takes two round trips, a search
 * for ids and a videos call for durations and statistics. Failures are logged and returned as
 * null, while the end of the results is an empty list.
 */
package com.telrilio.y_v_player.api;

import android.content.Context;
import android.util.Log;

import com.telrilio.y_v_player.app.MySettings;
import com.telrilio.y_v_player.model.Constant;
import com.telrilio.y_v_player.model.Track;
import com.telrilio.y_v_player.model.VideoType;
import com.telrilio.y_v_player.search.SearchFragment;
import com.telrilio.y_v_player.utils.MyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// YouTube Data API v3: one instance a fragment; keeps the next page token between calls (blocking, loader thread)
public class YouTubeApi {

	private static final String TAG = YouTubeApi.class.getSimpleName();
	public static final String KEY = "YOUR_API_KEY";
	/**
	 * Hours, minutes and seconds are each optional groups, read by seconds().
	 */
	private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

	private Context mCtx;
	private SearchFragment mFragment;
	/**
	 * Token of the page after the last one fetched. Null means either no page fetched yet or no
	 * more pages; request() tells the two apart by count.
	 */
	private String mNextPageToken;

	public YouTubeApi(Context ctx, SearchFragment fragment) {
		mCtx = ctx;
		mFragment = fragment;
	}

	public List<Track> search(int count, String query) {
		return search(count, query, null);
	}

	public List<Track> search(int count, String query, String categoryId) {
		String params = "&type=video&q=" + enc(query);
		if (categoryId != null) {
			params += "&videoCategoryId=" + enc(categoryId);
		}
		return searchVideos(count, params);
	}

	public List<Track> getChannel(int count, String channelId) {
		return searchVideos(count, "&type=video&channelId=" + enc(channelId));
	}

	public List<Track> getRelatedVideos(int count, String videoId) {
		return searchVideos(count, "&type=video&relatedToVideoId=" + enc(videoId));
	}

	public List<Track> searchChannel(int count, String query) {
		// Channel search uses the same order as video search.
		JSONArray items = request(count, "/youtube/v3/search?part=snippet&type=channel&q=" + enc(query) + order());
		if (items == null) {
			return null;
		}
		List<Track> list = new ArrayList<Track>();
		try {
			for (int i = 0; i < items.length(); i++) {
				JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
				Track track = newTrack(snippet, thumbnail(snippet));
				track.setVideo(false);
				// A channel uses its own id as its channel id, and its title doubles as the
				// channel title.
				track.setId(items.getJSONObject(i).getJSONObject("id").getString("channelId"));
				track.setChannelId(track.getId());
				track.setTitle(snippet.getString("title"));
				track.setChannelTitle(track.getTitle());
				list.add(track);
			}
		} catch (Exception e) {
			Log.i(TAG, "searchChannel() " + e);
			return null;
		}
		return list;
	}

	public List<Track> getComments(int count, String videoId) {
		JSONArray items = request(count, "/youtube/v3/commentThreads?part=snippet&videoId=" + enc(videoId));
		if (items == null) {
			return null;
		}
		List<Track> list = new ArrayList<Track>();
		try {
			for (int i = 0; i < items.length(); i++) {
				JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet")
						.getJSONObject("topLevelComment").getJSONObject("snippet");
				// A comment shows the author's picture and name as thumbnail and title, with the
				// displayed text as the body; it gets no id.
				Track track = newTrack(snippet, snippet.optString("authorProfileImageUrl"));
				track.setVideo(false);
				track.setTitle(snippet.getString("authorDisplayName"));
				track.setBody(snippet.getString("textDisplay"));
				list.add(track);
			}
		} catch (Exception e) {
			Log.i(TAG, "getComments() " + e);
			return null;
		}
		return list;
	}

	private List<Track> searchVideos(int count, String params) {
		JSONArray items = request(count, "/youtube/v3/search?part=snippet" + params + order());
		if (items == null) {
			return null;
		}
		List<Track> list = new ArrayList<Track>();
		try {
			// Maps each video id to its Track so that detail items can be matched in any order.
			HashMap<String, Track> byId = new HashMap<String, Track>();
			String ids = "";
			for (int i = 0; i < items.length(); i++) {
				JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
				Track track = newTrack(snippet, thumbnail(snippet));
				track.setId(items.getJSONObject(i).getJSONObject("id").getString("videoId"));
				track.setTitle(snippet.getString("title"));
				track.setChannelId(snippet.getString("channelId"));
				track.setChannelTitle(snippet.getString("channelTitle"));
				list.add(track);
				byId.put(track.getId(), track);
				// For ids abc and xyz this builds abc,xyz, sent encoded as a single id parameter.
				ids += (i > 0 ? "," : "") + track.getId();
			}
			// An empty page skips the details call.
			if (list.isEmpty()) {
				return list;
			}
			JSONArray details = new JSONObject(httpGet(getBase() + "/youtube/v3/videos?part=contentDetails,statistics&id="
					+ enc(ids) + "&key=" + KEY, null)).getJSONArray("items");
			for (int i = 0; i < details.length(); i++) {
				JSONObject item = details.getJSONObject(i);
				Track track = byId.get(item.getString("id"));
				JSONObject stats = item.getJSONObject("statistics");
				// Videos missing from the details answer keep a null duration and null counts.
				// Absent statistics default to "0".
				track.setDuration(MyUtils.secondsToString(seconds(item.getJSONObject("contentDetails").getString("duration"))));
				track.setViewsCount(stats.optString("viewCount", "0"));
				track.setLikesCount(stats.optString("likeCount", "0"));
				track.setCommentCount(stats.optString("commentCount", "0"));
			}
		} catch (Exception e) {
			Log.i(TAG, "searchVideos() " + e);
			return null;
		}
		return list;
	}

	// GET one page (count 0 = first page) and keep the next page token; null when it fails
	private JSONArray request(int count, String pathAndQuery) {
		// A count of 0 restarts paging. A later call with no token left returns an empty array
		// without a network request.
		if (count == 0) {
			mNextPageToken = null;
		} else if (mNextPageToken == null) {
			return new JSONArray();
		}
		String url = getBase() + pathAndQuery + "&maxResults=" + MySettings.ITEMS_COUNT + "&key=" + KEY;
		if (mNextPageToken != null) {
			url += "&pageToken=" + enc(mNextPageToken);
		}
		try {
			JSONObject json = new JSONObject(httpGet(url, null));
			// With a null default the token stays null on the last page, and the fragment's
			// hasNext is then turned off.
			mNextPageToken = json.optString("nextPageToken", null);
			mFragment.setHasNext(mNextPageToken != null);
			return json.getJSONArray("items");
		} catch (Exception e) {
			Log.i(TAG, "request() " + e);
			return null;
		}
	}

	private Track newTrack(JSONObject snippet, String thumbnail) {
		Track track = new Track();
		track.setType(VideoType.YOUTUBE.name());
		track.setThumbnailURL(thumbnail);
		track.setPublishedAt(day(snippet.optString("publishedAt")));
		return track;
	}

	/**
	 * A snippet without a medium thumbnail throws, and the caller's catch turns the whole page
	 * into null.
	 */
	private String thumbnail(JSONObject snippet) throws Exception {
		return snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
	}

	private String order() {
		return "&order=" + MySettings.getSortOrderYoutube(mCtx);
	}

	private String getBase() {
		return MyUtils.getGlobalPrefString(mCtx, Constant.PREF_YOUTUBE_URL, Constant.YOUTUBE_URL);
	}

	// ISO 8601 "PT1H4M13S" to seconds
	static long seconds(String duration) {
		// Groups fold in as hour, minute, second: PT1H4M13S gives ((1 × 60) + 4) × 60 + 13 = 3853,
		// PT4M gives 240, and a string that does not match gives 0.
		Matcher m = DURATION.matcher(duration);
		if (!m.matches()) {
			return 0;
		}
		long s = 0;
		for (int i = 1; i <= 3; i++) {
			s = s * 60 + (m.group(i) == null ? 0 : Long.parseLong(m.group(i)));
		}
		return s;
	}

	// "2015-03-01T10:00:00Z" to "2015-03-01"
	static String day(String date) {
		// Null stays null. A string of ten characters or fewer comes back unchanged, including the
		// empty string optString gives for a missing date.
		return date != null && date.length() > 10 ? date.substring(0, 10) : date;
	}

	static String enc(String s) {
		try {
			// Null encodes as an empty string and a space as plus, so "a b" becomes a+b. The catch
			// is for UnsupportedEncodingException, which is a kind of IOException.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}

	// body of a GET answered 200, else an IOException
	static String httpGet(String link, String authorization) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
		// Connecting and reading each time out after 15 seconds, which surfaces as an IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (authorization != null) {
			// VimeoApi passes a bearer value here. The YouTube calls pass null and carry the key
			// in the query instead.
			conn.setRequestProperty("Authorization", authorization);
		}
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + link);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The whole body is buffered and then decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			// Disconnects both on success and on every failure path.
			conn.disconnect();
		}
	}
}
