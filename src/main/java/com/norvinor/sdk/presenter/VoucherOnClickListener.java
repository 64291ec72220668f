/*
 * Handles a tap on the voucher row by opening a non-cancelable popup built from the voucher list,
 * passing the order amount in cents. When the popup is dismissed, it reads
 * presenter.selectVoucherEntity to decide whether a voucher applies. It then recomputes the
 * original and payable price labels from the voucher amount and ShareManager's discount percent.
 * Finally it shows or hides the Alipay, WeChat and aiwupay areas, the separator lines and the tip.
 * The dismiss listener is registered before show().
 */
package com.norvinor.sdk.presenter;

import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.DeviceInfo;
import com.norvinor.sdk.popup.PopupLayout;

import java.util.List;

//选择优惠券
class VoucherOnClickListener implements View.OnClickListener {
    final AliPayPresenter presenter;
    final List voucherList;
    final double money;
    final RelativeLayout voucherHintView;
    final TextView voucherMoneyView;
    final TextView originalPriceView;
    final TextView allMoneyView;
    final RelativeLayout aiwupayArea;
    final TextView aixinPayTip;
    final View line1;
    final View line2;
    final RelativeLayout alipayArea;
    final RelativeLayout wxpayArea;


    VoucherOnClickListener(AliPayPresenter presenter, List voucherList,
                                  double money, RelativeLayout voucherHintView,
                                  TextView voucherMoneyView, TextView originalPriceView,
                                  TextView allMoneyView, RelativeLayout aiwupayArea, TextView aixinPayTip,
                                  View line1, View line2, RelativeLayout alipayArea, RelativeLayout wxpayArea) {
        this.presenter = presenter;
        this.voucherList = voucherList;
        this.money = money;
        this.voucherHintView = voucherHintView;
        this.voucherMoneyView = voucherMoneyView;
        this.originalPriceView = originalPriceView;
        this.allMoneyView = allMoneyView;
        this.aiwupayArea = aiwupayArea;
        this.aixinPayTip = aixinPayTip;
        this.line1 = line1;
        this.line2 = line2;
        this.alipayArea = alipayArea;
        this.wxpayArea = wxpayArea;
    }

