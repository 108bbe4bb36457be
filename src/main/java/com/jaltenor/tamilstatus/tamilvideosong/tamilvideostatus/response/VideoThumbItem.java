/*
 * One item of the main video list, reading the JSON keys "videoThumb1" and "valbumSub1Image", and
 * Serializable for Java serialization.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoThumbItem implements Serializable {

	/**
	 * These keys differ from the ones VideoItem uses, so the two classes cannot be swapped for
	 * each other's replies.
	 */
	@Expose
	@SerializedName("videoThumb1")
	private String videoThumb;

	@Expose
	@SerializedName("valbumSub1Image")
	private String albumSubImage;

	public String getVideoThumb() {
		return videoThumb;
	}

	public String getAlbumSubImage(){
		return albumSubImage;
	}
}
