/*
 * Keeps one floating ball view on a game Activity's content, together with the user-center entry
 * switches passed in through init. attach and init bind the activity and drop a ball left on a
 * previous one. show adds the ball when it is not attached, and remove and release take it off. A
 * click on the ball opens FloatMenuPresenter's menu for the bound activity.
 */
package com.norvinor.sdk.speed;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvinor.sdk.presenter.FloatMenuPresenter;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.util.resource.ResourceUtil;

/**
 * 悬浮球：加在游戏Activity窗口上的一个小View，点击打开用户中心
 */
public class FloatBallManager {

    /**
     * Shared by all callers; created on the first getInstance call.
     */
    private static FloatBallManager _instance;

    private Activity mActivity;
    //悬浮球
    private View ballView;
    //各个入口开关
    private boolean gift, voucher, strategy;
    //加速类型（只保存）
    private int speedUpType;
    //是否有新的通知（角标）
    private boolean hasNewNotice;
    private String voucherHint1 = "", voucherHint2 = "";

    private FloatBallManager() {
    }

    public static FloatBallManager getInstance() {
        if (_instance == null) {
            _instance = new FloatBallManager();
        }
        return _instance;
    }

    /**
     * 指定悬浮球所在的游戏Activity
     */
    public void attach(Activity activity) {
        // The ball lives in the old activity's view tree, so it is removed before switching.
        // Binding the same activity again keeps the existing ball.
        if (activity != mActivity) {
            remove();
        }
        mActivity = activity;
    }

    /**
     * 保存用户中心各入口的开关
     */
    public void init(Activity activity, boolean gift, boolean voucher, boolean strategy, int speedUpType, boolean hasNewNotice, String voucherHint1, String voucherHint2) {
        attach(activity);
        this.gift = gift;
        this.voucher = voucher;
        this.strategy = strategy;
        this.speedUpType = speedUpType;
        this.hasNewNotice = hasNewNotice;
        // A null hint is stored as "", so the getters never return null.
        this.voucherHint1 = voucherHint1 == null ? "" : voucherHint1;
        this.voucherHint2 = voucherHint2 == null ? "" : voucherHint2;
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        // Does nothing before attach, or once the activity is closing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // The ball is inflated again when it was never created or has been detached, for example
        // after remove.
        if (ballView == null || ballView.getParent() == null) {
            ballView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "aiwu_sdk_float_ball"), null);
            ballView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses whichever activity is bound at click time.
                    FloatMenuPresenter.getInstance().showFloatMenu(mActivity);
                }
            });
            int size = NormalUtil.dip2px(mActivity, 48);
            // A 48dp square at the vertical middle of the leading edge; START follows the layout
            // direction.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            mActivity.addContentView(ballView, layoutParams);
        }
        // Reapplies the saved badge state to the ball, which may be newly inflated.
        setHasNewNotice(hasNewNotice);
    }

    /**
     * 移除悬浮球
     */
    public void remove() {
        // Detaches the ball only if it still has a parent.
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        // Clearing the reference makes the next show inflate a new view.
        ballView = null;
    }

    /**
     * 移除悬浮球并释放Activity
     */
    public void release() {
        remove();
        // Dropping the activity makes show do nothing until attach or init is called again.
        mActivity = null;
    }

    /**
     * 新通知角标
     */
    public void setHasNewNotice(boolean hasNewNotice) {
        // The flag is saved even without a ball, so a later show applies it.
        this.hasNewNotice = hasNewNotice;
        if (ballView != null) {
            View badge = ballView.findViewById(ResourceUtil.getId(mActivity, "float_ball_badge"));
            if (badge != null) {
                // If the layout has no badge view, only the flag is stored.
                badge.setVisibility(hasNewNotice ? View.VISIBLE : View.GONE);
            }
        }
    }

    public boolean hasNewNotice() {
        return hasNewNotice;
    }

    public boolean isGift() {
        return gift;
    }

    public boolean isVoucher() {
        return voucher;
    }

    public boolean isStrategy() {
        return strategy;
    }

    public String getVoucherHint1() {
        return voucherHint1;
    }

    public String getVoucherHint2() {
        return voucherHint2;
    }
}
