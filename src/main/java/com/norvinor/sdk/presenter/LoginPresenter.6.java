package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.DateUtil;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class LoginPresenter  implements WeakHandler.MessageCallback{

    private AlertDialog alertDialog;
    private Activity mContext;
    private int autoLoginTime = 3;
    private Handler _handle;
    private ColorPressChangeButton autoLoginCheckButton;
    private LoginListener loginLister = null;
    private boolean isOutTimeDialogExit = false;

    public class HandleInfo {
        Exception ce;
        AlertDialog alertDialog;
        String message;
        String token;
        String success;
        int successCode = 0;
        boolean isPhoneNumEmpty;
        boolean hasNotice;
        String AccountId;
    }

    /**
     * 展示手机验证码dialog
     */
    private void showMobileVCodeDialog(LoginListener regLister, final String mobileNum, final String vCodeType) {
        final AlertDialog alertDialog1 = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog1")).create();
        if (mContext != null) {
            View view_reg_dia_setNewPWD = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_mobile_vcode_register"), null);
            final EditText tvVCode = (EditText) view_reg_dia_setNewPWD.findViewById(ResourceUtil.getId(mContext, "et_vcode"));
            final ImageView vCodeImageView = (ImageView) view_reg_dia_setNewPWD.findViewById(ResourceUtil.getId(mContext, "img_vcode"));
            final BorderTextView preLoad = (BorderTextView) view_reg_dia_setNewPWD.findViewById(ResourceUtil.getId(mContext, "pre_vCode_load"));
            preLoad.setBorderColor(Color.parseColor("#ababab"));
            setImageBitMap(vCodeImageView, preLoad, mobileNum, regLister);
            vCodeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setImageBitMap(vCodeImageView, preLoad, mobileNum, regLister);
                }
            });
            final Button button = (Button) view_reg_dia_setNewPWD.findViewById(ResourceUtil.getId(mContext, "btn_check"));
            final ColorPressChangeButton button1 = (ColorPressChangeButton) view_reg_dia_setNewPWD.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable text = tvVCode.getText();
                    if (NormalUtil.isEmpty(mobileNum)) {
                        NormalUtil.showToast(mContext, "手机号不能为空");
                        return;
                    }
                    if (NormalUtil.isEmpty(text.toString())) {
                        NormalUtil.showToast(mContext, "验证码不能为空");
                        return;
                    }
                    String HomeUrl = Constant.getInstance().HomeUrl(_handle);
                    if (StringUtil.isEmpty(HomeUrl)) return;
                    String homeUrl = HomeUrl + "Post.aspx";
                    Map<String, String> httpUrl = new HashMap<String, String>();
                    httpUrl.put("Action", "SendSmsCode");
                    httpUrl.put("PhoneNumber", mobileNum);
                    httpUrl.put("Serial", NormalUtil.getUniquePsuedo());
                    httpUrl.put("ImageVerifyCode", text.toString());
                    httpUrl.put("CheckExists", vCodeType);
                    HttpClient.getInstance().post(homeUrl, httpUrl, new HttpResultLister() {
                        @Override
                        public void Error(Exception ce) {
                            if (loginLister != null) {
                                Message message = new Message();
                                message.what = 3;
                                HandleInfo handleInfo = new HandleInfo();
                                handleInfo.ce = ce;
                                message.obj = handleInfo;
                                _handle.sendMessage(message);
                            }
                        }

                        @Override
                        public void Success(int httpCode, String json) {
                            try {
                                if (httpCode == 200) {
                                    JSONObject jsonObject = new JSONObject(json);
                                    if (jsonObject.has("Message")) {
                                        Object message = jsonObject.get("Message");
                                        if (message != null) {
                                            Message message1 = new Message();
                                            message1.what = 0;
                                            message1.obj = message;
                                            _handle.sendMessage(message1);
                                            if (message.toString().contains("发送成功"))
                                                _handle.sendEmptyMessage(1);
                                        }
                                    }
                                } else {
                                    Message message1 = new Message();
                                    message1.what = 3;
                                    HandleInfo info = new HandleInfo();
                                    info.message = "发送失败";
                                    message1.obj = info;
                                    _handle.sendMessage(message1);
                                }
                            } catch (Exception e) {
                                if (loginLister != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo info = new HandleInfo();
                                    info.ce = e;
                                    message.obj = info;
                                    _handle.sendMessage(message);
                                }
                            }
                        }
                    });
                    if (alertDialog1 != null)
                        alertDialog1.cancel();
                }


            });
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog1 != null)
                        alertDialog1.cancel();
                }
            });
            alertDialog1.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMgr.showSoftInput(tvVCode, 1);
                        }
                    }
            );
            alertDialog1.show();
            Window window = alertDialog1.getWindow();
            window.setContentView(view_reg_dia_setNewPWD);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        } else {
            if (regLister != null)
                regLister.Failure("未初始化");
        }
    }

    /**
     * 检查并提示没实名认证情况下登录超过1小时
     *
     * @param lastPlayTime 今日累计游戏时间（秒）
     */
    private void showNoRealNamePlayTimeDialog(int lastPlayTime) {
        if (isOutTimeDialogExit) {
            return;
        }
        if (3600 > lastPlayTime) return;
        isOutTimeDialogExit = true;
        NormalUtil.showCustomDialog(mContext, "健康系统温馨提示", "您当前暂未实名认证！今日累计游戏时间已经超过1个小时，根据健康系统规则，您今日将无法继续游戏。请先实名认证后继续游戏！", "实名认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserCenterPresenter.getInstance(mContext).showRealNameDialog(mContext, new UserCenterLister() {
                    @Override
                    public void RefreshRealName() {
                        dialog.dismiss();
                        ShareManager.setNoticeIsRealName(mContext, true);
                    }
                }, false, false);
            }
        }, "退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareManager.setUserId(mContext, "");
                ShareManager.setToken(mContext, "");
                ShareManager.setNeedRemeber(mContext, false);
                System.exit(0);
            }
        }, false, false, null, null);
    }

    private void showNoRegPlayDialog(final LoginListener loginLiser) {
        final String serices = NormalUtil.getUniquePsuedo();
        String[] signs = new String[]{""};
        String[] gameInfo = new String[]{""};
        try {
            mContext.getWindow().getDecorView().setDrawingCacheEnabled(true);
            mContext.getWindow().getDecorView().buildDrawingCache();
        } catch (Exception e) {
            if (loginLiser != null)
                loginLiser.Error(e);
        }
        ApplicationInfo applicationInfo = NormalUtil.getAppInfo(mContext);
        String unionHomeUrl = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(unionHomeUrl)) return;
        String homeUrl = unionHomeUrl + "get.aspx";
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "FastAccount");
        params.put("Serial", serices);
        params.put("GameId", applicationInfo.metaData.getInt("aiwu.GameId") + "");
        params.put("Channel", applicationInfo.metaData.getInt("aiwu.Channel") + "");

        Set<String> keySet = params.keySet();
        String[] strings = keySet.toArray(new String[keySet.size()]);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < strings.length; i++) {
            String key = strings[i];
            String value = params.get(key);
            builder.append(key).append("=").append(value);
            if (i != strings.length - 1)
                builder.append("&");
        }

        HttpClient.getInstance().post(homeUrl, params, new HttpResultLister() {
            @Override
            public void Error(Exception ce) {
                _handle.sendEmptyMessage(19);
                if (loginLister != null) {
                    Message message = new Message();
                    message.what = 3;
                    HandleInfo handleInfo = new HandleInfo();
                    handleInfo.ce = ce;
                    message.obj = handleInfo;
                    _handle.sendMessage(message);
                }
            }

            @Override
            public void Success(int httpCode, String json) {
                try {
                    if (httpCode == 200) {
                        if (NormalUtil.isEmpty(json)) return;
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("Code")) {
                            int Code = jsonObject.getInt("Code");
                            if (Code == 0 || Code == 1) {
                                String TokenTemp = "";
                                String Account = "";
                                String Accounts = "";
                                String PhoneNumber = "";
                                boolean isRealName = false, isDefaultPassWord = false;
                                if (jsonObject.has("TokenTemp")) TokenTemp = jsonObject.getString("TokenTemp");
                                if (jsonObject.has("Account")) Account = jsonObject.getString("Account");
                                if (jsonObject.has("Accounts")) Accounts = jsonObject.getString("Accounts");
                                if (jsonObject.has("isRealName")) {
                                    isRealName = jsonObject.getBoolean("isRealName");
                                    ShareManager.setNoticeIsRealName(mContext, isRealName);
                                }
                                if (jsonObject.has("PhoneNumber"))
                                    PhoneNumber = jsonObject.getString("PhoneNumber");
                                if (jsonObject.has("IdCard")) {
                                    ShareManager.setUserYear(mContext, DateUtil.calculateAge(jsonObject.getString("IdCard")));
                                }
                                if (jsonObject.has("isDefaultPassWord"))
                                    isDefaultPassWord = jsonObject.getBoolean("isDefaultPassWord");
                                if (NormalUtil.isEmpty(TokenTemp)) {
                                    Message message = new Message();
                                    message.what = 2;
                                    String des = Account + "|" + Code;
                                    message.obj = des;
                                    _handle.sendMessage(message);
                                } else {
                                    alertDialog.cancel();
                                    UserInfoEntity userInfo = new UserInfoEntity();
                                    userInfo.setAccount(Account);
                                    userInfo.setToken(TokenTemp);
                                    userInfo.setAccounts(Accounts);
                                    userInfo.setRealName(isRealName);
                                    userInfo.setPhoneNum(PhoneNumber);
                                    if (isDefaultPassWord)
                                        userInfo.setPassword("12345678");
                                    Message message = new Message();
                                    message.obj = userInfo;
                                    message.what = 11;
                                    _handle.sendMessage(message);
                                }
                            } else {
                                if (jsonObject.has("Message")) {
                                    String error = jsonObject.getString("Message");
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo info = new HandleInfo();
                                    info.message = error;
                                    message.obj = info;
                                    _handle.sendMessage(message);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (loginLister != null) {
                        Message message = new Message();
                        message.what = 3;
                        HandleInfo info = new HandleInfo();
                        info.ce = e;
                        message.obj = info;
                        _handle.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * 当前自动登录窗口
     *
     * @param obj 自动登录的账号信息
     */
    private void showNoRegPlayLoginDialog(final UserInfoEntity obj) {
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        if (appInfo == null) {
            loginLister.Failure("未配置Application");
            return;
        }
        if (mContext != null) {
            Message message3 = new Message();
            message3.what = 10;
            message3.obj = obj;
            _handle.sendMessage(message3);
            View view_reg_dia_setNewPWD = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_auto_login"), null);
            TextView autologin_Account = view_reg_dia_setNewPWD.findViewById(ResourceUtil.getId(mContext, "autologin_Account"));
            autologin_Account.setText("账号:" + obj.getAccount() + "登录中...");
            autoLoginCheckButton = (ColorPressChangeButton) view_reg_dia_setNewPWD.findViewById(ResourceUtil.getId(mContext, "btn_check"));//取消
            //底部文字带阴影
            RelativeLayout bottom_area = view_reg_dia_setNewPWD.findViewById(ResourceUtil.getId(mContext, "bottom_area"));
            ShadowDrawableHelper.apply(bottom_area, 0, NormalUtil.dip2px(mContext, 5), Color.parseColor(Constant.SHADOW_COLOR), NormalUtil.dip2px(mContext, 5), 0, 10);

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        autoLoginTime = 3;
                        _handle.removeMessages(4);//取消监听
                        _handle.removeMessages(10);//取消倒计时
                        return false;
                    }
                    return keyCode != KeyEvent.KEYCODE_BACK ? true : false;
                }
            });
            autoLoginCheckButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoLoginTime = 3;
                    _handle.removeMessages(4);
                    _handle.removeMessages(10);
                    alertDialog.cancel();
                    showMainLoginDialog(loginLister);
                }
            });

            alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog")).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        _handle.removeMessages(4);
                        _handle.removeMessages(10);  //取消倒计时
                        return false;
                    }
                    return keyCode != KeyEvent.KEYCODE_BACK ? true : false;
                }
            });
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(view_reg_dia_setNewPWD);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);

        }
    }

}
