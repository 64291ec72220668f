/*
 * Only dismisses the dialog it belongs to when its button is pressed.
 */
package com.norvinor.sdk.presenter;

import android.content.DialogInterface;

class WeixinPayTipOnClickListener implements DialogInterface.OnClickListener {
    final WeixinPayOnClickListener owner;

    WeixinPayTipOnClickListener(WeixinPayOnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
