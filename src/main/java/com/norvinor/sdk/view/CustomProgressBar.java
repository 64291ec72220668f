/*
 * A View that draws a grey rounded track and a blue rounded fill whose width is progress divided
 * by max. Both shapes are pill-shaped because the radius is half the height.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norvinor.sdk.presenter.NormalUtil;

/**
 * 圆角横向进度条（礼包剩余比例）
 */
public class CustomProgressBar extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress = 0;
    private int max = 100;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#1872e6"));
    }

    public void setProgress(int progress, int max) {
        // A max of zero or less becomes 1 to avoid dividing by zero, and progress is clamped to
        // 0..max: setProgress(150, 100) draws full, and setProgress(-5, 100) draws only the track.
        this.max = max > 0 ? max : 1;
        this.progress = Math.max(0, Math.min(progress, this.max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without constraints the bar measures 100 dp by 6 dp; resolveSize honours exact or
        // at-most sizes from the parent.
        int width = resolveSize(NormalUtil.dip2px(getContext(), 100), widthMeasureSpec);
        int height = resolveSize(NormalUtil.dip2px(getContext(), 6), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backPaint);
        // At 0 progress the fill is skipped entirely.
        if (progress > 0) {
            // Progress 30 of max 120 on a 200 px wide bar gives a 50 px fill.
            rect.set(0, 0, getWidth() * (float) progress / max, getHeight());
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
