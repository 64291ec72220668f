/*
 * Opens the WeChat download page through an ACTION_VIEW intent on the presenter's shared context
 * when the user confirms the download dialog.
 */
package com.norvinor.sdk.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class WeixinDownloadOnClickListener implements DialogInterface.OnClickListener {
    final WeixinPayOnClickListener owner;

    WeixinDownloadOnClickListener(WeixinPayOnClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        // The URL is split across two string literals joined at compile time.
        Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/" +
                "readtemplate?t=w_down");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AliPayPresenter.mContext.startActivity(intent);
    }
}
