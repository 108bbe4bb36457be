/*
 * Creates one shared Retrofit instance on first use and returns the same one on every later call.
 * It pairs an OkHttp client that logs full bodies with a Gson converter that maps JSON replies.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SplashActivity;

public class RetrofitClient {
	private static Retrofit instance = null;

	public static Retrofit getClient() {
		// The base URL is read from SplashActivity.baseUrl only when the instance is first built.
		// It must be set before the first call, and later changes to it are not seen.
		if (instance == null) {
			instance = new Retrofit.Builder()
					.client(RetrofitClient.buildHttpClient())
					.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
					.baseUrl(SplashActivity.baseUrl)
					.build();
		}

		return instance;
	}

	// client that logs request and response bodies
	private static OkHttpClient buildHttpClient() {
		return new OkHttpClient.Builder()
				.addInterceptor(new okhttp3.logging.HttpLoggingInterceptor()
						.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY))
				.build();

	}
}
