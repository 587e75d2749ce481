/*
 * Five kinds of list page: channel, related videos, comments, categories, search.
 */
package com.telrilio.y_v_player.model;

public enum PageType {
	CHANNEL, RELATED_VIDEOS, COMMENTS, CATEGORIES, SEARCH
}
