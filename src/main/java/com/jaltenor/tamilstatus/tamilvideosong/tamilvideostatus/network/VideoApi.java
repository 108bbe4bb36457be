package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network;

import c.b.f;
import c.b.t;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.PopularResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.SearchResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.TrendingResponse;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.VideoListResponse;

/**
 * Each endpoint returns its own response class, so changing a path means checking that class.
 * Every call takes a currentpage value; searchVideos also takes search.
 */
public interface VideoApi {

	@f(a = "tamilvideos.php?")
	c.b_2<VideoListResponse> fetchVideos(@t(a = "currentpage") int currentPage);

	@f(a = "searchtamil.php?")
	c.b_2<SearchResponse> searchVideos(@t(a = "search") String search, @t(a = "currentpage") int currentPage);

	@f(a = "vi-popular.php?")
	c.b_2<PopularResponse> fetchPopularVideos(@t(a = "currentpage") int currentPage);

	@f(a = "trendingtamilvideo.php?")
	c.b_2<TrendingResponse> fetchTrendingVideos(@t(a = "currentpage") int currentPage);
}
