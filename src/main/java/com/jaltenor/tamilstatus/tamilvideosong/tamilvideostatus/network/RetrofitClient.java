package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.network;

import a.x;

import c.m;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.SplashActivity;

public class RetrofitClient {
	private static m instance = null;

	public static m getClient() {
		// Built on first call and then reused, so SplashActivity.baseUrl is read once and later
		// changes are ignored.
		if (instance == null) {
			instance = new m.a_2()
					.a(RetrofitClient.buildHttpClient())
					.a(c.a.a.a_2.a())
					.a(SplashActivity.baseUrl)
					.a();
		}

		return instance;
	}

	// client that logs request and response bodies
	private static x buildHttpClient() {
		return new x.a_2()
				.a(new a.b.a_2()
						.a(a.b.a_2.a_3.BODY))
				.a();

	}
}