    @Override
    public void onClick(View v) {
        // Rounding matters because 19.99 * 100 is slightly below 1999 in double arithmetic;
        // Math.round gives 1999, while a bare cast would give 1998.
        presenter.popupLayout = PopupLayout.create(AliPayPresenter.mContext, presenter.getVoucherListDialogView(voucherList, (int) Math.round(money*100)));
        presenter.popupLayout.setCancelable(false);
        // The popup width is the screen size scaled by presenter.screenValue in tenths, e.g.
        // screenValue 8 gives 8/10 of the screen.
        presenter.popupLayout.setSize((DeviceInfo.getScreenSize(AliPayPresenter.mContext) * presenter.screenValue) / 10, false);
        presenter.popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
                // A voucher whose id is -1 is handled like no selection and falls into the
                // no-voucher branch below.
                if (presenter.selectVoucherEntity != null && presenter.selectVoucherEntity.getId() != -1) {
                    voucherHintView.setVisibility(View.GONE);
                    voucherMoneyView.setVisibility(View.VISIBLE);
                    voucherMoneyView.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>"+presenter.selectVoucherEntity.getVoucherMoneyString()+"</big></font>"));
                    double newprice;
                    if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
                        // Original price means after the voucher but before the discount: money
                        // 30.0 and voucher 500 cents give (3000 - 500) / 100.0 = 25.00.
                        String originalStr = String.format("%.2f", (money*100-presenter.selectVoucherEntity.getMoney())/100.0);
                        originalPriceView.setText(Html.fromHtml("<font>￥</font><font><big>"+originalStr+"</big></font>"));
                        // newprice stays in cents, e.g. 2500 * 80 / 100.0 = 2000.0, shown as 20.00
                        // after dividing by 100.
                        newprice = (money*100-presenter.selectVoucherEntity.getMoney()) * ShareManager.getDiscountPercent(AliPayPresenter.mContext) / 100.0;
                        String allStr = String.format("%.2f", newprice / 100);
                        allMoneyView.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>"+allStr+"</big></font>"));
                    } else {
                        originalPriceView.setVisibility(View.GONE);
                        // Without a discount percent only the payable total is shown, e.g. 3000 -
                        // 500 = 2500 cents, shown as 25.00.
                        newprice = money*100-presenter.selectVoucherEntity.getMoney();
                        String allStr = String.format("%.2f", newprice / 100);
                        allMoneyView.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>"+allStr+"</big></font>"));
                    }
                    // When the voucher covers the whole amount, e.g. money 5.0 and voucher 500,
                    // only the aiwupay area remains and the Alipay and WeChat areas are hidden.
                    if (newprice == 0) {
                        aiwupayArea.setVisibility(View.VISIBLE);
                        aixinPayTip.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);

                        alipayArea.setVisibility(View.GONE);
                        wxpayArea.setVisibility(View.GONE);
                    } else {
                        // With a voucher and a non-zero price the aiwupay area is hidden in both
                        // cases; the condition only decides whether the tip and the second line
                        // appear.
                        if (ShareManager.getCanDiscount(AliPayPresenter.mContext) && !ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
                            alipayArea.setVisibility(View.VISIBLE);
                            wxpayArea.setVisibility(View.VISIBLE);

                            aiwupayArea.setVisibility(View.GONE);
                            aixinPayTip.setVisibility(View.GONE);
                            line1.setVisibility(View.VISIBLE);
                            line2.setVisibility(View.GONE);
                        } else {
                            alipayArea.setVisibility(View.VISIBLE);
                            wxpayArea.setVisibility(View.VISIBLE);

                            aiwupayArea.setVisibility(View.GONE);
                            aixinPayTip.setVisibility(View.VISIBLE);
                            aixinPayTip.setText("该游戏不参与爱心活动，且无法使用爱心支付");
                            line1.setVisibility(View.VISIBLE);
                            line2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // With no voucher, the price labels are rebuilt from the raw amount, undoing
                    // any earlier voucher display.
                    voucherHintView.setVisibility(View.VISIBLE);
                    voucherMoneyView.setVisibility(View.GONE);
                    if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
                        String originalStr = String.format("%.2f", money);
                        originalPriceView.setText(Html.fromHtml("<font>￥</font><font><big>"+originalStr+"</big></font>"));
                        String allStr = String.format("%.2f", money * ShareManager.getDiscountPercent(AliPayPresenter.mContext) / 100);
                        allMoneyView.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>"+allStr+"</big></font>"));
                    } else {
                        originalPriceView.setVisibility(View.GONE);
                        // money * 100 / 100 equals money, so this prints the amount to two
                        // decimals, e.g. 12.5 becomes 12.50.
                        String allStr = String.format("%.2f", money * 100 / 100);
                        allMoneyView.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>"+allStr+"</big></font>"));
                    }
                    // Only in the no-voucher case can the aiwupay area be shown alongside Alipay
                    // and WeChat.
                    if (ShareManager.getCanDiscount(AliPayPresenter.mContext) && !ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
                        alipayArea.setVisibility(View.VISIBLE);
                        wxpayArea.setVisibility(View.VISIBLE);
                        aiwupayArea.setVisibility(View.VISIBLE);
                        aixinPayTip.setVisibility(View.GONE);
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                    } else {
                        alipayArea.setVisibility(View.VISIBLE);
                        wxpayArea.setVisibility(View.VISIBLE);
                        aiwupayArea.setVisibility(View.GONE);
                        aixinPayTip.setVisibility(View.VISIBLE);
                        aixinPayTip.setText("该游戏不参与爱心活动，且无法使用爱心支付");
                        line1.setVisibility(View.VISIBLE);
                        line2.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        presenter.popupLayout.show();
    }

}
