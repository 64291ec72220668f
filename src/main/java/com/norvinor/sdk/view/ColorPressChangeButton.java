/*
 * A Button that tints its own background with a translucent black overlay while pressed and
 * removes the tint otherwise, re-checked on every drawable state change.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下时背景变深的按钮（背景、文字颜色由布局给出）
 */
public class ColorPressChangeButton extends Button {
    private static final int PRESS_COLOR = Color.parseColor("#33000000");

    public ColorPressChangeButton(Context context) {
        super(context);
    }

    public ColorPressChangeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        // Without a background there is nothing to tint.
        if (background == null) {
            return;
        }
        if (isPressed()) {
            // mutate gives this view its own drawable state, so the filter does not tint other
            // views sharing the same background resource.
            background.mutate().setColorFilter(PRESS_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            background.mutate().clearColorFilter();
        }
    }
}
