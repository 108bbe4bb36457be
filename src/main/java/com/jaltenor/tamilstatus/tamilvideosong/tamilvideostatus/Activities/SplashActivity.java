/*
 * The launch screen shows no layout: it copies the base_url string resource into a static field
 * that other classes read, starts MainActivity and finishes itself, so back from MainActivity
 * doesn't return here.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;

/**
 * The launcher: takes the video server's address from the base_url setting, then opens
 * MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Every server path in the app is relative to this address.
     */
    public static String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before MainActivity starts, so the field is filled by the time the next screen runs.
        baseUrl = getString(R.string.base_url);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
