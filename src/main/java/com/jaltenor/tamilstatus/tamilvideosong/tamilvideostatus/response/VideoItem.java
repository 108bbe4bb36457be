/*
 * One search result, mapping "videoThumb" and "valbumImage" to strings, and Serializable for Java
 * serialization.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoItem implements Serializable {

	@Expose
	@SerializedName("videoThumb")
	private String videoThumb;

	/**
	 * The Java field name differs from its JSON key, so only the annotation ties them, and it must
	 * match the server's key exactly.
	 */
	@Expose
	@SerializedName("valbumImage")
	private String albumImage;

	public String getVideoThumb() {
		return videoThumb;
	}

	public String getAlbumImage(){
		return albumImage;
	}
}
