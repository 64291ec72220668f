/*
 * Runs the SDK's in-game payment flow. showRechargeDialog builds a recharge dialog with a voucher
 * picker and up to three pay options: the "aiwu" heart balance, Alipay and weixin. Each option
 * checks or posts order data to the backend and then confirms, starts the Alipay SDK or opens
 * WebViewActivity. Network callbacks never touch dialogs or listeners directly; they post Messages
 * to _handle, and handleMessage dispatches on msg.what to open dialogs, show toasts or call the
 * PayListener. All state lives on the getInstance singleton plus the static mContext, and init
 * must run first because it creates _handle.
 */
package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.AiwuJNI;
import com.norvinor.sdk.SdkManager;
import com.norvinor.sdk.activity.WebViewActivity;
import com.norvinor.sdk.adapter.AiwuVoucherUseListAdapter;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.httplister.PayResultCheckLister;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.popup.PopupLayout;
import com.norvinor.sdk.presenter.AliPay.PayResult;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.ColorRelativeLayout;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;
import com.alipay.sdk.app.PayTask;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeakHandler.MessageCallback so that this object can be handed to the WeakHandler
 * built in init; handleMessage below is where every Message posted to _handle is dispatched.
 * Serializable is declared, but fields such as Activity, AlertDialog and Handler hold live Android
 * objects.
 */
public class AliPayPresenter implements Serializable, WeakHandler.MessageCallback {

    /**
     * Set by init and read only by showRechargeDialog, where false hides the matching Alipay or
     * weixin row and leaves it without a click listener. The initial true values matter only if
     * showRechargeDialog runs before init.
     */
    private boolean AliPay = true, WxPay = true;
    int screenValue = 8;
    /**
     * Re-entry guard for the heart-balance query and the public showAliPayDialog. Each sets it
     * true before posting and returns at once if it is already true. It is cleared in their
     * network callbacks, by resetPaying and by handler case 3, so a double tap cannot send two
     * requests.
     */
    boolean isPaying = false;
    /**
     * Created lazily by getInstance and never cleared, so one presenter and its dialog state
     * outlive each recharge dialog.
     */
    private static AliPayPresenter _instance;
    /**
     * Created in init. Every HTTP callback here posts its outcome to this handler instead of
     * acting directly, and HomeUrl is also given it. Any pay method called before init
     * dereferences a null handler.
     */
    public Handler _handle;
    /**
     * Static Activity used to inflate layouts, build dialogs, show toasts, read the token and
     * start activities and the Alipay PayTask. init sets it, and showRechargeDialog replaces it
     * whenever it is given a non-null context.
     */
    static Activity mContext;
    /**
     * The recharge dialog built in showRechargeDialog. Case 6 re-shows it after real-name
     * verification. Case 7 and the heart-pay success branch dismiss it rather than cancel it, so
     * its cancel listener (user cancelled) does not fire after a successful payment.
     */
    AlertDialog alertDialog;
    private AlertDialog realNameDialog;
    /**
     * Content view of the recharge dialog, inflated in showRechargeDialog. It is kept in a field
     * because case 6 must install the same view again when the dialog is first shown after
     * real-name verification.
     */
    private View payView;
    /**
     * Dismissed by the back button and by accepted item clicks in the view built by
     * getVoucherListDialogView. It must be non-null by the time those clicks happen.
     */
    PopupLayout popupLayout;
    /**
     * Voucher chosen in the recharge dialog. showRechargeDialog resets it and auto-picks one, list
     * item clicks replace it, and the heart-balance check and showAiwuPayDialog read it. An entry
     * whose id is -1 counts as no voucher in every amount calculation.
     */
    VoucherEntity selectVoucherEntity = null;
    /**
     * Loading overlay attached to payView by showRechargeDialog. Each caller passes false before a
     * request and true after it, so false shows the overlay and true hides it. Several handler
     * cases hide it before opening the next dialog.
     */
    SplashPresenter splashPresenter;

    /**
     * Payload for msg.what 7, filled by sendMessage. Case 7 reads only payListener and the three
     * strings. A non-empty success calls PaySuccess, message calls PayFailure and warning calls
     * PayWarning, in that order.
     */
    public class HandleInfo {
        PayListener payListener;
        AlertDialog alertDialog;
        String success = null;
        String message = null;
        String warning = null;
        int successCode = 0;
    }

    /**
     * Carries one order's fields from a network callback to a handler case on _handle. Each case
     * reads a different subset. Case 3 reads userMoney; cases 4 and 5 read payType and orderType;
     * case 99 reads context, roleUserInfo, voucherEntityList and canUseVoucherSize.
     */
    public static class AiwuPayObj {

        private Activity context;
        private PayListener payLister;
        /**
         * Price in yuan as a double. Every consumer rounds or multiplies it by 100, so amounts
         * sent to the server and compared with vouchers are integers in hundredths.
         */
        private double money;
        private String CpOrderId;
        private String ProductName;
        private String ProductId;
        private String Ext1;
        private String Ext2;
        private String RoleId;
        private String RoleName;
        private String ServerId;
        private String ServerName;
        private String payType;
        /**
         * orderType 0 together with an empty CpOrderId is rejected by aiwu_alipay and
         * aiwu_weixinpay before any request is made.
         */
        private int orderType;
        /**
         * Heart balance returned by the "Money" query. It is compared with money * 100, so it is
         * in the same hundredths scale as the order amount, and showAiwuPayDialog shows it as is.
         */
        private int userMoney;
        private List<VoucherEntity> voucherEntityList;
        /**
         * Voucher sent with the order; a null value or id -1 means no VoucherCodeId is posted.
         */
        private VoucherEntity voucherEntity;
        /**
         * Count shown as "N 张可用" in the recharge dialog. It is taken as given, not computed from
         * voucherEntityList.
         */
        private int canUseVoucherSize;
        private RoleUserInfo roleUserInfo;

        public int getUserMoney() {
            return userMoney;
        }

        public void setUserMoney(int userMoney) {
            this.userMoney = userMoney;
        }

        public String getRoleId() {
            return RoleId;
        }

        public void setRoleId(String roleId) {
            RoleId = roleId;
        }

        public String getRoleName() {
            return RoleName;
        }

        public void setRoleName(String roleName) {
            RoleName = roleName;
        }

        public String getServerId() {
            return ServerId;
        }

        public void setServerId(String serverId) {
            ServerId = serverId;
        }

        public String getServerName() {
            return ServerName;
        }

