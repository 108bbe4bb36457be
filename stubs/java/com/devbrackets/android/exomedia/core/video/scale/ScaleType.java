/*
 * Stand-in for ExoMedia, which is not served: its VideoView hands playback on to Android's own
 * android.widget.VideoView, and its listeners hear Android's prepared, error and completion events.
 */
package com.devbrackets.android.exomedia.core.video.scale;

/**
 * How the video is scaled in its view.
 */
public enum ScaleType {
    FIT_CENTER
}
