/*
 * Gson target for the main paged video list, with a total count under "Total Records" and
 * VideoThumbItem items under "Data".
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoListResponse {

	@Expose
	@SerializedName("Total Records")
	private Integer totalRecords;

	/**
	 * Keeps its empty default when "Data" is absent; getData hands back this same list, not a
	 * copy.
	 */
	@Expose
	@SerializedName("Data")
	private List<VideoThumbItem> data = new ArrayList<>();

	public List<VideoThumbItem> getData() {
		return data;
	}

	public Integer getTotalRecords(){
		return totalRecords;
	}
}