        public void setServerName(String serverName) {
            ServerName = serverName;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public Activity getContext() {
            return context;
        }

        public void setContext(Activity context) {
            this.context = context;
        }

        public PayListener getPayLister() {
            return payLister;
        }

        public void setPayLister(PayListener payLister) {
            this.payLister = payLister;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getCpOrderId() {
            return CpOrderId;
        }

        public void setCpOrderId(String cpOrderId) {
            this.CpOrderId = cpOrderId;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String productId) {
            ProductId = productId;
        }

        public String getExt1() {
            return Ext1;
        }

        public void setExt1(String ext1) {
            Ext1 = ext1;
        }

        public String getExt2() {
            return Ext2;
        }

        public void setExt2(String ext2) {
            Ext2 = ext2;
        }

        public int getCanUseVoucherSize() {
            return canUseVoucherSize;
        }

        public void setCanUseVoucherSize(int canUseVoucherSize) {
            this.canUseVoucherSize = canUseVoucherSize;
        }

        public void setVoucherEntityList(List<VoucherEntity> voucherEntityList) {
            this.voucherEntityList = voucherEntityList;
        }

        public List<VoucherEntity> getVoucherEntityList() {
            return voucherEntityList;
        }

        public VoucherEntity getVoucherEntity() {
            return voucherEntity;
        }

        public void setVoucherEntity(VoucherEntity voucherEntity) {
            this.voucherEntity = voucherEntity;
        }

        public RoleUserInfo getRoleUserInfo() {
            return roleUserInfo;
        }

        public void setRoleUserInfo(RoleUserInfo roleUserInfo) {
            this.roleUserInfo = roleUserInfo;
        }
    }

    /**
     * Lazily creates the single shared instance; every field above, including the dialogs and the
     * voucher selection, is shared by all callers through it.
     */
    public static AliPayPresenter getInstance() {
        if (_instance == null) {
            _instance = new AliPayPresenter();
        }
        return _instance;
    }

    /**
     * 使用代金券列表对话框
     */
    final View getVoucherListDialogView(final List<VoucherEntity> list, final int money) {
        // Builds the voucher list popup content from mContext, so init or showRechargeDialog must
        // have run. money is compared directly with getMinPay, which showRechargeDialog compares
        // against price * 100, so callers pass the amount in hundredths.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View voucherDialogView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_layout_voucher_list_dialog"), null);
        RelativeLayout btn = (RelativeLayout) voucherDialogView.findViewById(ResourceUtil.getId(mContext, "btn_back"));
        ListView lv = (ListView) voucherDialogView.findViewById(ResourceUtil.getId(mContext, "lv_voucher"));
        //返回上个界面
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupLayout.dismiss();
            }
        });
        AiwuVoucherUseListAdapter adapter = new AiwuVoucherUseListAdapter(mContext, list);
        // The current selection is passed before the adapter is attached, and notifyDataSetChanged
        // runs after setChargeMoney, so the first drawn rows already reflect both the selection
        // and the charge amount.
        adapter.setSelectedVoucherEntity(selectVoucherEntity);
        lv.setAdapter(adapter);
        adapter.setChargeMoney(money);
        adapter.notifyDataSetChanged();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //选择使用的代金券
                if (list.get(i).getId() != -1 && list.get(i).getMinPay() > money) {
                    // An entry whose minimum spend is above money is ignored unless it is the id
                    // -1 "none" entry. For example, with money 3000 a voucher with minPay 5000
                    // leaves the popup open and the selection unchanged.
                    return;
                }
                // Stored on the presenter rather than the adapter so that the heart-balance check
                // and showAiwuPayDialog read the same choice later.
                selectVoucherEntity = list.get(i);
                popupLayout.dismiss();
            }
        });
        return voucherDialogView;
    }

    /**
     * Wraps a listener result into a HandleInfo and posts it as what 7, so PayListener callbacks
     * run in handleMessage rather than inside HTTP callbacks. Every call in this class fills
     * exactly one of success, message and warning.
     */
    final void sendMessage(PayListener payListener, String success, String message, String warning) {
        Message msg = new Message();
        HandleInfo obj = new HandleInfo();
        obj.payListener = payListener;
        obj.success = success;
        obj.warning = warning;
        obj.message = message;
        msg.what = 7;
        msg.obj = obj;
        _handle.sendMessage(msg);
    }

    //爱心支付确认对话框
    private void showAiwuPayDialog(final PayListener payLister, final double money, final String CpOrderId, final String productName, final String productId, final String Ext1, final String Ext2, final String RoleId, final String RoleName, final String ServerId, final String ServerName, final int userMoney, final VoucherEntity voucherEntity) {
        // Without a stored token the method shows a login toast and returns before any dialog
        // exists; the listener is not called in that case.
        String token = ShareManager.getToken(mContext);
        if (NormalUtil.isEmpty(token)) {
            NormalUtil.showToast(mContext, "您还没有登录，请登录");
            return;
        }
        // The dialog is shown first and gets its content only at the end of the method through
        // window.setContentView. Touching outside it is disabled so that a stray tap cannot close
        // a pending payment confirmation.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);
        final TextView dialog_title = ((TextView) dialogView.findViewById(ResourceUtil.getId(mContext, "dialog_title")));
        RelativeLayout rlFirstArea = (RelativeLayout) dialogView.findViewById(ResourceUtil.getId(mContext, "first_area"));
        RelativeLayout rlSecondArea = (RelativeLayout) dialogView.findViewById(ResourceUtil.getId(mContext, "second_area"));
        RelativeLayout rlThirdArea = (RelativeLayout) dialogView.findViewById(ResourceUtil.getId(mContext, "third_area"));
        TextView noticeTip = (TextView) dialogView.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
        final Button button = (ColorPressChangeButton) dialogView.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        RelativeLayout btn_cancel = (RelativeLayout) dialogView.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
        LinearLayout buttonArea = (LinearLayout) dialogView.findViewById(ResourceUtil.getId(mContext, "button_area"));
        // Soft shadow under the button area, 5 dp radius and offset; dip2px converts dp to pixels
        // for the current screen.
        int shadowColor = Color.parseColor("#951872e6");
        ShadowDrawableHelper.setShadowDrawable(buttonArea, Color.TRANSPARENT, NormalUtil.dip2px(mContext, 5.0F), shadowColor, NormalUtil.dip2px(mContext, 5.0F), 0, 10);

        dialog_title.setText("支付确认");
        noticeTip.setVisibility(View.VISIBLE);
        rlFirstArea.setVisibility(View.GONE);
        rlSecondArea.setVisibility(View.GONE);
        rlThirdArea.setVisibility(View.GONE);
        // Converts yuan to integer hundredths with rounding, for example 12.50 becomes 1250.
        // Truncating instead could drop a unit where the double product falls just below a whole
        // number.
        final int originalMoney = (int) Math.round(money * 100);
        int reallyMoney = originalMoney;
        if (selectVoucherEntity != null && selectVoucherEntity.getId() != -1) {
            // The amount charged subtracts the face value of the voucher held in
            // selectVoucherEntity. For example, 1250 with a 300 voucher becomes 950. VoucherCodeId
            // below comes from the voucherEntity parameter instead.
            reallyMoney = reallyMoney - selectVoucherEntity.getMoney();
        }
        // Copied into a final local so that the anonymous click listener can capture it.
        final int finalReallyMoney = reallyMoney;
        // Both figures are integers in the hundredths scale: the balance from the "Money" query
        // and the net amount after the voucher.
        noticeTip.setText("您还有" + userMoney + "个爱心，当前需要支付" + reallyMoney + "个爱心，确定支付吗？");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs only on the confirm tap, so no order is submitted just by opening the
                // dialog.
                HttpClient client = HttpClient.getInstance();
                //准备支付参数
                ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);

                Map<String, String> params = new HashMap<>();
                params.put("CpOrderId", CpOrderId);
                params.put("ProductName", productName);
                params.put("ProductId", productId);
                params.put("Ext1", Ext1);
                params.put("Ext2", Ext2);
                // Money is the net amount after the voucher and OriginalMoney the amount before
                // it. PayType is fixed to "aiwu" and OrderType to "0" for heart payments, whatever
                // the caller's order type.
                params.put("Money", finalReallyMoney + "");
                params.put("RoleId", RoleId);
                params.put("RoleName", RoleName);
                params.put("ServerId", ServerId);
                params.put("ServerName", ServerName);
                params.put("PayType", "aiwu");
                params.put("OrderType", "0");
                params.put("Token", ShareManager.getToken(mContext));
                params.put("Serial", NormalUtil.getUniquePsuedo());
                // GameId comes from the app manifest meta-data key "aiwu.GameId", so that entry
                // must exist and metaData must be non-null.
                params.put("GameId", appInfo.metaData.getInt("aiwu.GameId") + "");
                // VoucherCodeId is added only for a real voucher; null or id -1 omits the key
                // entirely.
                if (voucherEntity != null && -1 != voucherEntity.getId()) {
                    params.put("VoucherCodeId", voucherEntity.getId() + "");
                }
                params.put("OriginalMoney", originalMoney + "");
                //提交到接口
                String home = Constant.getInstance().HomeUrl(_handle);
                if (StringUtil.isEmpty(home)) return;
                // Removes "/" + version name from the base URL and appends the payment path. For
                // example, a base ending in "/v3/" with version "v3" ends in "/Pay/StartPay.aspx".
                String url = home.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "") + "Pay/StartPay.aspx";
                client.post(url, params, new HttpResultLister() {
                    @Override
                    public void Error(Exception ex) {
                        // A transport error produces both a toast (what 1) and a PayFailure
                        // through sendMessage.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = "支付失败，请联系客服处理";
                        _handle.sendMessage(msg);
                        if (payLister != null) {
                            sendMessage(payLister, null, "支付失败，请联系客服处理", null);
                        }
                    }

                    @Override
                    public void Success(int code, String resultJson) {
                        // Only HTTP 200 is handled; any other status ends here with no toast and
                        // no callback.
                        if (code == HttpURLConnection.HTTP_OK) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                if (jsonObject.has("Code")) {
                                    switch (jsonObject.getInt("Code")) {
                                        case 0:
                                            // Code 0 means the payment went through: the server's
                                            // Message is passed to PaySuccess when present, and
                                            // both dialogs close whether or not a Message came
                                            // back.
                                            if (jsonObject.has("Message")) {
                                                //支付成功回调
                                                String string = jsonObject.getString("Message");
                                                if (payLister != null) {
                                                    sendMessage(payLister, string, null, null);
                                                }
                                            }
                                            if (alertDialog != null && alertDialog.isShowing()) {
                                                // dismiss rather than cancel keeps the recharge
                                                // dialog's cancel listener from reporting "用户取消支付"
                                                // after a success.
                                                alertDialog.dismiss();
                                            }
                                            //关闭当前支付确认界面
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.cancel();
                                            }
                                            break;
                                        // Code 110 shows the server message and logs the user out
                                        // through LoginPresenter; the PayListener is not called on
                                        // this path.
                                        case 110:
                                            if (jsonObject.has("Message")) {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = jsonObject.getString("Message");
                                                _handle.sendMessage(msg);
                                            }
                                            //重置登录状态
                                            LoginPresenter.getInstance().LogoutForUserCenter();
                                            break;
                                        // Any other code passes the server message to PayFailure;
                                        // without a Message field nothing is reported.
                                        default:
                                            if (jsonObject.has("Message")) {
                                                String string = jsonObject.getString("Message");
                                                if (payLister != null) {
                                                    sendMessage(payLister, null, string, null);
                                                }
                                            }
                                    }
                                } else {
                                    // A 200 response with no Code field is treated as a failure.
                                    if (payLister != null) {
                                        sendMessage(payLister, null, "支付失败，请联系客服处理", null);
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON gives both a toast and a PayFailure, each with a
                                // trailing "!".
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = "支付失败，请联系客服处理!";
                                _handle.sendMessage(msg);
                                if (payLister != null) {
                                    sendMessage(payLister, null, "支付失败，请联系客服处理!", null);
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        button.setText("支付");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling closes only this confirmation; the recharge dialog underneath stays
                // open so the user can pick another method.
                dialog.cancel();
            }
        });
        // Content is installed after show(), because AlertDialog builds its own content when first
        // shown and would otherwise replace it. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft
        // keyboard work inside the custom view.
        window.setContentView(dialogView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 微信支付
     */
    private void showweixinPayDialog(final PayListener weixinPayLister, final double money, final String CpOrderId, final String productName, final String productId, final String Ext1, final String Ext2, final String RoleId, final String RoleName, final String ServerId, final String ServerName, final String payType, final int orderType, final VoucherEntity voucherEntity) {
        //构建参数
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        // Order amount in integer hundredths, rounded; it is the base for Money and OriginalMoney
        // below.
        int m = (int) Math.round(money * 100);
        // Unix time in seconds. The same value goes into the signed string, the final string and
        // the wlbHt call, so it is captured once.
        long sendTime = System.currentTimeMillis() / 1000;
        String payType1 = payType;
        String sCpOrderId = "";
        String sProductName = "";
        String sProductId = "";
        String sExt1 = "";
        String sExt2 = "";
        String sRoleId = "";
        String sRoleName = "";
        String sServerId = "";
        String sServerName = "";
        // '&' is removed from each field because it separates fields in the query-style body. Null
        // optional fields become empty strings.
        if (CpOrderId != null) sCpOrderId = CpOrderId.replace("&", "");
        if (productName != null) sProductName = productName.replace("&", "");
        if (productId != null) sProductId = productId.replace("&", "");
        if (Ext1 != null) sExt1 = Ext1.replace("&", "");
        if (Ext2 != null) sExt2 = Ext2.replace("&", "");
        // These four fields are used without a null check, so callers must pass non-null role and
        // server values.
        sRoleId = RoleId.replace("&", "");
        sRoleName = RoleName.replace("&", "");
        sServerId = ServerId.replace("&", "");
        sServerName = ServerName.replace("&", "");
        // payType is cleaned the same way; payType1 keeps the original when it has no '&'.
        if (payType.contains("&")) {
            payType1 = payType.replace("&", "");
        }
        //排序生成sign
        String data;
        // The string to sign lists keys in alphabetical order and omits Sign. When CpOrderId is
        // empty, the key is left out entirely rather than sent empty.
        if (!NormalUtil.isEmpty(sCpOrderId)) {
            data = "CpOrderId=" + sCpOrderId +
                    "&Ext1=" + sExt1 +
                    "&Ext2=" + sExt2 +
                    "&GameId=" + appInfo.metaData.getInt("aiwu.GameId");
            if (voucherEntity != null) {
                if (ShareManager.isHadDiscountPercent(mContext)) {
                    if (-1 != voucherEntity.getId()) {
                        // With a discount percent and a real voucher, Money is (m - voucher) *
                        // percent / 100, truncated to int. For example, m 1000, voucher 200,
                        // percent 80 gives 640, and m 999 at 85 without a voucher gives 849 from
                        // 849.15.
                        data += "&Money=" + (int) ((m - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.);
                    } else {
                        data += "&Money=" + (int) (ShareManager.getDiscountPercent(mContext) * m / 100.);
                    }
                } else {
                    if (-1 != voucherEntity.getId()) {
                        // Without a discount percent, the voucher face is subtracted directly,
                        // e.g. 1000 - 200 = 800; an id -1 entry leaves m unchanged.
                        data += "&Money=" + (m - voucherEntity.getMoney());
                    } else {
                        data += "&Money=" + m;
                    }
                }
            } else {
                // With no voucher object at all, only the discount percent can lower Money.
                if (ShareManager.isHadDiscountPercent(mContext)) {
                    data += "&Money=" + (int) (ShareManager.getDiscountPercent(mContext) * m / 100.);
                } else {
                    data += "&Money=" + m;
                }
            }
            data += "&OrderType=" + orderType;
            // OriginalMoney is always the undiscounted m, whatever voucher or percent applied.
            data += "&OriginalMoney=" + m;
            data += "&PayType=" + payType1 +
                    "&ProductId=" + sProductId +
                    "&ProductName=" + sProductName +
                    "&Referer=http://www.paysdk.example" +
                    "&RoleId=" + sRoleId +
                    "&RoleName=" + sRoleName +
                    "&Serial=" + NormalUtil.getUniquePsuedo() +
                    "&ServerId=" + sServerId +
                    "&ServerName=" + sServerName +
                    "&Time=" + sendTime +
                    "&Token=" + ShareManager.getToken(mContext) +
                    "&VersionCode=" + Constant.VERSION_CODE;
            // VoucherCodeId is appended last so that the key order stays alphabetical.
            if (voucherEntity != null && -1 != voucherEntity.getId()) {
                data += "&VoucherCodeId=" + voucherEntity.getId();
            }
        } else {
            // Same layout without CpOrderId, so Ext1 becomes the first key.
            data = "Ext1=" + sExt1 +
                    "&Ext2=" + sExt2 +
                    "&GameId=" + appInfo.metaData.getInt("aiwu.GameId");
            if (voucherEntity != null) {
                if (ShareManager.isHadDiscountPercent(mContext)) {
                    if (-1 != voucherEntity.getId()) {
                        data += "&Money=" + (int) ((m - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.);
                    } else {
                        data += "&Money=" + (int) (ShareManager.getDiscountPercent(mContext) * m / 100.);
                    }
                } else {
                    if (-1 != voucherEntity.getId()) {
                        data += "&Money=" + (m - voucherEntity.getMoney());
                    } else {
                        data += "&Money=" + m;
                    }
                }
            } else {
                if (ShareManager.isHadDiscountPercent(mContext)) {
                    data += "&Money=" + (int) (ShareManager.getDiscountPercent(mContext) * m / 100.);
                } else {
                    data += "&Money=" + m;
                }
            }
            data += "&OrderType=" + orderType;
            data += "&OriginalMoney=" + m;
            data += "&PayType=" + payType1 +
                    "&ProductId=" + sProductId +
                    "&ProductName=" + sProductName +
                    "&Referer=http://www.paysdk.example" +
                    "&RoleId=" + sRoleId +
                    "&RoleName=" + sRoleName +
                    "&Serial=" + NormalUtil.getUniquePsuedo() +
                    "&ServerId=" + sServerId +
                    "&ServerName=" + sServerName +
                    "&Time=" + sendTime +
                    "&Token=" + ShareManager.getToken(mContext) +
                    "&VersionCode=" + Constant.VERSION_CODE;
            if (voucherEntity != null && -1 != voucherEntity.getId()) {
                data += "&VoucherCodeId=" + voucherEntity.getId();
            }
        }
        //生成签名
        String sign = AiwuJNI.getInstance().wlbHt(data, sendTime);
        //构建最终提交参数
        if (!NormalUtil.isEmpty(sCpOrderId)) {
            // The final body must repeat every signed field with identical values and order,
            // adding only Sign between ServerName and Time. Any edit to one build has to be
            // mirrored in the other three blocks.
            data = "CpOrderId=" + sCpOrderId +
                    "&Ext1=" + sExt1 +
                    "&Ext2=" + sExt2 +
                    "&GameId=" + appInfo.metaData.getInt("aiwu.GameId");
            if (voucherEntity != null) {
                if (ShareManager.isHadDiscountPercent(mContext)) {
                    if (-1 != voucherEntity.getId()) {
                        data += "&Money=" + (int) ((m - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.);
                    } else {
                        data += "&Money=" + (int) (ShareManager.getDiscountPercent(mContext) * m / 100.);
                    }
                } else {
                    if (-1 != voucherEntity.getId()) {
                        data += "&Money=" + (m - voucherEntity.getMoney());
                    } else {
                        data += "&Money=" + m;
                    }
                }
            } else {
                if (ShareManager.isHadDiscountPercent(mContext)) {
                    data += "&Money=" + (int) (ShareManager.getDiscountPercent(mContext) * m / 100.);
                } else {
                    data += "&Money=" + m;
                }
            }
            data += "&OrderType=" + orderType;
            data += "&OriginalMoney=" + m;
            data += "&PayType=" + payType1 +
                    "&ProductId=" + sProductId +
                    "&ProductName=" + sProductName +
                    "&Referer=http://www.paysdk.example" +
                    "&RoleId=" + sRoleId +
                    "&RoleName=" + sRoleName +
                    "&Serial=" + NormalUtil.getUniquePsuedo() +
                    "&ServerId=" + sServerId +
                    "&ServerName=" + sServerName +
                    "&Sign=" + sign +
                    "&Time=" + sendTime +
                    "&Token=" + ShareManager.getToken(mContext) +
                    "&VersionCode=" + Constant.VERSION_CODE;
            if (voucherEntity != null && -1 != voucherEntity.getId()) {
                data += "&VoucherCodeId=" + voucherEntity.getId();
            }
        } else {
            data = "Ext1=" + sExt1 +
                    "&Ext2=" + sExt2 +
                    "&GameId=" + appInfo.metaData.getInt("aiwu.GameId");
            if (voucherEntity != null) {
                if (ShareManager.isHadDiscountPercent(mContext)) {
                    if (-1 != voucherEntity.getId()) {
                        data += "&Money=" + (int) ((m - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.);
                    } else {
                        data += "&Money=" + (int) (ShareManager.getDiscountPercent(mContext) * m / 100.);
                    }
                } else {
                    if (-1 != voucherEntity.getId()) {
                        data += "&Money=" + (m - voucherEntity.getMoney());
                    } else {
                        data += "&Money=" + m;
                    }
                }
            } else {
                if (ShareManager.isHadDiscountPercent(mContext)) {
                    data += "&Money=" + (int) (ShareManager.getDiscountPercent(mContext) * m / 100.);
                } else {
                    data += "&Money=" + m;
                }
            }
            data += "&OrderType=" + orderType;
            data += "&OriginalMoney=" + m;
            data += "&PayType=" + payType1 +
                    "&ProductId=" + sProductId +
                    "&ProductName=" + sProductName +
                    "&Referer=http://www.paysdk.example" +
                    "&RoleId=" + sRoleId +
                    "&RoleName=" + sRoleName +
                    "&Serial=" + NormalUtil.getUniquePsuedo() +
                    "&ServerId=" + sServerId +
                    "&ServerName=" + sServerName +
                    "&Sign=" + sign +
                    "&Time=" + sendTime +
                    "&Token=" + ShareManager.getToken(mContext) +
                    "&VersionCode=" + Constant.VERSION_CODE;
            if (voucherEntity != null && -1 != voucherEntity.getId()) {
                data += "&VoucherCodeId=" + voucherEntity.getId();
            }
        }

        //转微信支付界面
        SdkManager.getInstance().setPayListener(weixinPayLister);
        Intent intent = new Intent(mContext, WebViewActivity.class);
        // The web view receives the full form body, the cleaned order id (possibly empty) and the
        // URL to post to.
        intent.putExtra("extra_post_param", data);
        intent.putExtra("extra_orderid", sCpOrderId);
        String home = Constant.getInstance().HomeUrl(_handle);
        // If the base URL is empty, the method returns after the listener is registered but
        // without opening the web view.
        if (StringUtil.isEmpty(home)) return;
        intent.putExtra("extra_weixin_url", home.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "") + "Pay/StartPay.aspx");
        mContext.startActivity(intent);
    }


    /**
     * 校验订单后发起支付宝支付
     *
     * @param aliPayLister 支付结果回调
     * @param money        充值金额,单位是 元
     * @param CpOrderId    游戏方订单id
     * @param orderName    充值名称
     * @param payType      支付类型
     * @param orderType    订单类型
     */
    public void aiwu_alipay(final PayListener aliPayLister, final double money, final String CpOrderId, final String orderName, final String productId, final String Ext1, final String Ext2, final String RoleId, final String RoleName, final String ServerId, final String ServerName, final String payType, final int orderType, final VoucherEntity voucherEntity) {
        // The early failure needs all three conditions: an empty CpOrderId, orderType 0 and a
        // non-null listener. With a null listener, an empty order id still goes on to the check
        // request.
        if (NormalUtil.isEmpty(CpOrderId) && orderType == 0 && null != aliPayLister) {
            aliPayLister.PayFailure("请至少传入orderId或者cpOrderId中的一个");
            return;
        }
        HttpClient client = HttpClient.getInstance();
        //验证订单数据
        String home = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(home)) return;
        // Before paying, the CpOrderId is posted to PayCallBack.aspx, and the result decides
        // whether payment starts.
        String url = home.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "") + "Pay/PayCallBack.aspx";

        Map<String, String> dic = new HashMap<>();
        dic.put("CpOrderId", CpOrderId);
        client.post(url, dic, new HttpResultLister() {
            @Override
            public void Error(Exception ex) {
                if (aliPayLister != null) {
                    sendMessage(aliPayLister, null, "请求错误，请重新再试", null);
                }
            }

            @Override
            public void Success(int code, String resultJson) {
                if (code == HttpURLConnection.HTTP_OK) {
                    // An empty body or the literal "Success" stops the flow with no callback; any
                    // other 200 body goes on to payment.
                    if (NormalUtil.isEmpty(resultJson) || resultJson.equals("Success")) {
                        return;
                    }

                    AiwuPayObj obj = new AiwuPayObj();
                    obj.setPayLister(aliPayLister);
                    obj.setCpOrderId(CpOrderId);
                    obj.setExt1(Ext1);
                    obj.setExt2(Ext2);
                    obj.setMoney(money);
                    obj.setProductName(orderName);
                    obj.setProductId(productId);
                    obj.setRoleId(RoleId);
                    obj.setRoleName(RoleName);
                    obj.setServerId(ServerId);
                    obj.setServerName(ServerName);
                    obj.setPayType(payType);
                    obj.setOrderType(orderType);
                    obj.setVoucherEntity(voucherEntity);

                    // what 4 makes handleMessage hide the loading overlay and call the private
                    // showAliPayDialog with these fields.
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = obj;
                    _handle.sendMessage(msg);
                } else {
                    // A non-200 status reports a failure through the listener.
                    sendMessage(aliPayLister, null, "请求错误，请重新再试", null);
                }
            }
        });
    }

    /**
     * 查询支付结果
     *
     * @param OrderId   订单id
     * @param CpOrderId 游戏方订单id
     */
    public void aiwu_payResultCheck(String OrderId, String CpOrderId, final PayResultCheckLister payResultCheckLister) {
        // Reports -1 when both ids are empty, -2 on transport error or a non-200 status, and 1
        // with the raw response body on success. A null listener gets nothing.
        if (NormalUtil.isEmpty(OrderId) && NormalUtil.isEmpty(CpOrderId) && null != payResultCheckLister) {
            payResultCheckLister.GetPayResult(-1, "请至少传入orderId或者cpOrderId中的一个");
            return;
        }

        HttpClient client = HttpClient.getInstance();
        //验证订单数据
        String home = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(home)) return;
        String url = home.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "") + "Pay/PayCallBack.aspx";

        Map<String, String> dic = new HashMap<>();
        // Both ids are posted, and either may be empty; the backend is expected to match whichever
        // is present.
        dic.put("OrderId", OrderId);
        dic.put("CpOrderId", CpOrderId);
        client.post(url, dic, new HttpResultLister() {
            @Override
            public void Error(Exception ex) {
                if (payResultCheckLister != null) {
                    payResultCheckLister.GetPayResult(-2, "请求错误，请稍后再试");
                }
            }

            @Override
            public void Success(int code, String resultJson) {
                if (code == HttpURLConnection.HTTP_OK) {
                    if (payResultCheckLister != null) {
                        payResultCheckLister.GetPayResult(1, resultJson);
                    }
                } else {
                    if (payResultCheckLister != null) {
                        payResultCheckLister.GetPayResult(-2, "请求错误，请稍后再试");
                    }
                }
            }
        });
    }


    /**
     * 校验订单后发起微信支付
     *
     * @param weixinPayLister 结果返回
     * @param CpOrderId       游戏方订单id
     * @param money           充值金额 单位人民币
     * @param orderName       充值名称
     */
    public void aiwu_weixinpay(final PayListener weixinPayLister, final double money, final String CpOrderId, final String orderName, final String productId, final String Ext1, final String Ext2, final String RoleId, final String RoleName, final String ServerId, final String ServerName, final String payType, final int orderType, final VoucherEntity voucherEntity) {
        // OrderId is always empty here, so the guard reduces to an empty CpOrderId with orderType
        // 0 and a non-null listener.
        String OrderId = "";
        if (NormalUtil.isEmpty(OrderId) && NormalUtil.isEmpty(CpOrderId) && orderType == 0 && null != weixinPayLister) {
            weixinPayLister.PayFailure("订单Id不能为空");
            return;
        }
        HttpClient client = HttpClient.getInstance();
        //验证订单数据
        String home = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(home)) return;
        // Uses the same order-check endpoint as aiwu_alipay; only the message sent afterwards
        // differs.
        String url = home.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "") + "Pay/PayCallBack.aspx";

        Map<String, String> dic = new HashMap<>();
        dic.put("CpOrderId", CpOrderId);
        client.post(url, dic, new HttpResultLister() {
            @Override
            public void Error(Exception ex) {
                if (weixinPayLister != null) {
                    sendMessage(weixinPayLister, null, "请求错误，请重新再试", null);
                }
            }

            @Override
            public void Success(int code, String resultJson) {
                if (code == HttpURLConnection.HTTP_OK) {
                    // Same stop rule as aiwu_alipay: an empty body or "Success" ends the flow with
                    // no callback.
                    if (NormalUtil.isEmpty(resultJson) || resultJson.equals("Success")) {
                        return;
                    }

                    AiwuPayObj obj = new AiwuPayObj();
                    obj.setPayLister(weixinPayLister);
                    obj.setCpOrderId(CpOrderId);
                    obj.setExt1(Ext1);
                    obj.setExt2(Ext2);
                    obj.setMoney(money);
                    obj.setProductName(orderName);
                    obj.setProductId(productId);
                    obj.setRoleId(RoleId);
                    obj.setRoleName(RoleName);
                    obj.setServerId(ServerId);
                    obj.setServerName(ServerName);
                    obj.setPayType(payType);
                    obj.setOrderType(orderType);
                    obj.setVoucherEntity(voucherEntity);

                    // what 5 routes to showweixinPayDialog, which builds the signed body and opens
                    // WebViewActivity.
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = obj;
                    _handle.sendMessage(msg);
                } else {
                    sendMessage(weixinPayLister, null, "请求错误，请重新再试", null);
                }
            }
        });
    }

    /**
     * Central dispatcher for _handle. -1 and 1 show a toast; 0 reports an Alipay result; 2 reports
     * too few hearts; 3, 4 and 5 open heart, Alipay and weixin payment; 99 opens the recharge
     * dialog; 6 re-shows it after real-name verification; 7 calls the PayListener.
     */
    @Override
    public void handleMessage(Message msg) {
        HandleInfo info;
        String homeUrl;
        String postUrl;
        Map<String, String> dic;
        String str;
        String[] strArray;
        AiwuPayObj aiwuPayObj;
        switch (msg.what) {
            case -1:
            case 1:
                // msg.obj may be any object; its toString is shown as the toast text.
                if (msg.obj != null) {
                    NormalUtil.showToast(mContext, msg.obj.toString());
                }
                break;
            case 0:
                if (splashPresenter != null) {
                    splashPresenter.hiddenLoading(true);
                }
                homeUrl = Constant.getInstance().HomeUrl(_handle);
                if (StringUtil.isEmpty(homeUrl)) return;
                // This URL keeps the version segment of the base, unlike the Pay/ endpoints, which
                // strip it.
                postUrl = homeUrl + "Post.aspx";
                //从返回结果中提取
                str = msg.obj.toString();
                // msg.obj must be a comma-separated string with at least three parts: index 0 is
                // the status, 1 the order id and 2 the explanation.
                strArray = str.split(",");
                dic = new HashMap<>();
                dic.put("Action", "AlipayCallBack");
                dic.put("Status", strArray[0]);
                dic.put("Explain", strArray[2]);
                dic.put("Token", ShareManager.getToken(mContext));
                dic.put("OrderId", strArray[1]);
                // The report is sent without waiting for its result; both callbacks ignore the
                // outcome.
                HttpClient.getInstance().post(postUrl, dic, new HttpResultLister() {
                    @Override
                    public void Error(Exception ex) {

                    }

                    @Override
                    public void Success(int code, String resultJson) {
                    }
                });
                break;
            case 2:
                if (splashPresenter != null) {
                    splashPresenter.hiddenLoading(true);
                }
                // Sent by the heart-balance check when the balance is below the net amount.
                NormalUtil.showToast(mContext, "您的爱心不足，请选择支付宝或者微信支付");
                break;
            case 3:
                // Clears the guard so that the confirmation dialog opened next can be retried
                // after it closes.
                isPaying = false;
                if (splashPresenter != null) {
                    splashPresenter.hiddenLoading(true);
                }
                //提取参数
                aiwuPayObj = (AiwuPayObj) msg.obj;
                if (null != aiwuPayObj) {
                    // Passes the balance and the voucher chosen at query time on to the
                    // confirmation dialog.
                    showAiwuPayDialog(aiwuPayObj.getPayLister(), aiwuPayObj.getMoney(), aiwuPayObj.getCpOrderId(), aiwuPayObj.getProductName(), aiwuPayObj.getProductId(), aiwuPayObj.getExt1(), aiwuPayObj.getExt2(), aiwuPayObj.getRoleId(), aiwuPayObj.getRoleName(), aiwuPayObj.getServerId(), aiwuPayObj.getServerName(), aiwuPayObj.getUserMoney(), aiwuPayObj.getVoucherEntity());
                }
                break;
            case 4:
                if (splashPresenter != null) {
                    splashPresenter.hiddenLoading(true);
                }
                //提取参数
                aiwuPayObj = (AiwuPayObj) msg.obj;
                if (null != aiwuPayObj) {
                    // Opens no dialog: the private showAliPayDialog posts the order and starts
                    // Alipay directly.
                    showAliPayDialog(aiwuPayObj.getPayLister(), aiwuPayObj.getMoney(), aiwuPayObj.getCpOrderId(), aiwuPayObj.getProductName(), aiwuPayObj.getProductId(), aiwuPayObj.getExt1(), aiwuPayObj.getExt2(), aiwuPayObj.getRoleId(), aiwuPayObj.getRoleName(), aiwuPayObj.getServerId(), aiwuPayObj.getServerName(), aiwuPayObj.getPayType(), aiwuPayObj.getOrderType(), aiwuPayObj.getVoucherEntity());
                }
                break;
            case 5:
                if (splashPresenter != null) {
                    splashPresenter.hiddenLoading(true);
                }
                //提取参数
                aiwuPayObj = (AiwuPayObj) msg.obj;
                if (null != aiwuPayObj) {
                    showweixinPayDialog(aiwuPayObj.getPayLister(), aiwuPayObj.getMoney(), aiwuPayObj.getCpOrderId(), aiwuPayObj.getProductName(), aiwuPayObj.getProductId(), aiwuPayObj.getExt1(), aiwuPayObj.getExt2(), aiwuPayObj.getRoleId(), aiwuPayObj.getRoleName(), aiwuPayObj.getServerId(), aiwuPayObj.getServerName(), aiwuPayObj.getPayType(), aiwuPayObj.getOrderType(), aiwuPayObj.getVoucherEntity());
                }
                break;
            case 99:
                //显示充值对话框
                if (msg.obj != null) {
                    AiwuPayObj obj = (AiwuPayObj) msg.obj;
                    // Lets code without direct access to an Activity thread post a recharge
                    // request as what 99 with a filled AiwuPayObj.
                    showRechargeDialog(obj.getContext(), obj.getPayLister(), obj.getMoney(), obj.getCpOrderId(), obj.getProductName(), obj.getProductId(), obj.getExt1(), obj.getExt2(), obj.getRoleUserInfo(), obj.getVoucherEntityList(), obj.getCanUseVoucherSize());
                }
                break;
            case 6:
                // Reached after real-name verification: the notice dialog closes, and the recharge
                // dialog, created but never shown, is shown with the saved payView.
                if (realNameDialog != null) {
                    realNameDialog.cancel();
                }
                if (alertDialog != null && payView != null) {
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    window.setContentView(payView);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    // Same window setup as the direct show at the end of showRechargeDialog, 10 px
                    // padding included, so both routes look the same.
                    window.getDecorView().setPadding(10, 10, 10, 10);
                }
                break;
            case 7:
                if (msg.obj != null) {
                    info = (HandleInfo) msg.obj;
                    if (info.payListener != null) {
                        if (!NormalUtil.isEmpty(info.success)) {
                            // The recharge dialog is dismissed, not cancelled, before PaySuccess,
                            // so its cancel listener does not also report a failure.
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            info.payListener.PaySuccess(info.success);
                        }
                        if (!NormalUtil.isEmpty(info.message)) {
                            info.payListener.PayFailure(info.message);
                        }
                        if (!NormalUtil.isEmpty(info.warning)) {
                            info.payListener.PayWarning(info.warning);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 支付sdk初始化
     *
     * @param context       上下文
     * @param isShowAliPay 是否显示支付宝支付
     * @param isShowWXPAY   是否显示微信支付
     */
    public void init(Activity context, boolean isShowAliPay, boolean isShowWXPAY) {
        // Must be called before any other method: it stores the Activity, the two
        // method-visibility flags and creates _handle. Calling it again replaces the handler.
        mContext = context;
        AliPay = isShowAliPay;
        WxPay = isShowWXPAY;
        _handle = new WeakHandler<>(this);
    }

    /**
     * Public so that the click listener classes and the HTTP callbacks can release the guard.
     */
    public void resetPaying(){
        isPaying = false;
    }

    /**
     * 使用sdk内部的支付宝接口,显示支付宝支付
     */
    public void showAliPayDialog(final PayListener aliPayLister, int exId, int money) {
        // Pays a fixed amount with Alipay through START_PAY_ALL_URL. money is sent as an integer
        // with no scaling, and a second call is ignored while a request is pending.
        if (isPaying) {
            return;
        }
        isPaying = true;
        // The token is read from the application context, not mContext, and sent as UserId;
        // AccountId 0 and Type 4 are fixed values.
        String token = ShareManager.getToken(AiwuSDK.getApplicationContext());
        Map<String, String> dic = new HashMap<>();
        dic.put("AccountId", "0");
        dic.put("ExId", exId + "");
        dic.put("Money", money + "");
        dic.put("PayType", "alipay");
        dic.put("UserId", token);
        dic.put("Type", "4");
        HttpClient.getInstance().post(Constant.START_PAY_ALL_URL, dic, new HttpResultLister() {
            @Override
            public void Error(Exception ex) {
                // On transport error the guard is released and a failure is reported.
                resetPaying();
                sendMessage(aliPayLister, null, "支付失败，请联系客服处理", null);
            }
            @Override
            public void Success(int code, String resultJson) {
                // The guard is released before parsing, so an exception further on cannot leave
                // the flow locked.
                resetPaying();
                if (splashPresenter != null) {
                    splashPresenter.hiddenLoading(true);
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        if (jsonObject.has("Code")) {
                            switch (jsonObject.getInt("Code")) {
                                case 0:
                                    //获取参数并调用支付宝支付
                                    if (jsonObject.has("AlipayParameter")) {
                                        String orderInfo = jsonObject.getString("AlipayParameter");
                                        // The server sends the order string HTML-escaped; "&amp;"
                                        // is turned back into "&" before it is passed to the
                                        // Alipay SDK.
                                        orderInfo = orderInfo.replace("&amp;", "&");
                                        PayTask alipay = new PayTask(mContext);
                                        // payV2 returns only when the Alipay flow ends; true asks
                                        // the SDK to show its own loading indicator meanwhile.
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        PayResult payResult = new PayResult(result);
                                        payResult.getResult();
                                        String resultStatus = payResult.getResultStatus();
                                        // 判断resultStatus 为9000则代表支付成功
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            sendMessage(aliPayLister, "支付成功", null, null);
                                        } else {
                                            // Every status other than 9000 becomes a PayFailure
                                            // with mapped text, including the still-processing and
                                            // unknown-result cases.
                                            String message = "";
                                            switch (resultStatus) {
                                                case "8000":
                                                    //支付结果确认中（订单支付中）
                                                    message = "正在处理中，请查询清单详情信息";
                                                    break;
                                                case "4000":
                                                    //订单支付失败
                                                    message = "订单支付失败";
                                                    break;
                                                case "5000":
                                                    //重复请求
                                                    message = "重复请求";
                                                    break;
                                                case "6001":
                                                    //用户中途取消
                                                    message = "用户取消支付";
                                                    break;
                                                case "6002":
                                                    //网络连接失败
                                                    message = "网络连接出错";
                                                    break;
                                                case "6004":
                                                    //支付结果未知
                                                    message = "支付结果未知，请查询清单详情信息";
                                                    break;
                                                default:
                                                    //其它支付错误
                                                    message = "其他错误";
                                            }
                                            if (aliPayLister != null) {
                                                sendMessage(aliPayLister, null, message, null);
                                            }
                                        }
                                    } else {
                                        // Code 0 without AlipayParameter shows only the server
                                        // message as a toast; the listener is not called.
                                        if (jsonObject.has("Message")) {
                                            String string = jsonObject.getString("Message");
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = string;
                                            _handle.sendMessage(msg);
                                        }
                                    }
                                    break;
                                // Code 110 shows the message and logs out, with no listener call.
                                case 110:
                                    if (jsonObject.has("Message")) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = jsonObject.getString("Message");
                                        _handle.sendMessage(msg);
                                    }
                                    //重置登录状态
                                    LoginPresenter.getInstance().LogoutForUserCenter();
                                    break;
                                default:
                                    if (jsonObject.has("Message")) {
                                        String string = jsonObject.getString("Message");
                                        if (aliPayLister != null) {
                                            sendMessage(aliPayLister, null, string, null);
                                        }
                                    }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON reports a generic failure. A non-200 status has no else
                        // branch here and is not reported.
                        sendMessage(aliPayLister, null, "支付失败，请联系客服处理", null);
                    }
                }
            }
        });
    }

    /**
     * 使用sdk内部的微信支付接口,显示微信支付
     */
    public void showWXPayDialog(Activity context, PayListener weixinPayLister, int exId, int money) {
        // Pays with weixin through WebViewActivity. Nothing is posted from here; the web view
        // receives the signed body and the URL.
        String token = ShareManager.getToken(AiwuSDK.getApplicationContext());
        long timeStamp = System.currentTimeMillis() / 1000;
        // Keys are in alphabetical order; Sign is appended last, after signing the rest with the
        // same timeStamp.
        String postData = "AccountId=0&ExId=" + exId +
                "&Money=" + money +
                "&PayType=weixin" +
                "&Time=" + timeStamp +
                "&Token=" + token +
                "&Type=4";
        postData += "&Sign=" + AiwuJNI.getInstance().wlbHt(postData, timeStamp);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_post_param", postData);
        // The listener is registered on SdkManager rather than called here; this path does not use
        // the isPaying guard.
        SdkManager.getInstance().setPayListener(weixinPayLister);
        intent.putExtra("extra_weixin_url", Constant.START_PAY_ALL_URL);
        intent.putExtra("EXTRA_PAY_TYPE", 1);
        // Request code 1 and EXTRA_PAY_TYPE 1 separate this flow from the order flow in
        // showweixinPayDialog, which sets neither.
        context.startActivityForResult(intent, 1);
    }

    /**
     * 使用sdk内部的支付宝接口,显示支付宝支付
     */
    private void showAliPayDialog(final PayListener aliPayLister, final double money, final String CpOrderId, final String productName, final String productId, final String Ext1, final String Ext2, final String RoleId, final String RoleName, final String ServerId, final String ServerName, final String payType, final int orderType, final VoucherEntity voucherEntity) {
        // Posts the order form (not signed, unlike the weixin body) to StartPay.aspx and starts
        // Alipay with the returned order string. It runs from handler case 4 after aiwu_alipay's
        // order check.
        String OrderId = "";
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        String token;
        //获取后台地址
        String home = Constant.getInstance().HomeUrl(_handle);
        // An empty base URL returns before any request, with no callback.
        if (StringUtil.isEmpty(home)) return;

        String postUrl = home.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "") + "Pay/StartPay.aspx";
        String Serial = NormalUtil.getUniquePsuedo();

        String GameId = appInfo.metaData.getInt("aiwu.GameId") + "";
        // Same hundredths conversion as the other paths, e.g. 25.00 becomes 2500.
        int m = (int) Math.round(money * 100);
        token = ShareManager.getToken(mContext);
        //提交post数据
        Map<String, String> dic = new HashMap<>();
        dic.put("CpOrderId", CpOrderId);
        dic.put("ProductName", productName);
        dic.put("ProductId", productId);
        dic.put("Ext1", Ext1);
        dic.put("Ext2", Ext2);
        dic.put("GameId", appInfo.metaData.getInt("aiwu.GameId") + "");
        if (voucherEntity != null) {
            if (ShareManager.isHadDiscountPercent(mContext)) {
                if (voucherEntity.getId() != -1) {
                    // Same Money rule as the weixin body. For example, m 2500, voucher 500,
                    // percent 90 gives (2000 * 90) / 100 = 1800, truncated to int.
                    dic.put("Money", ((int) ((m - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.)) + "");
                } else {
                    dic.put("Money", ((int) (m * ShareManager.getDiscountPercent(mContext) / 100.)) + "");
                }
            } else {
                if (voucherEntity.getId() != -1) {
                    dic.put("Money", (m - voucherEntity.getMoney()) + "");
                } else {
                    // With an id -1 entry and no discount percent, Money stays m.
                    dic.put("Money", m + "");
                }
            }
        } else {
            if (ShareManager.isHadDiscountPercent(mContext)) {
                dic.put("Money", ((int) (m * ShareManager.getDiscountPercent(mContext) / 100.)) + "");
            } else {
                dic.put("Money", m + "");
            }
        }

        dic.put("RoleId", RoleId);
        dic.put("RoleName", RoleName);
        dic.put("ServerId", ServerId);
        dic.put("ServerName", ServerName);
        dic.put("Serial", Serial);
        dic.put("Token", token);
        // PayType is the caller's value unchanged here; only the weixin path strips '&'.
        dic.put("PayType", payType);
        dic.put("OrderType", orderType + "");
        if (voucherEntity != null && -1 != voucherEntity.getId()) {
            dic.put("VoucherCodeId", voucherEntity.getId() + "");
        }

        // OriginalMoney is the undiscounted amount, sent alongside the net Money.
        dic.put("OriginalMoney", m + "");

        HttpClient client = HttpClient.getInstance();
        client.post(postUrl, dic, new HttpResultLister() {
            @Override
            public void Error(Exception ex) {
                resetPaying();
                sendMessage(aliPayLister, null, "支付失败，请联系客服处理", null);
            }

            @Override
            public void Success(int code, String resultJson) {
                // The guard is released on every response, although this path does not set it
                // itself.
                resetPaying();
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        if (jsonObject.has("Code")) {
                            switch (jsonObject.getInt("Code")) {
                                case 0:
                                    //获取参数并调用支付宝支付
                                    if (jsonObject.has("AlipayParameter")) {
                                        String orderInfo = jsonObject.getString("AlipayParameter");
                                        // Same unescaping and Alipay call as the public
                                        // showAliPayDialog; the status mapping below is identical.
                                        orderInfo = orderInfo.replace("&amp;", "&");
                                        PayTask alipay = new PayTask(mContext);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        PayResult payResult = new PayResult(result);
                                        payResult.getResult();
                                        String resultStatus = payResult.getResultStatus();
                                        // 判断resultStatus 为9000则代表支付成功
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            sendMessage(aliPayLister, "支付成功", null, null);
                                        } else {
                                            String message = "";
                                            switch (resultStatus) {
                                                case "8000":
                                                    //支付结果确认中（订单支付中）
                                                    message = "正在处理中，请查询清单详情信息";
                                                    break;
                                                case "4000":
                                                    //订单支付失败
                                                    message = "订单支付失败";
                                                    break;
                                                case "5000":
                                                    //重复请求
                                                    message = "重复请求";
                                                    break;
                                                case "6001":
                                                    //用户中途取消
                                                    message = "用户取消支付";
                                                    break;
                                                case "6002":
                                                    //网络连接失败
                                                    message = "网络连接出错";
                                                    break;
                                                case "6004":
                                                    //支付结果未知
                                                    message = "支付结果未知，请查询清单详情信息";
                                                    break;
                                                default:
                                                    //其它支付错误
                                                    message = "其他错误";
                                            }
                                            if (aliPayLister != null) {
                                                sendMessage(aliPayLister, null, message, null);
                                            }
                                        }
                                    } else {
                                        if (jsonObject.has("Message")) {
                                            String string = jsonObject.getString("Message");
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = string;
                                            _handle.sendMessage(msg);
                                        }
                                    }
                                    break;
                                case 110:
                                    if (jsonObject.has("Message")) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = jsonObject.getString("Message");
                                        _handle.sendMessage(msg);
                                    }
                                    //重置登录状态
                                    LoginPresenter.getInstance().LogoutForUserCenter();
                                    break;
                                default:
                                    // Unlike the public version, the default branch shows a toast
                                    // and also calls PayFailure with the same text.
                                    if (jsonObject.has("Message")) {
                                        String string = jsonObject.getString("Message");
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = string;
                                        _handle.sendMessage(msg);
                                        if (aliPayLister != null) {
                                            sendMessage(aliPayLister, null, string, null);
                                        }
                                    }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendMessage(aliPayLister, null, "支付失败，请联系客服处理", null);
                    }
                } else {
                    // A non-200 status is reported as a failure.
                    sendMessage(aliPayLister, null, "支付失败，请联系客服处理", null);
                }
            }
        });
    }

    /**
     * 显示充值对话框
     */
    public void showRechargeDialog(Activity context, final PayListener payLister, final double money, final String CpOrderId, final String productName, final String productId, final String Ext1, final String Ext2, final RoleUserInfo roleUserInfo, List<VoucherEntity> canUseVoucherList, final int canUseVoucherSize) {
        // A non-null context replaces the shared mContext, so later dialogs, toasts and PayTask
        // calls use this Activity.
        if (null != context) mContext = context;
        if (null != mContext) {
            //检查用户登录状态及角色信息
            String token = ShareManager.getToken(mContext);
            // The login check fails early only when a listener is present; the role and server
            // checks that follow dereference roleUserInfo and payLister directly, so both must be
            // non-null.
            if (NormalUtil.isEmpty(token) && payLister != null) {
                payLister.PayFailure("未登录");
                return;
            }
            if (NormalUtil.isEmpty(roleUserInfo.getRoleId())) {
                payLister.PayFailure("请填写用户角色Id");
                return;
            }
            if (NormalUtil.isEmpty(roleUserInfo.getServerId())) {
                payLister.PayFailure("请填写区服Id");
                return;
            }
            if (NormalUtil.isEmpty(roleUserInfo.getRoleName())) {
                payLister.PayFailure("请填写用户角色名");
                return;
            }
            if (NormalUtil.isEmpty(roleUserInfo.getServerName())) {
                payLister.PayFailure("请填写区服名");
                return;
            }
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new payView is inflated on each call and overwrites the field, so case 6 always
            // shows the most recent one.
            payView = layoutInflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_recharge_dialog"), null);

            //全部金额值
            final TextView tvAllMoney = payView.findViewById(ResourceUtil.getId(mContext, "tv_all_money"));
            // The first price text concatenates the raw double, so 6.0 shows as "6.0". It stays
            // that way only when canUseVoucherList is null; otherwise the voucher branches below
            // replace it with two-decimal text.
            tvAllMoney.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + money + "</big></font>"));
            final TextView tvOriginalPrice = payView.findViewById(ResourceUtil.getId(mContext, "tv_original_price"));
            // The struck-through original price is shown only when a discount percent applies; the
            // other branches hide it.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            //代金券提示
            final TextView tvNoVoucherHint = payView.findViewById(ResourceUtil.getId(mContext, "tv_no_voucher_hint"));
            //选择优惠卷
            RelativeLayout rlVoucherHint = payView.findViewById(ResourceUtil.getId(mContext, "rl_voucher"));
            TextView tvVoucherHint = payView.findViewById(ResourceUtil.getId(mContext, "tv_voucher_hint"));
            //代金券选择区域
            View rlVoucherArea = payView.findViewById(ResourceUtil.getId(mContext, "rl_voucher_parent"));
            //选择代金券后的优惠提示
            TextView tvVoucherMoney = payView.findViewById(ResourceUtil.getId(mContext, "tv_voucher_money"));
            final RelativeLayout rlAiwu = payView.findViewById(ResourceUtil.getId(mContext, "aiwupay_area"));
            final TextView aixinPayTip = payView.findViewById(ResourceUtil.getId(mContext, "aixinPayTip"));
            final RelativeLayout rlAlipay = payView.findViewById(ResourceUtil.getId(mContext, "alipay_area"));
            final RelativeLayout rlWxpay = payView.findViewById(ResourceUtil.getId(mContext, "wxpay_area"));
            final View splitLine1 = payView.findViewById(ResourceUtil.getId(mContext, "splitLine1"));
            final View splitLine2 = payView.findViewById(ResourceUtil.getId(mContext, "splitLine2"));
            // The voucher area's handler receives the list, the price and every price and
            // pay-option view, so a voucher change can redraw the same views set up below.
            rlVoucherArea.setOnClickListener(new VoucherOnClickListener(this, canUseVoucherList, money, rlVoucherHint, tvVoucherMoney, tvOriginalPrice, tvAllMoney, rlAiwu, aixinPayTip, splitLine1, splitLine2, rlAlipay, rlWxpay));

            RelativeLayout rlBack = ((RelativeLayout) payView.findViewById(ResourceUtil.getId(mContext, "btn_back")));
            RelativeLayout rlShadow = ((RelativeLayout) payView.findViewById(ResourceUtil.getId(mContext, "needShadow1")));
            RelativeLayout rlShadow1 = ((RelativeLayout) payView.findViewById(ResourceUtil.getId(mContext, "needShadow2")));
            // A light grey shadow with 5 dp radius and offset is applied to both card areas.
            int shadowColor = Color.parseColor("#85CCCCCC");

            ShadowDrawableHelper.setShadowDrawable(rlShadow, Color.WHITE, NormalUtil.dip2px(mContext, 5.0F), shadowColor, NormalUtil.dip2px(mContext, 5.0F), 0, 10);
            ShadowDrawableHelper.setShadowDrawable(rlShadow1, Color.WHITE, NormalUtil.dip2px(mContext, 5.0F), shadowColor, NormalUtil.dip2px(mContext, 5.0F), 0, 10);
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        // cancel() rather than dismiss() is used so that the dialog's cancel
                        // listener reports "用户取消支付".
                        alertDialog.cancel();
                    }
                }
            });
            // A fresh overlay is bound to each new payView and starts hidden; the heart query
            // shows it while it waits.
            splashPresenter = new SplashPresenter(mContext);
            splashPresenter.initSplash(payView);
            splashPresenter.hiddenLoading(true);
            if (AliPay) {
                rlAlipay.setVisibility(View.VISIBLE);
                // Alipay and weixin clicks are handled by dedicated listener classes that receive
                // this presenter and all the order data.
                rlAlipay.setOnClickListener(new AliPayOnClickListener(this, money, payLister, roleUserInfo, CpOrderId, productName, productId, Ext1, Ext2));
            } else {
                rlAlipay.setVisibility(View.GONE);
            }
            if (WxPay) {
                rlWxpay.setVisibility(View.VISIBLE);
                rlWxpay.setOnClickListener(new WeixinPayOnClickListener(this, money, payLister, roleUserInfo, CpOrderId, productName, productId, Ext1, Ext2));
            } else {
                rlWxpay.setVisibility(View.GONE);
            }
            // Without permission to discount, the heart row is hidden and the tip is shown; the
            // voucher branches below may change these rows again.
            if (!ShareManager.getCanDiscount(mContext)) {
                rlAiwu.setVisibility(View.GONE);
                aixinPayTip.setVisibility(View.VISIBLE);
            } else {
                rlAiwu.setVisibility(View.VISIBLE);
                aixinPayTip.setVisibility(View.GONE);
                //爱心支付：先查询余额
                rlAiwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a balance query is in flight, further taps are ignored.
                        if (isPaying) {
                            return;
                        }
                        splashPresenter.hiddenLoading(false);
                        isPaying = true;
                        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                        String token = ShareManager.getToken(mContext);
                        // The manifest info is needed for GameId; without it the tap stops before
                        // any request.
                        if (appInfo == null) {
                            return;
                        }
                        //查询对应用户的余额信息
                        String home = Constant.getInstance().HomeUrl(_handle);
                        if (StringUtil.isEmpty(home)) return;
                        // The balance endpoint is built on the unstripped base URL, like
                        // Post.aspx.
                        String postUrl = home + "Get.aspx";
                        Map<String, String> dic = new HashMap<>();
                        // Action "Money" asks for the current heart balance of the logged-in user
                        // for this game.
                        dic.put("Action", "Money");
                        dic.put("Token", token);
                        dic.put("Serial", NormalUtil.getUniquePsuedo());
                        dic.put("GameId", appInfo.metaData.getInt("aiwu.GameId") + "");
                        HttpClient.getInstance().post(postUrl, dic, new HttpResultLister() {
                            @Override
                            public void Error(Exception ex) {
                                // On error the guard is released, the overlay is hidden and a
                                // failure is reported.
                                isPaying = false;
                                splashPresenter.hiddenLoading(true);
                                sendMessage(payLister, null, "支付异常，请联系客服处理", null);
                            }

                            @Override
                            public void Success(int code, String resultJson) {
                                isPaying = false;
                                splashPresenter.hiddenLoading(true);
                                try {
                                    JSONObject jsonObject = new JSONObject(resultJson);
                                    // getInt throws when Code is missing, and the catch below
                                    // handles that.
                                    switch (jsonObject.getInt("Code")) {
                                        case 0:
                                            int userMoney = jsonObject.getInt("Money");
                                            if (selectVoucherEntity != null && selectVoucherEntity.getId() != -1) {
                                                // With a real voucher, the balance must cover the
                                                // price minus the voucher. For example, price 10.00
                                                // with a 300 voucher needs 700; a balance of 650
                                                // posts what 2.
                                                if (userMoney < money * 100 - selectVoucherEntity.getMoney()) {
                                                    _handle.sendEmptyMessage(2);
                                                } else {
                                                    //发送查询结果
                                                    AiwuPayObj obj = new AiwuPayObj();
                                                    obj.setPayLister(payLister);
                                                    obj.setCpOrderId(CpOrderId);
                                                    obj.setExt1(Ext1);
                                                    obj.setExt2(Ext2);
                                                    obj.setMoney(money);
                                                    obj.setProductName(productName);
                                                    obj.setProductId(productId);
                                                    obj.setRoleId(roleUserInfo.getRoleId());
                                                    obj.setRoleName(roleUserInfo.getRoleName());
                                                    obj.setServerId(roleUserInfo.getServerId());
                                                    obj.setServerName(roleUserInfo.getServerName());
                                                    obj.setUserMoney(userMoney);
                                                    obj.setVoucherEntity(selectVoucherEntity);

                                                    Message msg = new Message();
                                                    msg.what = 3;
                                                    // what 3 clears the guard and opens
                                                    // showAiwuPayDialog with the balance and the voucher
                                                    // that was selected.
                                                    msg.obj = obj;
                                                    _handle.sendMessage(msg);
                                                }
                                            } else {
                                                // Without a real voucher, the balance must cover
                                                // price * 100, e.g. 1000 for 10.00.
                                                if (userMoney < money * 100) {
                                                    _handle.sendEmptyMessage(2);
                                                } else {
                                                    //发送查询结果
                                                    AiwuPayObj obj = new AiwuPayObj();
                                                    obj.setPayLister(payLister);
                                                    obj.setCpOrderId(CpOrderId);
                                                    obj.setExt1(Ext1);
                                                    obj.setExt2(Ext2);
                                                    obj.setMoney(money);
                                                    obj.setProductName(productName);
                                                    obj.setProductId(productId);
                                                    obj.setRoleId(roleUserInfo.getRoleId());
                                                    obj.setRoleName(roleUserInfo.getRoleName());
                                                    obj.setServerId(roleUserInfo.getServerId());
                                                    obj.setServerName(roleUserInfo.getServerName());
                                                    obj.setUserMoney(userMoney);
                                                    obj.setVoucherEntity(selectVoucherEntity);

                                                    Message msg = new Message();
                                                    msg.what = 3;
                                                    msg.obj = obj;
                                                    _handle.sendMessage(msg);
                                                }
                                            }
                                            break;
                                        case 110:
                                            // Code 110 shows the message and logs out, with no
                                            // listener call.
                                            if (jsonObject.has("Message")) {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = jsonObject.getString("Message");
                                                _handle.sendMessage(msg);
                                            }
                                            //重置登录状态
                                            LoginPresenter.getInstance().LogoutForUserCenter();
                                            break;
                                        default:
                                            // Other codes show only a toast; the listener is not
                                            // called.
                                            if (jsonObject.has("Message")) {
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = jsonObject.getString("Message");
                                                _handle.sendMessage(msg);
                                            }
                                    }
                                } catch (JSONException e) {
                                    // The guard is already cleared above; the parse failure is
                                    // only logged, with no toast or callback.
                                    isPaying = false;
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }

            //选择使用的优惠券,计算使用优惠券之后的价钱
            this.selectVoucherEntity = null;
            // The selection is reset before the auto-pick so that a voucher from an earlier dialog
            // is never reused. A null list shows the no-voucher hint and keeps the selection null.
            if (canUseVoucherList == null) {
                tvNoVoucherHint.setVisibility(View.VISIBLE);
                rlVoucherHint.setVisibility(View.GONE);
                this.selectVoucherEntity = null;
            } else {
                tvNoVoucherHint.setVisibility(View.GONE);
                rlVoucherHint.setVisibility(View.VISIBLE);
                tvVoucherMoney.setVisibility(View.GONE);
                // chargeMoney is in the same hundredths scale as the vouchers' minimum spend.
                tvVoucherHint.setText(canUseVoucherSize + "张可用");
                int chargeMoney = (int) Math.round(money * 100);
                //选出满足最低消费且面额最大的优惠券
                for (VoucherEntity entity : canUseVoucherList) {
                    // Only vouchers whose minimum spend fits the price qualify. The largest face
                    // value wins; on equal value the later one with a minimum at least as high
                    // replaces it. For example, at 5000: A (500, min 3000), B (500, min 4000), C
                    // (800, min 6000) gives B, since C does not qualify.
                    if (chargeMoney >= entity.getMinPay()) {
                        if (this.selectVoucherEntity != null) {
                            if (this.selectVoucherEntity.getMoney() > entity.getMoney()) {
                                continue;
                            } else if (this.selectVoucherEntity.getMoney() < entity.getMoney()) {
                                this.selectVoucherEntity = entity;
                                continue;
                            } else {
                                if (this.selectVoucherEntity.getMinPay() <= entity.getMinPay()) {
                                    this.selectVoucherEntity = entity;
                                } else {
                                    continue;
                                }
                            }
                        } else {
                            this.selectVoucherEntity = entity;
                        }
                    }
                }
                //计算选择优惠券的金额
                if (this.selectVoucherEntity != null && this.selectVoucherEntity.getId() != -1) {
                    // A real voucher replaces the picker hint with the deducted amount.
                    rlVoucherHint.setVisibility(View.GONE);
                    tvVoucherMoney.setVisibility(View.VISIBLE);
                    //设置使用优惠券金额
                    tvVoucherMoney.setText(Html.fromHtml("-<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + this.selectVoucherEntity.getVoucherMoneyString() + "</big></font>"));
                    double aiwuPrice;
                    if (ShareManager.isHadDiscountPercent(mContext)) {
                        //计算原支付额
                        tvOriginalPrice.setText(Html.fromHtml("<font>￥</font><font><big>" + String.format("%.2f", ((money * 100) - this.selectVoucherEntity.getMoney()) / 100.) + "</big></font>"));
                        aiwuPrice = ((money * 100) - this.selectVoucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.;
                        tvAllMoney.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + String.format("%.2f", aiwuPrice / 100.) + "</big></font>"));
                    } else {
                        tvOriginalPrice.setVisibility(View.GONE);
                        // Without a discount percent, the price after the voucher is the payable
                        // price, in hundredths.
                        aiwuPrice = money * 100 - this.selectVoucherEntity.getMoney();
                        tvAllMoney.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + String.format("%.2f", aiwuPrice / 100.) + "</big></font>"));
                    }
                    // When the voucher covers the whole price, only the heart row remains, since
                    // there is nothing for Alipay or weixin to charge. For example, price 5.00
                    // with a 500 voucher gives exactly 0.
                    if (aiwuPrice == 0.) {
                        rlAiwu.setVisibility(View.VISIBLE);
                        aixinPayTip.setVisibility(View.GONE);
                        splitLine1.setVisibility(View.GONE);
                        splitLine2.setVisibility(View.GONE);
                        rlAlipay.setVisibility(View.GONE);
                        rlWxpay.setVisibility(View.GONE);
                    } else if (ShareManager.getCanDiscount(mContext) && !ShareManager.isHadDiscountPercent(mContext)) {
                        // A game that allows hearts but has no discount percent hides the heart
                        // row once a real voucher is applied, leaving only Alipay and weixin.
                        rlAlipay.setVisibility(View.VISIBLE);
                        rlWxpay.setVisibility(View.VISIBLE);
                        rlAiwu.setVisibility(View.GONE);
                        aixinPayTip.setVisibility(View.GONE);
                        splitLine1.setVisibility(View.VISIBLE);
                        splitLine2.setVisibility(View.GONE);
                    } else {
                        // Otherwise the tip explains that hearts cannot be used, and both split
                        // lines stay visible.
                        rlAlipay.setVisibility(View.VISIBLE);
                        rlWxpay.setVisibility(View.VISIBLE);
                        rlAiwu.setVisibility(View.GONE);
                        aixinPayTip.setVisibility(View.VISIBLE);
                        aixinPayTip.setText("该游戏不参与爱心活动，且无法使用爱心支付");
                        splitLine1.setVisibility(View.VISIBLE);
                        splitLine2.setVisibility(View.VISIBLE);
                    }
                } else {
                    // No real voucher was picked, so the picker hint comes back and the deduction
                    // text is hidden.
                    rlVoucherHint.setVisibility(View.VISIBLE);
                    tvVoucherMoney.setVisibility(View.GONE);
                    //设置原币价格
                    if (ShareManager.isHadDiscountPercent(mContext)) {
                        // With a discount percent, the original price is struck through and the
                        // payable price is price * percent / 100. For example, 12.00 at 75 shows
                        // 9.00.
                        tvOriginalPrice.setText(Html.fromHtml("<font>￥</font><font><big>" + String.format("%.2f", money) + "</big></font>"));
                        tvAllMoney.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + String.format("%.2f", money * 100 * ShareManager.getDiscountPercent(mContext) / 100. / 100.) + "</big></font>"));
                    } else {
                        tvOriginalPrice.setVisibility(View.GONE);
                        tvAllMoney.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + String.format("%.2f", money * 100 / 100.) + "</big></font>"));
                    }
                    // The heart row appears only when the game allows discounts and has no
                    // discount percent; otherwise the tip is shown.
                    if (ShareManager.getCanDiscount(mContext) && !ShareManager.isHadDiscountPercent(mContext)) {
                        rlAlipay.setVisibility(View.VISIBLE);
                        rlWxpay.setVisibility(View.VISIBLE);
                        rlAiwu.setVisibility(View.VISIBLE);
                        aixinPayTip.setVisibility(View.GONE);
                        splitLine1.setVisibility(View.VISIBLE);
                        splitLine2.setVisibility(View.VISIBLE);
                    } else {
                        rlAlipay.setVisibility(View.VISIBLE);
                        rlWxpay.setVisibility(View.VISIBLE);
                        rlAiwu.setVisibility(View.GONE);
                        aixinPayTip.setVisibility(View.VISIBLE);
                        aixinPayTip.setText("该游戏不参与爱心活动，且无法使用爱心支付");
                        splitLine1.setVisibility(View.VISIBLE);
                        splitLine2.setVisibility(View.VISIBLE);
                    }
                }
            }

            //显示充值金额和商品名
            TextView tvRechargeMoney = ((TextView) payView.findViewById(ResourceUtil.getId(mContext, "recharge_money")));
            TextView tvRechargeName = ((TextView) payView.findViewById(ResourceUtil.getId(mContext, "recharge_name")));
            // The header always shows the undiscounted price with two decimals, whatever voucher
            // or discount applies.
            tvRechargeMoney.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + String.format("%.2f", money) + "</big></font>"));
            tvRechargeName.setText(productName);
            tvRechargeName.setTextColor(Color.BLACK);
            // Created but not shown yet; it is shown either immediately below or from handler case
            // 6 after real-name verification.
            alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
            // Runs on every cancel (back row, back key, the real-name cancel button) but not on
            // dismiss, which the success paths use.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (payLister != null) {
                        payLister.PayFailure("用户取消支付");
                    }
                }
            });
            // An account not yet marked as real-name verified sees the verification prompt first,
            // and the payment dialog is held back until case 6.
            if (ShareManager.getNoticeIsRealName(mContext) == false) {
                LayoutInflater layoutInflater1 = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = layoutInflater1.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_bind_mobile"), null);
                realNameDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
                realNameDialog.show();
                Window window = realNameDialog.getWindow();
                realNameDialog.setCanceledOnTouchOutside(false);
                window.setContentView(view);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                TextView dialog_title = ((TextView) view.findViewById(ResourceUtil.getId(mContext, "dialog_title")));
                final TextView noticeTip = ((TextView) view.findViewById(ResourceUtil.getId(mContext, "noticeTip")));
                LinearLayout bindMobileArea = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "mobile_bind_area"));
                RelativeLayout rlvCodeArea = (ColorRelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "mobile_vcode_area"));
                Button button = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
                RelativeLayout btn_cancel = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
                // The binding layout is reused, with the phone and code inputs hidden, so it acts
                // as a plain prompt.
                bindMobileArea.setVisibility(View.GONE);
                rlvCodeArea.setVisibility(View.GONE);
                dialog_title.setText("实名认证");
                noticeTip.setGravity(Gravity.LEFT);
                noticeTip.setText("您的游戏帐号尚未实名认证，无法进行支付。" + "\n" + "按照相关法律规定及保障您的个人权益，请实名认证后再进行支付。");
                button.setText("前往认证");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UserCenterPresenter.getInstance(mContext).showRealNameDialog(mContext, new UserCenterLister() {
                            @Override
                            public void RefreshRealName() {
                                // The flag is stored so later recharge dialogs skip the prompt,
                                // and then what 6 shows the waiting payment dialog.
                                ShareManager.setNoticeIsRealName(mContext, true);
                                //实名认证之后重新显示之前的支付界面
                                Message msg = new Message();
                                msg.what = 6;
                                msg.obj = v;
                                _handle.sendMessage(msg);
                            }
                        }, false, false);
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消实名认证并关闭支付界面
                        if (alertDialog != null && alertDialog.isShowing()) {
                            // The payment dialog is normally not showing yet at this point, so
                            // usually only the prompt closes and the listener gets a single
                            // "取消实名认证" failure.
                            alertDialog.cancel();
                        }
                        if (realNameDialog != null && realNameDialog.isShowing()) {
                            realNameDialog.cancel();
                        }
                        if (payLister != null) {
                            payLister.PayFailure("取消实名认证");
                        }
                    }
                });
            } else {
                // Verified accounts get the payment dialog immediately, set up the same way as in
                // case 6.
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(payView);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                window.getDecorView().setPadding(10, 10, 10, 10);
            }
        } else {
            if (payLister != null) {
                // With neither a passed context nor an earlier init, the method only reports that
                // initialisation is incomplete.
                payLister.PayFailure("初始化未完成");
            }
        }
    }
}
