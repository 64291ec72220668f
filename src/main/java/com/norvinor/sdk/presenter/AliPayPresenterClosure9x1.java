package com.norvinor.sdk.presenter;

import android.content.DialogInterface;

class AliPayPresenterClosure9x1 implements DialogInterface.OnClickListener {
    final WeixinPayOnClickListener owner;

    AliPayPresenterClosure9x1(WeixinPayOnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
