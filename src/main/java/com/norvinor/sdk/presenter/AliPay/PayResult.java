/*
 * Copies the resultStatus and result entries out of a payV2 result map. A null map, null values
 * and any other keys are ignored, and both fields start as "", so the getters never return null.
 */
package com.norvinor.sdk.presenter.AliPay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的返回结果
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
