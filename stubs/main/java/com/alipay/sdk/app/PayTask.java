package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (the real one ships only as the Alipay aar and needs the Alipay app).
 * Billing stand-in: nothing is charged. payV2 answers resultStatus "6001" (user cancelled = unpaid) unless a
 * test's own call to setResultStatus(String) chose another status (e.g. "9000" = paid).
 * The answer has the real keys: resultStatus, result, memo.
 */
public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
        //nothing to show: the stand-in has no cashier UI
    }

    /** Only tests call this; null goes back to the default "6001". */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? "6001" : status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) && orderInfo != null ? orderInfo : "");
        result.put("memo", memo(status));
        return result;
    }

    private static String memo(String status) {
        switch (status) {
            case "9000":
                return "订单支付成功";
            case "8000":
                return "正在处理中";
            case "4000":
                return "订单支付失败";
            case "5000":
                return "重复请求";
            case "6001":
                return "用户中途取消";
            case "6002":
                return "网络连接出错";
            case "6004":
                return "支付结果未知";
            default:
                return "其它支付错误";
        }
    }
}
