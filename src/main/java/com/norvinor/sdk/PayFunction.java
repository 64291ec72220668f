/*
 * Exposes two methods to JavaScript in a WebView through the given activity: one finishes the
 * activity with an OK result, the other shows a toast.
 */
package com.norvinor.sdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.norvinor.sdk.presenter.NormalUtil;

public class PayFunction {
    private Activity activity;

    public PayFunction(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void appGoBack() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @JavascriptInterface
    public void showToast(String msg) {
        NormalUtil.showToast(activity, msg);
    }
}
