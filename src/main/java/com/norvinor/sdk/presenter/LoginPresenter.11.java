package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.AutoDataStore;
import com.norvinor.sdk.DeviceInfo;
import com.norvinor.sdk.PermissionUtil;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Handles login startup, notice and settings retrieval, the reporting of
 * role data, and the loading and auto-login dialogs.
 */
public class LoginPresenter implements WeakHandler.MessageCallback {
    //窗口显示需要的属性
    private Activity mContext;
    
    private int autoLoginTime = 3;//自动登陆时间
    
    private Handler _handle;
    //公告信息变量
    private boolean hasNotice;
    private boolean isForce;
    private String Title;
    private String Content;
    private String Cover;
    private String releaseTime;
    private String endTime;
    private String noticePostTime;
    private int displaySum;
    private String jumpUrl;

    private Dialog mLoadingView;
    private ImageView spaceshipImage;
    
    private AlertDialog alertDialog;
    private LoginListener loginLister = null;
    private String key = "";
    private ColorPressChangeButton autoLoginCheckButton;


    private int packageCode = 0;
    private boolean Gift;
    private boolean Voucher;
    private String voucherHint1;
    private String voucherHint2;
    private boolean Strategy;
    private boolean floatBall;
    private boolean AliPay = true;
    private boolean WeiXinPay = true;
    private boolean canNoPassLogin = false;
    private int SpeedUpType = 0;
    private boolean isUpdate = false;
    private boolean isForceUpdate = false;
    private int pluseTime;
    private boolean isNoLogging = true;

