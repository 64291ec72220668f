/*
 * Builds a two-layer LayerDrawable and installs it as the view's background. The lower layer is a
 * rounded rect in the shadow colour, and the upper layer is the background rounded rect with the
 * same corner radius. The shadow is a flat solid colour, not a blur, and shows only where its
 * inset bounds stick out past the background layer. setShadow and apply pass their arguments
 * through unchanged.
 */
package com.norvinor.sdk.view.shadow;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * 给 View 设置圆角背景和其下偏移的阴影（setShadow / apply 为同一操作的别名）
 */
public class ShadowDrawableHelper {

    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        // A null view is ignored without any error.
        if (view == null) {
            return;
        }
        GradientDrawable shadow = new GradientDrawable();
        shadow.setCornerRadius(shapeRadius);
        shadow.setColor(shadowColor);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(shapeRadius);
        background.setColor(bgColor);

        // Layer 0 is drawn first, so the shadow sits behind the background.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{shadow, background});
        //阴影区域：四周留出 shadowRadius，再按偏移量挪动
        drawable.setLayerInset(0, Math.max(0, shadowRadius + offsetX), Math.max(0, shadowRadius + offsetY),
                Math.max(0, shadowRadius - offsetX), Math.max(0, shadowRadius - offsetY));
        // Example: with shadowRadius 10, offsetX 0 and offsetY 4, the shadow insets are 10, 14,
        // 10, 6, so 4 px of shadow shows below the background's bottom edge. The Math.max clamp
        // stops an inset going negative when an offset exceeds shadowRadius.
        drawable.setLayerInset(1, shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        view.setBackground(drawable);
    }

    public static void setShadow(View view, int bgColor, int shapeRadius, int shadowColor,
                                 int shadowRadius, int offsetX, int offsetY) {
        setShadowDrawable(view, bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
    }

    public static void apply(View view, int bgColor, int shapeRadius, int shadowColor,
                             int shadowRadius, int offsetX, int offsetY) {
        setShadowDrawable(view, bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
    }
}
