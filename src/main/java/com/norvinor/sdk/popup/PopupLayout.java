/*
 * Wraps a title-less Dialog so it slides up from the bottom edge, spans the full width and either
 * dims what is behind it or not. The constructor fixes the dialog's behaviour, while show, setSize
 * and setBackgroundType each call updateWindow to reapply all window settings, so options can
 * change before or after the popup is visible. The dismiss listener is read only when the dialog
 * closes, so it may be set at any time.
 */
package com.norvinor.sdk.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从屏幕底部弹出的容器（代金券列表），基于 Dialog
 */
public class PopupLayout {

    public interface DismissListener {
        void onDismiss();
    }

    private final Context context;
    private final Dialog dialog;
    /**
     * Optional; a null listener is simply skipped when the dialog closes.
     */
    private DismissListener dismissListener;
    //弹窗高度，px；<= 0 时按内容高度
    private int height = 0;
    //0: 背后变暗；其他: 背后不变暗
    private int backgroundType = 0;

    private PopupLayout(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // The Dialog reports every kind of closing here, whether dismiss(), the back key or a tap
        // outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public static PopupLayout create(Context context) {
        return new PopupLayout(context);
    }

    public static PopupLayout create(Context context, View contentView) {
        PopupLayout popupLayout = new PopupLayout(context);
        popupLayout.setContentView(contentView);
        return popupLayout;
    }

    public void setContentView(View contentView) {
        dialog.setContentView(contentView);
    }

    public void show() {
        // Window settings are applied again after show, on top of whatever the Dialog set up while
        // showing.
        dialog.show();
        updateWindow();
    }

    public void dismiss() {
        // Calling dismiss on a popup that is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setBackgroundType(int type) {
        backgroundType = type;
        updateWindow();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // Back-key cancelling and tap-outside cancelling follow the same flag.
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * @param size 弹窗高度
     * @param isDp true: size 为 dp；false: size 为 px
     */
    public void setSize(int size, boolean isDp) {
        if (isDp) {
            // Converts dp to px with rounding: 300 dp at density 2.0 gives 600.5, cast to 600.
            size = (int) (size * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        height = size;
        updateWindow();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void updateWindow() {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (backgroundType == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
