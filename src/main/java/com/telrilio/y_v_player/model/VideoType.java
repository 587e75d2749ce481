/*
 * The three video sources: YouTube, Vimeo and media on the device.
 */
package com.telrilio.y_v_player.model;

public enum VideoType {
	YOUTUBE, VIMEO, MEDIA
}
