/*
 * A CheckBox that adds its own listener type. The setOnCheckedChangeListener overload wraps that
 * listener in a CompoundButton one, so each checked change reaches the caller with the box typed
 * as a SmoothCheckBox.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The selection box of a downloaded video's row; its listener is told of every change.
 */
public class SmoothCheckBox extends CheckBox {

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overload doesn't override the CompoundButton method, because its parameter is this
     * class's own interface; the call inside goes to the CompoundButton version, because the
     * anonymous class implements that interface.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Passes SmoothCheckBox.this, the same object as button, so the listener gets the
                // subclass type without a cast.
                listener.onCheckedChanged(SmoothCheckBox.this, isChecked);
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