    /**
     * 初始化，按配置请求更新信息
     */
    public void init(Activity context, boolean isHorizontalScreen) {
        mContext = context;
        if (isHorizontalScreen) {
            ShareManager.setNoticeIsRealName(mContext, false);
            ShareManager.setUserYear(mContext, 0);
            checkPermission();
            _handle = new WeakHandler<>(this);
            ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
            if (appInfo.metaData.containsKey("NeedUpdate") && appInfo.metaData.getInt("NeedUpdate") == 1) {
                try {
                    packageCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("PackageName", mContext.getPackageName());
                    HttpClient.getInstance().post(Constant.APP_UPDATE_URL, params, new HttpResultLister() {
                        @Override
                        public void Success(int code, String data) {
                            if (code == 200) { //请求成功
                                Message msg = new Message();
                                msg.what = 8; //更新信息
                                msg.obj = data;
                                _handle.sendMessage(msg);
                            }
                        }

                        @Override
                        public void Error(Exception ex) {

                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上报角色信息
     * Activity context                 上下文
     * String accountId                 角色ID
     * String roleName                  角色名称
     * long roleCreateTime              角色的创建日期
     * int roleGender                   角色的性别
     * String roleLevel                 角色等级
     * String serverId                  服务器ID
     * String serverName                服务器名称
     * String gold                      金币信息
     * String point                     点券信息
     * String currency                  货币
     * String vip                       Vip等级
     */
    public void reportRoleInfo(Activity context, String accountId, String roleName, long roleCreateTime, int roleGender, String roleLevel, String serverId, String serverName, String gold, String point, String currency, String vip) {
        if (context != null) {
            mContext = context;
        }
        if (mContext == null) {
            return;
        }
        String stoken = ShareManager.getToken(mContext);
        if (NormalUtil.isEmpty(stoken))
            return;
        
        String strRoleCreateTime = NormalUtil.longToString(roleCreateTime, "yyyy-MM-dd HH:mm:ss");

        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        String homeUrl = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(homeUrl))
            return;

        String url = homeUrl + "Report.aspx";

        Map<String, String> params = new HashMap<>();
        params.put("Token", stoken);
        params.put("GameId", appInfo.metaData.getInt("") + "");
        params.put("RoleId", accountId);
        params.put("RoleGender", roleGender + "");
        params.put("RoleCreateTime", strRoleCreateTime);
        params.put("RoleName", roleName);
        params.put("RoleLevel", roleLevel);
        params.put("ServerId", serverId);
        params.put("ServerName", serverName);
        params.put("Coin", gold);
        params.put("Gems", point);
        params.put("Currency", currency);
        params.put("VipLevel", vip);
        HttpClient.getInstance().post(url, params, new HttpResultLister() {
            @Override
            public void Success(int code, String data) {
            }

            @Override
            public void Error(Exception ex) {
            }
        });
    }


    /**
     * 获取公告等信息
     */
    public void requestNoticeInfo() {
        String homeUrl = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(homeUrl))
            return;

        String url = homeUrl + "Init.aspx";

        Map<String, String> params = new HashMap<>();

        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        if (appInfo != null) {
            if(appInfo.metaData.containsKey("")) {
                params.put("GameId", appInfo.metaData.getInt("") + "");
            }
            if (appInfo.metaData.containsKey("aiwu.Channel")) {
                params.put("Channel", appInfo.metaData.getInt("aiwu.Channel") + "");
            }
        }

        params.put("BRAND", DeviceInfo.getBrand());
        params.put("Version", DeviceInfo.getVersion());
        params.put("MODEL", DeviceInfo.getModel());
        params.put("Psuedo", NormalUtil.getUniquePsuedo());

        HttpClient.getInstance().post(url, params, new HttpResultLister() {
            @Override
            public void Success(int code, String data) {
                if (code == 200) { //请求成功
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("Notice")) {
                            String notice = jsonObject.getString("Notice");
                            if (!NormalUtil.isEmpty(notice)) {
                                hasNotice = true;
                                notice = notice.replace("[", "").replace("]", "");
                                JSONObject noticeJson = new JSONObject(notice);
                                isForce = noticeJson.has("isForce") ? noticeJson.getBoolean("isForce") : false;
                                Title = noticeJson.has("Title") ? noticeJson.getString("Title") : "";
                                Content = noticeJson.has("Content") ? noticeJson.getString("Content") : "";
                                Cover = noticeJson.has("Cover") ? noticeJson.getString("Cover") : "";
                                releaseTime = noticeJson.has("releaseTime") ? noticeJson.getString("releaseTime").replace("/", "-") : "";
                                endTime = noticeJson.has("endTime") ? noticeJson.getString("endTime").replace("/", "-") : "";
                                noticePostTime = noticeJson.has("postTime") ? noticeJson.getString("postTime").replace("/", "-") : "";
                                displaySum = noticeJson.has("displaySum") ? noticeJson.getInt("displaySum") : 0;
                                jumpUrl = noticeJson.has("jumpUrl") ? noticeJson.getString("jumpUrl") : "";
                                
                                if (!NormalUtil.isEmpty(releaseTime))
                                    releaseTime = releaseTime.replace("/", "-");
                                if (!NormalUtil.isEmpty(endTime))
                                    endTime = endTime.replace("/", "-");
                                if (!NormalUtil.isEmpty(noticePostTime))
                                    noticePostTime = noticePostTime.replace("/", "-");

                            }
                        }

                        if (jsonObject.has("Gift")) {
                            Gift = jsonObject.getBoolean("Gift");
                        }

                        if (jsonObject.has("VoucherData")) {
                            String voucherData = jsonObject.getString("VoucherData");
                            voucherHint1 = voucherData.split("\\|")[0];
                            voucherHint2 = voucherData.split("\\|")[1];
                        }

                        if (jsonObject.has("Voucher")) {
                            Voucher = jsonObject.getBoolean("Voucher");
                        }

                        if (jsonObject.has("isRebate")) {
                            Strategy = jsonObject.getBoolean("isRebate");
                        }

                        if (jsonObject.has("FloatBall")) {
                            floatBall = jsonObject.getBoolean("FloatBall");
                        }

                        boolean SpeedUp = false;
                        if (jsonObject.has("SpeedUp")) {
                            SpeedUp = jsonObject.getBoolean("SpeedUp");
                        }
                        if (SpeedUp) {
                            if (jsonObject.has("SpeedUpType")) {
                                SpeedUpType = jsonObject.getInt("SpeedUpType");
                            }
                        }

                        if (jsonObject.has("canDiscount")) {
                            ShareManager.setCanDiscount(mContext, jsonObject.getBoolean("canDiscount"));
                        }
                        
                        if (jsonObject.has("DiscountPercent")) {
                            ShareManager.setDiscountPercent(mContext, jsonObject.getInt("DiscountPercent"));
                        }
                        if (jsonObject.has("NeedRealName")) {
                            boolean needRealName = jsonObject.getBoolean("NeedRealName");
                            ShareManager.setNeedRealName(mContext, needRealName);
                        }
                        if (jsonObject.has("AppId")) {
                            long appId = jsonObject.getLong("AppId");
                            ShareManager.setGameAppId(mContext, appId);
                        }

                        if (jsonObject.has("PulseTime")) {
                            pluseTime = jsonObject.getInt("PulseTime");
                        }

                        if (jsonObject.has("")) {
                            AliPay = jsonObject.getBoolean("");
                        }

                        if (jsonObject.has("")) {
                            WeiXinPay = jsonObject.getBoolean("");
                        }

                        if (jsonObject.has("canNoPassLogin")) {
                            canNoPassLogin = jsonObject.getBoolean("canNoPassLogin");
                        }

                        if (jsonObject.has("isUpdate")) {
                            isUpdate = jsonObject.getBoolean("isUpdate");
                        }

                        if (jsonObject.has("isForceUpdate")) {
                            isForceUpdate = jsonObject.getBoolean("isForceUpdate");
                        }

                        if (jsonObject.has("Holiday")) {
                            boolean needHoliday = jsonObject.getBoolean("Holiday");
                            ShareManager.setIsHoliday(mContext, needHoliday);
                        }

                        if (jsonObject.has("isCeil")) {
                            boolean isCeil = jsonObject.getBoolean("isCeil");
                            ShareManager.setIsCeil(mContext, isCeil);
                        } else {
                            ShareManager.setIsCeil(mContext, true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void Error(Exception error) {
                if (loginLister != null) {
                    Message msg = new Message();
                    msg.what = 3; //公告信息
                    HandleInfo ht = new HandleInfo();
                    ht.ce = error;
                    msg.obj = ht;

                    _handle.sendMessage(msg);
                }
            }
        });

        if(alertDialog != null) {
            try {
                alertDialog.cancel();
            } catch (Exception e) { }
        }
    }

    /**
     * 显示自动登录窗口
     */
    public void showAutoLoginDialog(Activity context, final LoginListener loginLister) {
        try {
            if (isNoLogging) {
                isNoLogging = false;
                this.loginLister = loginLister;

                ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                if (appInfo == null) {
                    loginLister.Failure("");
                    isNoLogging = true;
                    return;
                }

                if (context != null) {
                    mContext = context;
                }
                if (mContext == null) {
                    return;
                }


                if (ShareManager.getNeedReRemeber(mContext)) {
                    _handle.sendEmptyMessage(4); //自动登入
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View autoLoginView = null;
                    if (inflater != null) {
                        autoLoginView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_auto_login"), null);
                    }

                    if (autoLoginView != null) {
                        TextView tv = (TextView) autoLoginView.findViewById(ResourceUtil.getId(mContext, "autologin_Account"));
                        tv.setText("" + ShareManager.getUserName(mContext) + "");

                        autoLoginCheckButton = (ColorPressChangeButton) autoLoginView.findViewById(ResourceUtil.getId(mContext, "btn_check"));
                        
                        RelativeLayout bottom = (RelativeLayout)autoLoginView.findViewById(ResourceUtil.getId(mContext, "bottom_area"));
                        
                        ShadowDrawableHelper.setShadowDrawable(bottom, 0, NormalUtil.dip2px(mContext, 5),Color.parseColor(com.norvinor.sdk.model.Constant.SHADOW_COLOR), NormalUtil.dip2px(mContext, 5), 0, 10);
                        autoLoginCheckButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                autoLoginTime = 3;
                                _handle.removeMessages(4);
                                _handle.removeMessages(10);
                                alertDialog.cancel();
                                
                                showMainLoginDialog(loginLister);
                            }
                        });

                        alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "")).create();
                        
                        alertDialog.show();
                        alertDialog.setCancelable(false);
                        Window window = alertDialog.getWindow();
                        if (window != null) {
                            window.setContentView(autoLoginView);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            window.getDecorView().setPadding(10, 10, 10, 10);

                        }
                    }

                } else {
                    if (PermissionUtil.hasReadPermission(mContext) && AutoDataStore.getInstance().dataExists()) {
                        String FBAccount = AutoDataStore.getInstance().readData(key);
                        if (!StringUtil.isEmpty(FBAccount)) {
                            String[] FBUserNames = FBAccount.split("AIWU_AUTO_ACOOUNT_PASSWORD");
                            ShareManager.setNeedRemeber(mContext, true);
                            ShareManager.setUserName(mContext, FBUserNames[0]);
                            ShareManager.setUserPassword(mContext, FBUserNames[1]);

                            _handle.sendEmptyMessage(4); //自动登入
                            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View autoLoginView = null;
                            if (inflater != null) {
                                autoLoginView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_auto_login"), null);
                            }

                            if (autoLoginView != null) {
                                TextView tv = (TextView) autoLoginView.findViewById(ResourceUtil.getId(mContext, "autologin_Account"));
                                tv.setText("" + ShareManager.getUserName(mContext) + "");

                                autoLoginCheckButton = (ColorPressChangeButton) autoLoginView.findViewById(ResourceUtil.getId(mContext, "btn_check"));
                                
                                RelativeLayout bottom = (RelativeLayout)autoLoginView.findViewById(ResourceUtil.getId(mContext, "bottom_area"));

                                ShadowDrawableHelper.setShadowDrawable(bottom, 0, NormalUtil.dip2px(mContext, 5),Color.parseColor(com.norvinor.sdk.model.Constant.SHADOW_COLOR), NormalUtil.dip2px(mContext, 5), 0, 10);
                                autoLoginCheckButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        autoLoginTime = 3;
                                        _handle.removeMessages(4);
                                        _handle.removeMessages(10);
                                        alertDialog.cancel();

                                        showMainLoginDialog(loginLister);
                                    }
                                });

                                alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "")).create();
                                alertDialog.show();
                                alertDialog.setCancelable(false);
                                Window window = alertDialog.getWindow();
                                if (window != null) {
                                    window.setContentView(autoLoginView);
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                    window.getDecorView().setPadding(10, 10, 10, 10);

                                }
                            }
                        }
                    } else {
                        isNoLogging = true;
                        showMainLoginDialog(loginLister);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("", ex.toString());
        }
    }

    /**
     * 显示loading
     *
     * @param text 提示文字，为空时不显示
     */
    protected void showLoadingView(String text) {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.cancel();
        }

        mLoadingView = new Dialog(mContext, ResourceUtil.getStyleId(mContext, ""));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_loading_dialog"), null);

        LinearLayout layout = (LinearLayout) dialogView.findViewById(ResourceUtil.getId(mContext, "dialog_view"));
        spaceshipImage = (ImageView) dialogView.findViewById(ResourceUtil.getId(mContext, "img"));
        TextView info = (TextView) dialogView.findViewById(ResourceUtil.getId(mContext, "loading_info"));

        if (!NormalUtil.isEmpty(text)) {
            info.setVisibility(View.VISIBLE);
            info.setText(text);
        } else {
            info.setVisibility(View.GONE);
        }

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, ResourceUtil.getAnimId(mContext, "aiwu_sdk_loading_anim"));
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        spaceshipImage.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "aiwu_sdk_blue_normal")));

        mLoadingView.setContentView(layout, new LinearLayout.LayoutParams(-1, -1));
        mLoadingView.show();
    }

    public class ChildClass {
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }

    public class HandleInfo {
        Exception ce;
        String message;
        int successCode = 0;
        boolean hasNotice;
        boolean isPhoneNumEmpty;
        String AccountId;
        String token;
        String success;
        AlertDialog alertDialog;
    }

    public class VCodeInfo {
        BorderTextView textView;
        ImageView imageView;
        Bitmap bitmap;
    }
}
