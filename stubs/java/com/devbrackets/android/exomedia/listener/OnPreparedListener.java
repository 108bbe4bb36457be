/*
 * Stand-in for ExoMedia, which is not served: its VideoView hands playback on to Android's own
 * android.widget.VideoView, and its listeners hear Android's prepared, error and completion events.
 */
package com.devbrackets.android.exomedia.listener;

/**
 * Told when the video is prepared.
 */
public interface OnPreparedListener {
    void onPrepared();
}
