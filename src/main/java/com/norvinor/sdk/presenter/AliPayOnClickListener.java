/*
 * Handles a tap on the Alipay payment option. It ignores the tap while the shared presenter
 * already has a payment in flight. When the amount-limit flag is on, it first checks the payable
 * amount against that limit and stops with a reminder dialog if the check returns a message.
 * Otherwise it marks the presenter as paying and calls presenter.aiwu_alipay with a wrapping
 * listener. That listener clears the flag, closes the presenter's alert dialog and forwards the
 * result to the game's listener. If Alipay is not installed, the state is rolled back and a
 * download prompt is shown.
 */
package com.norvinor.sdk.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.presenter.AliPay.SignUtils;

//支付宝支付
class AliPayOnClickListener implements View.OnClickListener {
    /**
     * Order data captured when the listener is built; money is in yuan, while the voucher amount
     * read from presenter.selectVoucherEntity is in cents.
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


    AliPayOnClickListener(AliPayPresenter presenter, double money,
                                 PayListener payListener, RoleUserInfo roleUserInfo, String cpOrderId,
                                 String productName, String productId, String ext1, String ext2) {
        this.presenter = presenter;
        this.money = money;
        this.payListener = payListener;
        this.roleUserInfo =  roleUserInfo;
        this.cpOrderId = cpOrderId;
        this.productName = productName;
        this.productId = productId;
        this.ext1 = ext1;
        this.ext2 = ext2;
    }

    @Override
    public void onClick(View v) {
        // presenter.isPaying is shared with the other pay listeners, so a second tap on any
        // channel while a request is pending does nothing.
        if (presenter.isPaying) {
            return;
        }
        // The limit check only runs when ShareManager.getIsCeil is true; the four branches differ
        // only in how the amount to check is derived from the voucher and the discount percent.
        if (ShareManager.getIsCeil(AliPayPresenter.mContext)) {
            if (presenter.selectVoucherEntity != null) {
                if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
                    // Voucher cents are converted to yuan before subtracting, then the discount
                    // percent is applied, e.g. money 30.0, voucher 500, percent 80 gives (30 - 5)
                    // * 80 / 100 = 20.0.
                    double preMoney = (money-presenter.selectVoucherEntity.getMoney()/100.0)*ShareManager.getDiscountPercent(AliPayPresenter.mContext)/100;
                    // A non-empty message means the amount breaks the limit; the dialog only
                    // dismisses itself and the method returns before any payment state is touched.
                    String msg = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, preMoney);
                    if (!NormalUtil.isEmpty(msg)) {
                        NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒",
                                msg, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null, null, true, true, null, null);
                        return;
                    }
                } else {
                    // With a voucher and no discount percent, e.g. 30.0 - 500 / 100.0 = 25.0 is
                    // checked.
                    double preMoney = money-presenter.selectVoucherEntity.getMoney()/100.0;
                    String msg = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, preMoney);
                    if (!NormalUtil.isEmpty(msg)) {
                        NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒",
                                msg, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null, null, true, true, null, null);
                        return;
                    }
                }
            } else {
                if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
                    // No voucher but a discount percent, e.g. 30.0 * 80 / 100 = 24.0 is checked.
                    double preMoney = money*ShareManager.getDiscountPercent(AliPayPresenter.mContext)/100;
                    String msg = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, preMoney);
                    if (!NormalUtil.isEmpty(msg)) {
                        NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒",
                                msg, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null, null, true, true, null, null);
                        return;
                    }
                } else {
                    // Neither voucher nor discount percent, so the raw amount is checked.
                    String msg = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, money);
                    if (!NormalUtil.isEmpty(msg)) {
                        NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒",
                                msg, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null, null, true, true, null, null);
                        return;
                    }
                }
            }
        }

        presenter.splashPresenter.hiddenLoading(false);
        // The flag is set before the asynchronous call, so taps arriving before a callback return
        // early at the guard above.
        presenter.isPaying = true;
        if (SignUtils.checkAliPayInstalled(AliPayPresenter.mContext)) {
            // The wrapper resets isPaying in each of its three callbacks, so whichever result
            // arrives unblocks later taps. The undiscounted money and the selected voucher are
            // passed along with the "alipay" channel name. roleUserInfo is dereferenced both here
            // and on success, so it must be non-null.
            presenter.aiwu_alipay(new PayListener() {

                @Override
                public void PaySuccess(String payResult) {
                    presenter.isPaying = false;
                    if (presenter.alertDialog != null && presenter.alertDialog.isShowing()) {
                        presenter.alertDialog.dismiss();
                    }
                    // Success is delivered through presenter.sendMessage, while failure and
                    // warning call the game's listener directly.
                    if (payListener != null)
                        presenter.sendMessage(payListener, payResult, null, null);
                    // Role details are reported after every success, even when no payListener was
                    // given.
                    LoginPresenter.getInstance().reportRoleInfo(AliPayPresenter.mContext, roleUserInfo.getRoleId(), roleUserInfo.getRoleName(), roleUserInfo.getRoleCreateTime(),
                            roleUserInfo.getRoleGender(), roleUserInfo.getRoleLevel(), roleUserInfo.getServerId(), roleUserInfo.getServerName(),
                            roleUserInfo.getCoin(), roleUserInfo.getGems(), roleUserInfo.getCurrency(), roleUserInfo.getVipLevel());
                }

                @Override
                public void PayFailure(String payResult) {
                    presenter.isPaying = false;
                    if (presenter.alertDialog != null && presenter.alertDialog.isShowing()) {
                        presenter.alertDialog.dismiss();
                    }
                    if (payListener != null)
                        payListener.PayFailure(payResult);
                }

                @Override
                public void PayWarning(String payResult) {
                    presenter.isPaying = false;
                    if (presenter.alertDialog != null && presenter.alertDialog.isShowing()) {
                        presenter.alertDialog.dismiss();
                    }
                    if (payListener != null)
                        payListener.PayWarning(payResult);

                }
            }, money, cpOrderId, productName, productId, ext1, ext2, roleUserInfo.getRoleId(),
                    roleUserInfo.getRoleName(), roleUserInfo.getServerId(), roleUserInfo.getServerName(), "alipay", 0,
                    presenter.selectVoucherEntity
            );
        } else {
            // Undoes the paying flag and calls hiddenLoading(true), the counterpart of the earlier
            // hiddenLoading(false), so the user can pick a channel again.
            presenter.isPaying = false;
            presenter.splashPresenter.hiddenLoading(true);
            NormalUtil.showCustomDialog(AliPayPresenter.mContext, "下载提醒",
                    "您的手机未安装支付宝，请前往下载地址下载最新版支付宝",
                    "前往下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Opens the Alipay download page in whatever app handles ACTION_VIEW
                            // for that URI.
                            Uri uri = Uri.parse("https://mobile.alipay.com/index.htm");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            AliPayPresenter.mContext.startActivity(intent);
                        }
                    }, "取消支付", null, true, true, null, null);
        }
    }
}
