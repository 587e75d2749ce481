/*
 * Builds Vimeo list requests, fetches them through YouTubeApi.httpGet with a bearer header, and
 * turns each item of the answer's data array into a Track of type VIMEO. Every public method
 * funnels into list(), which also reports the total and the next page number to the
 * SearchFragment. Any failure gives null rather than an empty list.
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

import java.util.ArrayList;
import java.util.List;

// Vimeo API v3 (blocking, loader thread). A video's channel id is its owner's uri ("/users/5"),
// a channel's is its own uri ("/channels/7"): getChannelVideos asks {base}{channelId}/videos.
public class VimeoApi {

	private static final String TAG = VimeoApi.class.getSimpleName();
	public static final String TOKEN = "YOUR_ACCESS_TOKEN";
	/**
	 * Kinds of answer list() can parse; the JSON shape read and the Track fields filled differ for
	 * each.
	 */
	private static final int VIDEO = 0;
	private static final int CHANNEL = 1;
	private static final int COMMENT = 2;

	private Context mCtx;
	private SearchFragment mFragment;

	public VimeoApi(Context ctx, SearchFragment fragment) {
		mCtx = ctx;
		mFragment = fragment;
	}

	public List<Track> search(String query, int page) {
		// Search passes the stored sort unchanged, including relevant, because it carries a query.
		return list("/videos", "&query=" + YouTubeApi.enc(query) + "&sort=" + MySettings.getSortOrderVimeo(mCtx), page, VIDEO);
	}

	public List<Track> searchChannel(String query, int page) {
		return list("/channels", "&query=" + YouTubeApi.enc(query), page, CHANNEL);
	}

	public List<Track> getChannelVideos(String channelId, int page) {
		return list(channelId + "/videos", sort(), page, VIDEO);
	}

	public List<Track> getByCategory(String categoryPath, int page) {
		return list(categoryPath + "/videos", sort(), page, VIDEO);
	}

	public List<Track> getRelatedVideos(String videoId, int page) {
		return list("/videos/" + videoId + "/videos", "&filter=related" + sort(), page, VIDEO);
	}

	public List<Track> getCommentsVideo(String videoId, int page) {
		// Comments take no sort parameter.
		return list("/videos/" + videoId + "/comments", "", page, COMMENT);
	}

	// "relevant" needs a query; the other lists take "default" for it
	private String sort() {
		String sort = MySettings.getSortOrderVimeo(mCtx);
		return "&sort=" + ("relevant".equals(sort) ? "default" : sort);
	}

	private List<Track> list(String path, String params, int page, int kind) {
		// A stored preference can replace the default base URL.
		String base = MyUtils.getGlobalPrefString(mCtx, Constant.PREF_VIMEO_URL, Constant.VIMEO_URL);
		// For example, search for cats on page 2 asks
		// {base}/videos?page=2&per_page=ITEMS_COUNT&query=cats&sort= followed by the stored order.
		String url = base + path + "?page=" + page + "&per_page=" + MySettings.ITEMS_COUNT + params;
		List<Track> list = new ArrayList<Track>();
		try {
			JSONObject json = new JSONObject(YouTubeApi.httpGet(url, "bearer " + TOKEN));
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				Track track = new Track();
				track.setType(VideoType.VIMEO.name());
				// Comments take their title and picture from the commenting user and their text as
				// the body; they set no id.
				if (kind == COMMENT) {
					JSONObject user = item.getJSONObject("user");
					track.setVideo(false);
					track.setTitle(user.getString("name"));
					track.setBody(item.getString("text"));
					track.setPublishedAt(YouTubeApi.day(item.optString("created_on")));
					track.setThumbnailURL(picture(user));
				} else {
					track.setTitle(item.getString("name"));
					track.setPublishedAt(YouTubeApi.day(item.optString("created_time")));
					track.setThumbnailURL(picture(item));
				}
				if (kind == CHANNEL) {
					track.setVideo(false);
					// A channel keeps its whole uri as both id and channel id, so getChannelVideos
					// can append /videos to it.
					track.setId(item.getString("uri"));
					track.setChannelId(track.getId());
					track.setChannelTitle(track.getTitle());
				} else if (kind == VIDEO) {
					String uri = item.getString("uri");
					JSONObject user = item.getJSONObject("user");
					JSONObject connections = item.getJSONObject("metadata").getJSONObject("connections");
					// A video's id is the last uri segment: /videos/123 gives 123, which
					// getRelatedVideos, getCommentsVideo and Track.getLink reuse.
					track.setId(uri.substring(uri.lastIndexOf('/') + 1));
					track.setChannelId(user.getString("uri"));
					track.setChannelTitle(user.getString("name"));
					// A missing duration, user or metadata block throws, and the whole page
					// returns null. Missing counts fall back to 0 through optLong.
					track.setDuration(MyUtils.secondsToString(item.getLong("duration")));
					track.setViewsCount(String.valueOf(item.getJSONObject("stats").optLong("plays")));
					track.setLikesCount(String.valueOf(connections.getJSONObject("likes").optLong("total")));
					track.setCommentCount(String.valueOf(connections.getJSONObject("comments").optLong("total")));
				}
				list.add(track);
			}
			// The total and the next page (page + 1) reach the fragment only after every item has
			// parsed, so a failed page leaves the paging untouched.
			mFragment.setTotalVideos(json.getInt("total"));
			mFragment.setCurrentPage(page + 1);
		} catch (Exception e) {
			Log.i(TAG, "list() " + url + " " + e);
			// Null marks a failure; an empty data array gives an empty list.
			return null;
		}
		return list;
	}

	// the first picture at least 295 wide, else the largest; null when there is none
	private String picture(JSONObject item) throws Exception {
		JSONObject pictures = item.optJSONObject("pictures");
		if (pictures == null) {
			return null;
		}
		JSONArray sizes = pictures.getJSONArray("sizes");
		for (int i = 0; i < sizes.length(); i++) {
			// For widths 100, 200, 295 and 640 it returns the 295 link; for 100 and 200 it returns
			// the last one. An empty sizes array gives null, and a missing link throws.
			if (sizes.getJSONObject(i).optInt("width") >= 295 || i == sizes.length() - 1) {
				return sizes.getJSONObject(i).getString("link");
			}
		}
		return null;
	}
}
