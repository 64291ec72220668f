/*
 * A TextView that draws a rounded rectangle outline over its own bounds after the text, with a 3
 * dp corner radius and a stroke at least 1 px wide.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvinor.sdk.presenter.NormalUtil;

/**
 * 带圆角边框的文字（如发送验证码按钮）
 */
public class BorderTextView extends TextView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF borderRect = new RectF();
    private final float radius;

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = NormalUtil.dip2px(context, 3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1, NormalUtil.dip2px(context, 1)));
        // The outline starts in the text colour at construction; later text colour changes do not
        // reach it, only setBorderColor does.
        borderPaint.setColor(getCurrentTextColor());
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = borderPaint.getStrokeWidth() / 2;
        // The canvas is offset by the scroll position, so adding getScrollX and getScrollY keeps
        // the outline on the view's edges; insetting by half the stroke keeps the whole line
        // inside the view.
        borderRect.set(getScrollX() + half, getScrollY() + half,
                getScrollX() + getWidth() - half, getScrollY() + getHeight() - half);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }
}
