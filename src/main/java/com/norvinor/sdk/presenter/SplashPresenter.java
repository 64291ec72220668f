/*
 * Shows and hides a full-window loading dialog, with a spinning tinted image, over an Activity.
 * hiddenLoading is the single entry point: it moves to the UI thread and calls showLoading or
 * dismissLoading, which share mLoadingView and loadingImage. initSplash ties hiding to a root view
 * being detached, so the overlay goes away with the screen it covers.
 */
package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.sdk.util.resource.ResourceUtil;

/**
 * 对话框上的加载中遮罩（与LoginPresenter.showLoadingView相同的样式）
 * hiddenLoading可以在任意线程调用
 */
public class SplashPresenter {

    /**
     * This Activity hosts the dialog and provides the UI thread. If it is null, hiddenLoading does
     * nothing.
     */
    private final Activity mContext;

    /**
     * Non-null only between showLoading and dismissLoading.
     */
    private Dialog mLoadingView;

    private ImageView loadingImage;

    public SplashPresenter(Activity activity) {
        this.mContext = activity;
    }

    /**
     * 绑定遮罩所在的对话框界面，界面关闭时遮罩随之关闭
     */
    public void initSplash(View root) {
        if (root != null) {
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Fires when the root leaves its window, for example when its dialog closes.
                    hiddenLoading(true);
                }
            });
        }
    }

    /**
     * @param hide false显示加载中，true隐藏
     */
    public void hiddenLoading(final boolean hide) {
        if (mContext == null) {
            return;
        }
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so callers on any thread are handled the same way.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hide) {
                    dismissLoading();
                } else {
                    showLoading();
                }
            }
        });
    }

    private void showLoading() {
        // Avoids adding a dialog window to an activity that is closing.
        if (mContext.isFinishing()) {
            return;
        }
        // Repeated show requests keep the single dialog already on screen.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            return;
        }
        mLoadingView = new Dialog(mContext);
        mLoadingView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingView.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_loading_dialog"), null);

        LinearLayout layout = (LinearLayout) dialogView.findViewById(ResourceUtil.getId(mContext, "dialog_view"));
        loadingImage = (ImageView) dialogView.findViewById(ResourceUtil.getId(mContext, "img"));
        TextView info = (TextView) dialogView.findViewById(ResourceUtil.getId(mContext, "loading_info"));
        // The text line is hidden, so only the spinner is shown.
        info.setVisibility(View.GONE);

        Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, ResourceUtil.getAnimId(mContext, "aiwu_sdk_loading_anim"));
        loadingImage.startAnimation(loadingAnimation);
        // getColorId returns a resource id, which getColor resolves to the actual color value for
        // the tint.
        loadingImage.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "aiwu_sdk_blue_normal")));

        Window window = mLoadingView.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The view found under id "dialog_view" becomes the content, stretched to fill the dialog
        // window.
        mLoadingView.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingView.show();
    }

    private void dismissLoading() {
        if (loadingImage != null) {
            // The animation is stopped before dismissing so the image does not keep animating.
            loadingImage.clearAnimation();
        }
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
        // Reset even if the dialog was not showing, so the next show builds a fresh dialog.
        mLoadingView = null;
    }
}
