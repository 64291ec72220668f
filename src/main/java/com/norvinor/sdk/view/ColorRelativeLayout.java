/*
 * A RelativeLayout whose setColor swaps the whole background for a new solid rounded rectangle
 * with 5 dp corners.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norvinor.sdk.presenter.NormalUtil;

/**
 * 可改变底色的圆角 RelativeLayout（如代金券“领取”按钮）
 */
public class ColorRelativeLayout extends RelativeLayout {

    public ColorRelativeLayout(Context context) {
        super(context);
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        // Each call builds a fresh drawable, so a background set in the layout is replaced, not
        // recoloured.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(NormalUtil.dip2px(getContext(), 5));
        background.setColor(color);
        setBackground(background);
    }
}
