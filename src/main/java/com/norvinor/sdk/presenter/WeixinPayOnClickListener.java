/*
 * Click handler for the Weixin pay button, built with one order's data. A click is ignored while
 * the AliPayPresenter is already paying. When the ceiling check is on, it estimates the amount
 * actually paid after the selected voucher and any discount, and lets NormalUtil.isMoneyCeil stop
 * the payment by showing a dialog. Otherwise it shows loading, marks the presenter as paying and
 * starts the Weixin pay request, or offers a download dialog when the Weixin client is not
 * installed.
 */
package com.norvinor.sdk.presenter;

import android.view.View;

import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.RoleUserInfo;

//微信支付
class WeixinPayOnClickListener implements View.OnClickListener {
    /**
     * isPaying, selectVoucherEntity and splashPresenter are read from the presenter at click time,
     * so a voucher chosen after this listener was created is still used.
     */
    final AliPayPresenter presenter;
    final double money;
    final PayListener payListener;
    final RoleUserInfo roleUserInfo;
    final String cpOrderId;
    final String productName;
    final String productId;
    final String ext1;
    final String ext2;


    WeixinPayOnClickListener(AliPayPresenter presenter, double money,
                             PayListener payListener, RoleUserInfo roleUserInfo, String cpOrderId,
                             String productName, String productId, String ext1, String ext2) {
        this.presenter = presenter;
        this.money = money;
        this.payListener = payListener;
        this.roleUserInfo = roleUserInfo;
        this.cpOrderId = cpOrderId;
        this.productName = productName;
        this.productId = productId;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }

    @Override
    public void onClick(View v) {
        // Stops a second tap from starting a parallel payment.
        if (presenter.isPaying) {
            return;
        }
        // Defaults to true, so the check runs unless it has been turned off explicitly.
        if (ShareManager.getIsCeil(AliPayPresenter.mContext)) {
            if (presenter.selectVoucherEntity != null) {
                if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
                    // Voucher Money is in cents. For example, money 100 with a voucher of 1000 and
                    // a percent of 80 gives (100 - 10) * 80 / 100 = 72.0 yuan.
                    double preMoney = (money-presenter.selectVoucherEntity.getMoney()/100.0)*ShareManager.getDiscountPercent(AliPayPresenter.mContext)/100;
                    String msg = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, preMoney);
                    if (!NormalUtil.isEmpty(msg)) {
                        NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒",
                                msg, "确定", new WeixinPayTipOnClickListener(this), null, null, true, true, null, null);
                        return;
                    }
                } else {
                    // Voucher only: 100 - 1000 / 100.0 = 90.0 yuan.
                    double preMoney = money-presenter.selectVoucherEntity.getMoney()/100.0;
                    String msg = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, preMoney);
                    if (!NormalUtil.isEmpty(msg)) {
                        NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒",
                                msg, "确定", new WeixinPayTipOnClickListener(this), null, null, true, true, null, null);
                        return;
                    }
                }
            } else {
                if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
                    // Discount only: money 100 at 80 gives 80.0 yuan.
                    double preMoney = money*ShareManager.getDiscountPercent(AliPayPresenter.mContext)/100;
                    String msg = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, preMoney);
                    if (!NormalUtil.isEmpty(msg)) {
                        NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒",
                                msg, "确定", new WeixinPayTipOnClickListener(this), null, null, true, true, null, null);
                        return;
                    }
                } else {
                    // Neither a voucher nor a discount, so the full amount is checked.
                    String msg = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, money);
                    if (!NormalUtil.isEmpty(msg)) {
                        NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒",
                                msg, "确定", new WeixinPayTipOnClickListener(this), null, null, true, true, null, null);
                        return;
                    }
                }
            }
        }

        // Loading is shown and isPaying set before the install check; the else branch below undoes
        // both.
        presenter.splashPresenter.hiddenLoading(false);
        presenter.isPaying = true;
        // A version code above 0 means the Weixin client is installed.
        if (NormalUtil.getInstalledVersionCode(AliPayPresenter.mContext, "com.tencent.mm") > 0) {
            // The pay type is "weixin" and the selected voucher is passed through; it may be null
            // when none is selected.
            presenter.aiwu_weixinpay(new WeixinPayResultListener(this), money, cpOrderId, productName, productId, ext1, ext2, roleUserInfo.getRoleId(),
                    roleUserInfo.getRoleName(), roleUserInfo.getServerId(), roleUserInfo.getServerName(), "weixin", 0,
                    presenter.selectVoucherEntity
            );
        } else {
            // Clears the paying state so the button works again after the download dialog.
            presenter.isPaying = false;
            presenter.splashPresenter.hiddenLoading(true);
            NormalUtil.showCustomDialog(AliPayPresenter.mContext, "下载提醒",
                    "您的手机未安装微信，请前往下载地址下载最新版微信",
                    "前往下载", new WeixinDownloadOnClickListener(this), "取消支付", null, true, true, null, null);
        }
    }
}
