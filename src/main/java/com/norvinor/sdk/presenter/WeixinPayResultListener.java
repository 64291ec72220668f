/*
 * Receives the outcome of a WeChat payment for the owning WeixinPayOnClickListener. Each callback
 * clears the presenter's shared isPaying flag and closes its alert dialog if showing, then passes
 * the result on. Success goes through presenter.sendMessage and is followed by a role report built
 * from the owner's roleUserInfo; failure and warning call the game's listener directly.
 */
package com.norvinor.sdk.presenter;

import com.norvinor.sdk.httplister.PayListener;

class WeixinPayResultListener implements PayListener {
    final WeixinPayOnClickListener owner;

    WeixinPayResultListener(WeixinPayOnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void PaySuccess(String payResult) {
        owner.presenter.isPaying = false;
        if (owner.presenter.alertDialog != null && owner.presenter.alertDialog.isShowing()) {
            owner.presenter.alertDialog.dismiss();
        }
        // The role report below runs even when payListener is null, so owner.roleUserInfo must be
        // non-null.
        if (owner.payListener != null)
            owner.presenter.sendMessage(owner.payListener, payResult, null, null);
        LoginPresenter.getInstance().reportRoleInfo(AliPayPresenter.mContext, owner.roleUserInfo.getRoleId(),
                owner.roleUserInfo.getRoleName(), owner.roleUserInfo.getRoleCreateTime(),
                owner.roleUserInfo.getRoleGender(), owner.roleUserInfo.getRoleLevel(), owner.roleUserInfo.getServerId(), owner.roleUserInfo.getServerName(),
                owner.roleUserInfo.getCoin(), owner.roleUserInfo.getGems(), owner.roleUserInfo.getCurrency(), owner.roleUserInfo.getVipLevel());
    }

    @Override
    public void PayFailure(String payResult) {
        owner.presenter.isPaying = false;
        if (owner.presenter.alertDialog != null && owner.presenter.alertDialog.isShowing()) {
            owner.presenter.alertDialog.dismiss();
        }
        if (owner.payListener != null)
            owner.payListener.PayFailure(payResult);
    }

    @Override
    public void PayWarning(String payResult) {
        owner.presenter.isPaying = false;
        if (owner.presenter.alertDialog != null && owner.presenter.alertDialog.isShowing()) {
            owner.presenter.alertDialog.dismiss();
        }
        if (owner.payListener != null)
            owner.payListener.PayWarning(payResult);
    }
}
