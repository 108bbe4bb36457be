/*
 * Stand-in for ExoMedia, which is not served: its VideoView hands playback on to Android's own
 * android.widget.VideoView, and its listeners hear Android's prepared, error and completion events.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.a.b_2;
import com.devbrackets.android.exomedia.a.c_2;
import com.devbrackets.android.exomedia.a.d;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // stops the current video before a new one is set
    public void c() {
        stopPlayback();
    }

    public boolean d() {
        return isPlaying();
    }

    public void e() {
        start();
    }

    public void f() {
        pause();
    }

    public void a(long milliseconds) {
        seekTo((int) milliseconds);
    }

    /**
     * Android's VideoView always measures by the video's aspect ratio.
     */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    /**
     * Android's VideoView always fits the video in its centre.
     */
    public void setScaleType(com.devbrackets.android.exomedia.core.video.a.b_2 scaleType) {
    }

    public void setOnPreparedListener(final d listener) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                listener.a();
            }
        });
    }

    public void setOnErrorListener(final c_2 listener) {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return listener.a(new Exception("Video error " + what + ", " + extra));
            }
        });
    }

    public void setOnCompletionListener(final b_2 listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.a();
            }
        });
    }
}
