/*
 * Process-wide holder for the single pending PayListener: the payment page reads it through
 * getPayListener, and clearPayState drops it and also calls AliPayPresenter's resetPaying.
 */
package com.norvinor.sdk;

import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.presenter.AliPayPresenter;

/**
 * 在打开支付页面(WebViewActivity)期间保存支付回调
 */
public class SdkManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SdkManager instance;

    private PayListener payListener;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    /**
     * 支付结束（成功、失败或返回）后清除回调，允许再次发起支付
     */
    public void clearPayState() {
        payListener = null;
        AliPayPresenter.getInstance().resetPaying();
    }
}
