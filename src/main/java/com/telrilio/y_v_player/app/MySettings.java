/*
 * Turns the shared sort index BaseActivity.sSortOrder, which MyApp loads from preferences, into
 * the order keyword each video source expects. Indexes 0 to 3 select one keyword per source. Any
 * other index falls back to a default, which for the local media order is null.
 */
package com.telrilio.y_v_player.app;

import android.content.Context;
import android.util.Log;

import com.telrilio.y_v_player.activity.BaseActivity;

public class MySettings {

	public static final int ITEMS_COUNT = 25;
	public static String getSortOrderYoutube(Context ctx){
		int mOrder = BaseActivity.sSortOrder;
		Log.i("getSortOrderYoutube()", mOrder+"");
		String order = "relevance";
		switch (mOrder) {
	    case 0: order = "relevance"; break;
	    case 1: order = "viewCount"; break;
	    case 2: order = "rating"; break;
	    case 3: order = "date"; break;
		}
		return order;
	}
	/**
	 * Index 0 gives "relevant", but an index outside 0 to 3 falls back to "relevance".
	 */
	public static String getSortOrderVimeo(Context ctx){
		int mOrder = BaseActivity.sSortOrder;
		Log.i("getSortOrderVimeo()", mOrder+"");
		String order = "relevance";
		switch (mOrder) {
	    case 0: order = "relevant"; break;
	    case 1: order = "plays"; break;
	    case 2: order = "likes"; break;
	    case 3: order = "date"; break;
		}
		return order;
	}
	/**
	 * For example, index 2 gives "trending" and index 3 gives "old". Any other index outside 0 to
	 * 3 yields "relevance".
	 */
	public static String getSortOrderDM(Context ctx){
		int mOrder = BaseActivity.sSortOrder;
		Log.i("getSortOrderVimeo()", mOrder+"");
		String order = "relevance";
		
		switch (mOrder) {
	    case 0: order = "relevance"; break;
 	    case 1: order = "visited"; break;
	    case 2: order = "trending"; break;
	    case 3: order = "old"; break;
		}
		return order;
	}
	/**
	 * Only index 3 produces an ordering clause, "date_added DESC". Every other index returns null,
	 * meaning no explicit order.
	 */
	public static String getSortOrderMedia(Context ctx){
		int mOrder = BaseActivity.sSortOrder;
		Log.i("getSortOrderMedia()", mOrder+"");
		String order = null;
		switch (mOrder) {
	    case 3: order = "date_added DESC"; break;
		}
		return order;
	}

}
