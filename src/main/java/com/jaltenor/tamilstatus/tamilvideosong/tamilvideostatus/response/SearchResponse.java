/*
 * Gson target for the search reply, holding the total record and page counts plus the VideoItem
 * results under "Data".
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResponse {

	@Expose
	@SerializedName("Total Records")
	private Integer totalRecords;

	/**
	 * Because this is an Integer, it is null when the reply lacks "Total Pages", so a caller that
	 * unboxes it must check first.
	 */
	@Expose
	@SerializedName("Total Pages")
	private Integer totalPages;


	public List<VideoItem> getData() {
		return data;
	}

	/**
	 * Defaults to an empty list when "Data" is missing from the reply.
	 */
	@Expose
	@SerializedName("Data")
	private List<VideoItem> data = new ArrayList<>();

	public Integer getTotalRecords() {
		return totalRecords;
	}

	public Integer getTotalPages(){
		return totalPages;
	}
}
