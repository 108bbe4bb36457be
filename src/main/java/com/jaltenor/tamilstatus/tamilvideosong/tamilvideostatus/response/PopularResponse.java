/*
 * Gson target for the popular-videos reply, with a total count under "Total Records" and a list of
 * VideoEntry items under "Data".
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PopularResponse {

	@Expose
	@SerializedName("Total Records")
	private Integer totalRecords;

	/**
	 * The empty default keeps getData non-null when "Data" is absent, but an explicit JSON null
	 * replaces it with null.
	 */
	@Expose
	@SerializedName("Data")
	private List<VideoEntry> data = new ArrayList<>();

	public List<VideoEntry> getData() {
		return data;
	}

	public Integer getTotalRecords(){
		return totalRecords;
	}
}
