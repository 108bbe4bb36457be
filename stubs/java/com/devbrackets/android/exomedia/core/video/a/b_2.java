/*
 * Stand-in for ExoMedia, which is not served: its VideoView hands playback on to Android's own
 * android.widget.VideoView, and its listeners hear Android's prepared, error and completion events.
 */
package com.devbrackets.android.exomedia.core.video.a;

/**
 * How the video is scaled in its view.
 */
public enum b_2 {
    FIT_CENTER
}
