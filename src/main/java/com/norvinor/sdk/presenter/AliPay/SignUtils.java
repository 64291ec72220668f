/*
 * Tells whether the Alipay app is installed: its version code from NormalUtil must exceed zero.
 */
package com.norvinor.sdk.presenter.AliPay;

import android.content.Context;

import com.norvinor.sdk.presenter.NormalUtil;

public class SignUtils {

    /**
     * 是否安装了支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {
        return NormalUtil.getInstalledVersionCode(context, "com.eg.android.AlipayGphone") > 0;
    }
}
