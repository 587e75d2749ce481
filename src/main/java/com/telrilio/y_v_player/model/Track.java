/*
 * A video, channel or comment entry that the list APIs fill, the adapters display, and screens
 * pass to each other as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so a new field must be added at the same place in both. mType holds a
 * VideoType name and decides what getLink returns.
 */
package com.telrilio.y_v_player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Track implements Parcelable {

	private String mId;
	private String mTitle;
	private String mPath;
	private String mType;
	private String mThumbnailURL;
	/**
	 * Duration and counts are held as display strings.
	 */
	private String mDuration;
	private String mPublishedAt;
	private String mChannelId;
	private String mChannelTitle;
	private String mViewsCount;
	private String mLikesCount;
	private String mCommentCount;
	private String mBody;
	/**
	 * Entries start as videos; channel and comment results set this to false.
	 */
	private boolean mIsVideo = true;

	public Track() {
	}

	private Track(Parcel in) {
		mId = in.readString();
		mTitle = in.readString();
		mPath = in.readString();
		mType = in.readString();
		mThumbnailURL = in.readString();
		mDuration = in.readString();
		mPublishedAt = in.readString();
		mChannelId = in.readString();
		mChannelTitle = in.readString();
		mViewsCount = in.readString();
		mLikesCount = in.readString();
		mCommentCount = in.readString();
		mBody = in.readString();
		// The flag travels as an int, with 1 for true.
		mIsVideo = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mId);
		out.writeString(mTitle);
		out.writeString(mPath);
		out.writeString(mType);
		out.writeString(mThumbnailURL);
		out.writeString(mDuration);
		out.writeString(mPublishedAt);
		out.writeString(mChannelId);
		out.writeString(mChannelTitle);
		out.writeString(mViewsCount);
		out.writeString(mLikesCount);
		out.writeString(mCommentCount);
		out.writeString(mBody);
		out.writeInt(mIsVideo ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
		public Track createFromParcel(Parcel in) {
			return new Track(in);
		}

		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	// the page of the video, made from its type and id
	public String getLink() {
		// YouTube and Vimeo entries build their watch page from the id. Any other or null type
		// returns mPath, which may itself be null.
		if (VideoType.YOUTUBE.name().equals(mType)) {
			return "https://www.youtube.com/watch?v=" + mId;
		} else if (VideoType.VIMEO.name().equals(mType)) {
			return "https://vimeo.com/" + mId;
		}
		return mPath;
	}

	/**
	 * Returns the same value as getTitle.
	 */
	public String getName() {
		return mTitle;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getThumbnailURL() {
		return mThumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		mThumbnailURL = thumbnailURL;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String duration) {
		mDuration = duration;
	}

	public String getPublishedAt() {
		return mPublishedAt;
	}

	public void setPublishedAt(String publishedAt) {
		mPublishedAt = publishedAt;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	public String getChannelTitle() {
		return mChannelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		mChannelTitle = channelTitle;
	}

	public String getViewsCount() {
		return mViewsCount;
	}

	public void setViewsCount(String viewsCount) {
		mViewsCount = viewsCount;
	}

	public String getLikesCount() {
		return mLikesCount;
	}

	public void setLikesCount(String likesCount) {
		mLikesCount = likesCount;
	}

	public String getCommentCount() {
		return mCommentCount;
	}

	public void setCommentCount(String commentCount) {
		mCommentCount = commentCount;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public boolean isVideo() {
		return mIsVideo;
	}

	public void setVideo(boolean isVideo) {
		mIsVideo = isVideo;
	}
}
