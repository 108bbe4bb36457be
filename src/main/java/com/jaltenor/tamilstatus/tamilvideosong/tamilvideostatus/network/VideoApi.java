/*
 * Declares the server's GET endpoints relative to the client's base URL, and each one sends the
 * page number as currentpage. Each returns a Call whose JSON body Gson maps into the matching
 * response class from the response package.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.PopularResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.SearchResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.TrendingResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoListResponse;

public interface VideoApi {

	@GET("tamilvideos.php?")
	Call<VideoListResponse> fetchVideos(@Query("currentpage") int currentPage);

	@GET("searchtamil.php?")
	Call<SearchResponse> searchVideos(@Query("search") String search, @Query("currentpage") int currentPage);

	@GET("vi-popular.php?")
	Call<PopularResponse> fetchPopularVideos(@Query("currentpage") int currentPage);

	@GET("trendingtamilvideo.php?")
	Call<TrendingResponse> fetchTrendingVideos(@Query("currentpage") int currentPage);
}
