/*
 * One entry of the popular list, mapping the JSON keys "Thumbnail" and "Video" to strings. Being
 * Serializable lets it go through Java serialization.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoEntry implements Serializable {

	@Expose
	@SerializedName("Thumbnail")
	private String thumbnail;

	@Expose
	@SerializedName("Video")
	private String video;

	public String getThumbnail() {
		return thumbnail;
	}

	public String getVideo(){
		return video;
	}
}
