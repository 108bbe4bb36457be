/*
 * Stand-in for ExoMedia, which is not served: its VideoView hands playback on to Android's own
 * android.widget.VideoView, and its listeners hear Android's prepared, error and completion events.
 */
package com.devbrackets.android.exomedia.listener;

/**
 * Told when the video has played to its end.
 */
public interface OnCompletionListener {
    void onCompletion();
}
