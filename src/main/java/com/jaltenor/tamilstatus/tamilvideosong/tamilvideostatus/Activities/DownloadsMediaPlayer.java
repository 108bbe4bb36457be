/*
 * Plays one local video from its launching intent: the VideoName extra fills the title view, and
 * the Vplay extra is the file path handed to ExoMedia's VideoView.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;

/**
 * Plays a downloaded video: the extra Vplay is its file's path and VideoName its name.
 */
public class DownloadsMediaPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads_media_player);
        TextView nameView = (TextView) findViewById(R.id.tvVideoName);
        nameView.setText(getIntent().getStringExtra("VideoName"));
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // A missing Vplay extra reaches setVideoPath as null, since getStringExtra returns null
        // for absent keys.
        videoView.setVideoPath(getIntent().getStringExtra("Vplay"));
        // Playback is asked for at once, with no user action.
        videoView.start();
    }
}
