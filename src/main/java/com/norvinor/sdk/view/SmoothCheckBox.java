/*
 * Draws a round toggle: a grey outlined circle when unchecked, and a blue filled disc with a white
 * tick when checked. Clicks go through performClick into setChecked. setChecked acts only on a
 * real change: it redraws and then notifies the single listener. The view measures to 18dp per
 * side unless the parent's spec says otherwise.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.norvinor.sdk.presenter.NormalUtil;

/**
 * 圆形勾选框（同意用户协议），点击切换选中状态
 */
public class SmoothCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private boolean checked = false;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#1872e6"));
        strokePaint.setStyle(Paint.Style.STROKE);
        // Math.max keeps the outline at least 1 px wide even if dip2px returns 0.
        strokePaint.setStrokeWidth(Math.max(1, NormalUtil.dip2px(context, 1)));
        strokePaint.setColor(Color.parseColor("#DFDFDF"));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(Math.max(1, NormalUtil.dip2px(context, 2)));
        tickPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Setting the current value again neither redraws nor calls the listener.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            // The listener also fires for calls from code, not only for clicks.
            listener.onCheckedChanged(this, checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so click listeners already see the new value.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = NormalUtil.dip2px(getContext(), 18);
        // With an EXACTLY spec the spec size is used, AT_MOST takes the smaller of 18dp and the
        // spec, and UNSPECIFIED takes 18dp.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by the full stroke width so the outline stays inside the view; for
        // example, a 54 px view with a 3 px stroke gives r = 24.
        float r = size / 2f - strokePaint.getStrokeWidth();
        if (checked) {
            canvas.drawCircle(cx, cy, r, fillPaint);
            // The path is reused on every draw, so it must be cleared first or the ticks would
            // pile up.
            tickPath.reset();
            // The tick points scale with r; for r = 24 they sit at (-12, 0), (-2.4, 9.6) and (12,
            // -8.4) from the centre.
            tickPath.moveTo(cx - r * 0.5f, cy);
            tickPath.lineTo(cx - r * 0.1f, cy + r * 0.4f);
            tickPath.lineTo(cx + r * 0.5f, cy - r * 0.35f);
            canvas.drawPath(tickPath, tickPaint);
        } else {
            canvas.drawCircle(cx, cy, r, strokePaint);
        }
    }
}
