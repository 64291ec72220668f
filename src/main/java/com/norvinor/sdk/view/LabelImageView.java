/*
 * Draws the image as usual, then paints the content description in white 13 dp text, right-aligned
 * inside the right padding and centred vertically.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvinor.sdk.presenter.NormalUtil;

/**
 * 带文字的图标按钮（如关闭按钮）：图标靠左，右侧用白字写出 contentDescription
 */
public class LabelImageView extends ImageView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(NormalUtil.dip2px(context, 13));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        // With no content description, only the image is drawn.
        if (label == null) {
            return;
        }
        String text = label.toString();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this centres the glyph box: height 40, ascent -12, descent 3
        // gives (40+12-3)/2 = 24.5.
        float baseline = (getHeight() - metrics.ascent - metrics.descent) / 2f;
        // Starts the text one measured width left of the padded right edge, so its end meets that
        // edge.
        canvas.drawText(text, getWidth() - getPaddingRight() - textPaint.measureText(text), baseline, textPaint);
    }
}
