/*
 * Before payment, asks the server for the user's vouchers for a given amount. It then builds a
 * payment object from the order data and the voucher list and passes it, as message 99, to
 * AliPayPresenter's handler. Toasts (what 0 or -1) and failures (what 1) go through _handle into
 * handleMessage. There, failures are reported to the payListener stored by the most recent
 * checkVoucherRecord call, because one shared instance holds that listener.
 */
package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.model.VoucherEntity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付前查询用户可用的代金券，然后显示充值对话框
 */
public class VoucherPresenter implements WeakHandler.MessageCallback {
    /**
     * Created on the first getInstance call. Later calls return the same object whatever activity
     * they pass; checkVoucherRecord updates mContext instead.
     */
    private static VoucherPresenter _instance;
    private Activity mContext;
    private Handler _handle;
    private PayListener payListener;

    private VoucherPresenter(Activity context) {
        this.mContext = context;
        // Messages sent to _handle are handled by this class's handleMessage through
        // WeakHandler.MessageCallback.
        _handle = new WeakHandler<>(this);
    }

    public static VoucherPresenter getInstance(Activity context) {
        if (_instance == null) {
            _instance = new VoucherPresenter(context);
        }
        return _instance;
    }

    /**
     * 查询可用代金券并显示充值对话框
     *
     * @param money       充值金额,单位是 元
     * @param productName 商品名称
     * @param productId   商品id
     * @param cpOrderId   游戏方订单id
     * @param ext1        扩展参数1
     * @param ext2        扩展参数2
     */
    public void checkVoucherRecord(final Activity activity, final double money, final String productName, final String productId, final String cpOrderId, final String ext1, final String ext2, final RoleUserInfo info, final PayListener payListener) {
        // A null activity keeps the previous context.
        if (activity != null) mContext = activity;
        this.payListener = payListener;
        // With no saved token, the call fails at once and no request is sent.
        if (NormalUtil.isEmpty(ShareManager.getToken(mContext))) {
            if (payListener != null) {
                payListener.PayFailure("未登录");
            }
            return;
        }
        // If HomeUrl returns an empty string, the method returns without calling payListener.
        String home = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(home)) return;
        // Converts yuan to cents. Rounding avoids truncation error: 0.29 * 100 is
        // 28.999999999999996, which a cast would turn into 28, while Math.round gives 29.
        final int chargeMoney = (int) Math.round(money * 100);
        Map<String, String> dic = new HashMap<>();
        dic.put("Action", "MyVoucher");
        dic.put("Money", chargeMoney + "");
        HttpClient.getInstance().post(home + "Get.aspx", dic, new HttpResultLister() {
            @Override
            public void Error(Exception ex) {
                sendFailure("请求错误，请重新再试");
            }

            @Override
            public void Success(int code, String resultJson) {
                // Any non-200 status is reported as a failure without parsing the body.
                if (code != HttpURLConnection.HTTP_OK) {
                    sendFailure("请求错误，请重新再试");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // A missing Code becomes -1, which falls to the default branch.
                    int resultCode = jsonObject.has("Code") ? jsonObject.getInt("Code") : -1;
                    switch (resultCode) {
                        case 0:
                            List<VoucherEntity> voucherList = new ArrayList<>();
                            int canUseVoucherSize = 0;
                            if (jsonObject.has("Data")) {
                                JSONArray array = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject voucherJson = array.getJSONObject(i);
                                    VoucherEntity entity = new VoucherEntity();
                                    // Id and Money are required. If either is missing, getInt
                                    // throws, and the catch below reports a generic failure for
                                    // the whole list.
                                    entity.setId(voucherJson.getInt("Id"));
                                    if (voucherJson.has("GameId")) entity.setGameId(voucherJson.getInt("GameId"));
                                    if (voucherJson.has("Name")) entity.setName(voucherJson.getString("Name"));
                                    entity.setMoney(voucherJson.getInt("Money"));
                                    if (voucherJson.has("MinPay")) entity.setMinPay(voucherJson.getInt("MinPay"));
                                    // An explicit JSON null in Code is skipped, so the entity
                                    // keeps its own default.
                                    if (voucherJson.has("Code") && !voucherJson.isNull("Code")) entity.setCode(voucherJson.getString("Code"));
                                    if (voucherJson.has("isOpen")) entity.setOpen(voucherJson.getBoolean("isOpen"));
                                    if (voucherJson.has("StartDate")) entity.setStartDate(voucherJson.getString("StartDate"));
                                    if (voucherJson.has("EndDate")) entity.setEndDate(voucherJson.getString("EndDate"));
                                    voucherList.add(entity);
                                    // Both sides are in cents. A voucher with MinPay 1000 counts
                                    // for a 10-yuan charge (1000) but not for 9.99 (999).
                                    if (entity.getMinPay() <= chargeMoney) {
                                        canUseVoucherSize++;
                                    }
                                }
                            }
                            // The original amount in yuan is passed on, not chargeMoney.
                            AliPayPresenter.AiwuPayObj obj = new AliPayPresenter.AiwuPayObj();
                            obj.setContext(mContext);
                            obj.setPayLister(payListener);
                            obj.setMoney(money);
                            obj.setCpOrderId(cpOrderId);
                            obj.setProductName(productName);
                            obj.setProductId(productId);
                            obj.setExt1(ext1);
                            obj.setExt2(ext2);
                            obj.setRoleUserInfo(info);
                            // The "none" option (id -1) is added only when the server returned at
                            // least one voucher. With an empty list, setVoucherEntityList is never
                            // called.
                            if (voucherList.size() > 0) {
                                //不使用代金券
                                VoucherEntity noUseEntity = new VoucherEntity();
                                noUseEntity.setId(-1);
                                noUseEntity.setName("不使用代金券");
                                voucherList.add(noUseEntity);
                                obj.setVoucherEntityList(voucherList);
                            }
                            // Counted inside the loop, so the "none" option is never included.
                            obj.setCanUseVoucherSize(canUseVoucherSize);
                            //显示充值对话框
                            Message msg = new Message();
                            msg.what = 99;
                            msg.obj = obj;
                            // The message goes to AliPayPresenter's shared handler, not to this
                            // class's handler.
                            AliPayPresenter.getInstance()._handle.sendMessage(msg);
                            break;
                        // Server code 110 shows the server message, if one is present, and then
                        // resets the login state.
                        case 110:
                            if (jsonObject.has("Message")) {
                                Message message = new Message();
                                message.what = 0;
                                message.obj = jsonObject.getString("Message");
                                _handle.sendMessage(message);
                            }
                            //重置登录状态
                            LoginPresenter.getInstance().LogoutForUserCenter();
                            break;
                        default:
                            if (jsonObject.has("Message")) {
                                sendFailure(jsonObject.getString("Message"));
                            } else {
                                sendFailure("获取代金券失败，请稍后再试");
                            }
                    }
                } catch (JSONException e) {
                    // Any parse error, including a missing required voucher field, ends as the
                    // same generic failure.
                    e.printStackTrace();
                    sendFailure("请求错误，请重新再试");
                }
            }
        });
    }

    /**
     * what = 1 is delivered to handleMessage, which passes the text to payListener.PayFailure.
     */
    private void sendFailure(String message) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = message;
        _handle.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // -1 and 0 are both shown as a toast on the current context.
            case -1:
            case 0:
                if (msg.obj != null) {
                    NormalUtil.showToast(mContext, msg.obj.toString());
                }
                break;
            case 1:
                // The listener is read when the message is handled, so the one set by the latest
                // checkVoucherRecord call receives the failure.
                if (payListener != null && msg.obj != null) {
                    payListener.PayFailure(msg.obj.toString());
                }
                break;
        }
    }
}
