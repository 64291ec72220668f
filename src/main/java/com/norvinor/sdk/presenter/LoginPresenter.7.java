package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.activity.WebActivity;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.DateUtil;
import com.norvinor.sdk.CryptoUtil;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.DialogEntity;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.SmoothCheckBox;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.MessageCallback {
    private AlertDialog alertDialog = null;
    private Handler _handle;
    private Activity mContext;
    private LoginListener loginLister = null;

    private String key = "aiwusdkl";
    private List<ChildEntity> childList = new ArrayList<>();

    private int displaySum;
    private String releaseTime;
    private String endTime;
    private String noticePostTime;
    private boolean isForce;
    private String jumpUrl;
    private String Title, Content, Cover;
    private boolean hasNotice;

    public class HandleInfo {
        String success;
        String message;
        Exception ce;
        int successCode = 0;
        AlertDialog alertDialog;
        boolean hasNotice;
        String AccountId;
        boolean isPhoneNumEmpty;
        String token;
    }

    public class ChildClass {
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }

    private void showNoRegPlayRegisitDialog(final String name, final String code) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int aiwu_sdk_user_noregplay_register = ResourceUtil.getLayoutId(mContext,
                "aiwu_sdk_user_noregplay_register");
        final View registerView = inflater.inflate(
                aiwu_sdk_user_noregplay_register, null);

        TextView userNoticeTextView = (TextView) registerView.findViewById(ResourceUtil.getId(mContext, "UserAgreement"));

        final SmoothCheckBox agreeConfirmCheckBox = (SmoothCheckBox) registerView
                .findViewById(ResourceUtil.getId(mContext, "agreeCheck"));
        agreeConfirmCheckBox.setChecked(false);
        userNoticeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent log = new Intent(mContext, TextContentActivity.class);
                log.putExtra("extra_texttype", 2);
                mContext.startActivity(log);
            }
        });
        final EditText userTextView = (EditText) registerView
                .findViewById(ResourceUtil.getId(mContext, "et_username"));
        final EditText pwdTextView = (EditText) registerView
                .findViewById(ResourceUtil.getId(mContext, "et_password"));

        View btn_screenshot = registerView.findViewById(ResourceUtil.getId(mContext, "btn_screenshot"));
        btn_screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotView(registerView);
            }
        });

        userTextView.setText(name);

        if (code.equals("0")) {
            pwdTextView.setText("12345678");
        }

        RelativeLayout backLogin = (RelativeLayout) registerView
                .findViewById(ResourceUtil.getId(mContext, "backLogin_text"));
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showMainLoginDialog(loginLister);
            }
        });

        final BorderTextView login = (BorderTextView) registerView
                .findViewById(ResourceUtil.getId(mContext, "btn_beginplay"));
        login.setEnabled(true);

        View.OnClickListener registerListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean isAgree = agreeConfirmCheckBox.isChecked();
                if (!isAgree) {
                    NormalUtil.showToast(mContext, "请先阅读并且同意《云途用户协议》");
                    return;
                }
                showLoadingView("一键注册中，请稍候...");
                Editable username = userTextView.getText();
                Editable password = pwdTextView.getText();
                if (username == null || NormalUtil.isEmpty(username.toString())) {
                    NormalUtil.showToast(mContext, "账号不能为空");
                    dismissLoadingView();
                    return;
                }
                if (password == null || NormalUtil.isEmpty(password.toString())) {
                    NormalUtil.showToast(mContext, "密码不能为空");
                    dismissLoadingView();
                    return;
                }

                final String account = username.toString();
                final String pwd = password.toString();
                if (account.length() < 6) {
                    NormalUtil.showToast(mContext, "账号不得少于6位");
                    dismissLoadingView();
                    return;
                }
                if (pwd.length() < 6) {
                    NormalUtil.showToast(mContext, "密码不得少于6位");
                    dismissLoadingView();
                    return;
                }

                ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                Map<String, String> params = new HashMap<>();

                String homeUrl = Constant.getInstance().HomeUrl(_handle);
                if (StringUtil.isEmpty(homeUrl)) {
                    return;
                }

                // "0" registers a new account, "1" logs in with the given one
                String api;
                switch (code) {
                    case "0":
                        api = "Register.aspx";
                        break;
                    case "1":
                        api = "Login.aspx";

                        params.put("GameId", appInfo.metaData.getInt("aiwu.GameId") + "");
                        params.put("Channel", appInfo.metaData.getInt("aiwu.Channel") + "");

                        break;
                    default:
                        NormalUtil.showToast(mContext, "未正确获取快速注册账号，请重新注册!");
                        dismissLoadingView();
                        return;
                }

                String url = homeUrl + api;

                params.put("Serial", NormalUtil.getUniquePsuedo());
                params.put("Account", account);

                params.put("PassWord", pwd);
                params.put("RType", "1");

                HttpClient.getInstance().post(url, params, new HttpResultLister() {
                    @Override
                    public void Error(Exception ce) {
                        dismissLoadingView();

                        if (loginLister != null) {
                            Message message = new Message();
                            message.what = 3;
                            HandleInfo info = new HandleInfo();
                            info.ce = ce;
                            message.obj = info;
                            _handle.sendMessage(message);
                        }
                    }

                    @Override
                    public void Success(int statusCode, String msg) {
                        try {
                            if (statusCode == 200) {
                                JSONObject json = new JSONObject(msg);
                                if (json.has("Code")) {
                                    int codeint = json.getInt("Code");
                                    if (codeint == 0) {
                                        if (code.equals("0")) {
                                            UserInfoEntity entity = new UserInfoEntity();
                                            entity.setAccount(account);
                                            entity.setPassword(pwd);
                                            Message msgRe = new Message();
                                            msgRe.obj = entity;
                                            msgRe.what = 9;
                                            _handle.sendMessage(msgRe);
                                            if (alertDialog != null) {
                                                alertDialog.cancel();
                                            }
                                        }

                                        if (code.equals("1")) {
                                            String tokenTemp = json.getString("TokenTemp");
                                            if (!NormalUtil.isEmpty(tokenTemp)) {
                                                ShareManager.setUserId(mContext, json.getString("UserId"));
                                                ShareManager.setTokenTemp(mContext, tokenTemp);

                                                ShareManager.setUserName(mContext, account);
                                                ShareManager.setUserPassword(mContext, CryptoUtil.encrypt(pwd, key));
                                                ShareManager.setNeedRemeber(mContext, true);

                                                boolean isRealName = json.getBoolean("isRealName");
                                                ShareManager.setNoticeIsRealName(mContext, isRealName);

                                                if (json.has("IdCard"))
                                                    ShareManager.setUserYear(mContext,
                                                            DateUtil.calculateAge(json.getString("IdCard")));

                                                String phoneNumber = json.getString("PhoneNumber");
                                                String accountsList = json.getString("Accounts");
                                                JSONArray jsonArray = new JSONArray(accountsList);
                                                if (jsonArray.length() > 0) {
                                                    childList.clear();
                                                    for (int k = 0; k < jsonArray.length(); k++) {
                                                        String childLists = jsonArray.getString(k);
                                                        JSONObject childsObject = new JSONObject(childLists);

                                                        ChildEntity childEntity = new ChildEntity();
                                                        childEntity.setAccountId(childsObject.getLong("AccountId"));
                                                        childEntity.setAccountName(childsObject.getString("AccountName"));
                                                        childList.add(childEntity);
                                                    }
                                                }
                                                ChildClass childClass = new ChildClass();
                                                childClass.childEntities = childList;
                                                childClass.loginListener = loginLister;
                                                childClass.phoneNumber = phoneNumber;
                                                Message msgRe = new Message();
                                                msgRe.what = 15;
                                                msgRe.obj = childClass;
                                                _handle.sendMessage(msgRe);

                                                if (alertDialog != null) {
                                                    alertDialog.cancel();
                                                }
                                            }
                                        }
                                    }

                                    if (codeint == 120) {
                                        if (json.has("Message")) {
                                            Message msgRe = new Message();
                                            msgRe.what = 0;
                                            msgRe.obj = json.getString("Message");
                                            _handle.sendMessage(msgRe);
                                        }
                                    } else {
                                        if (json.has("Message")) {
                                            Message msgRe = new Message();
                                            msgRe.obj = json.getString("Message");
                                            msgRe.what = 0;

                                            if (loginLister != null && !code.equals("0")) {
                                                Message msgType = new Message();
                                                msgType.what = 3;
                                                HandleInfo info = new HandleInfo();
                                                info.message = json.getString("Message");
                                                msgType.obj = info;
                                                _handle.sendMessage(msgType);
                                            }
                                        }
                                    }
                                }
                            } else {
                                ShareManager.setNeedRemeber(mContext, false);
                                ShareManager.setUserPassword(mContext, "");
                                if (loginLister != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo info = new HandleInfo();
                                    info.message = "出现异常，请重试";
                                    message.obj = info;
                                    _handle.sendMessage(message);
                                }
                            }
                            dismissLoadingView();
                        } catch (JSONException exception) {
                            dismissLoadingView();
                            if (loginLister != null) {
                                Message message = new Message();
                                message.what = 3;
                                HandleInfo info = new HandleInfo();
                                info.ce = exception;
                                message.obj = info;
                                _handle.sendMessage(message);
                            }
                        }
                    }
                });
            }
        };
        login.setOnClickListener(registerListener);

        alertDialog = new AlertDialog.Builder(mContext,
                ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog")).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(userTextView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        alertDialog.cancel();
                        showMainLoginDialog(loginLister);
                        return false;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (userTextView.isFocused()) {
                            Editable enterText = userTextView.getText();
                            if (enterText != null) {
                                String nameText = enterText.toString();
                                if (!NormalUtil.isEmpty(nameText)) {
                                    enterText.delete(nameText.length() - 1, nameText.length());
                                }
                            }
                        }
                        if (pwdTextView.isFocused()) {
                            Editable enterText = pwdTextView.getText();
                            if (enterText != null) {
                                String pwdText = enterText.toString();
                                if (!NormalUtil.isEmpty(pwdText)) {
                                    enterText.delete(pwdText.length() - 1, pwdText.length());
                                }
                            }
                        }
                    }
                }
                return keyCode != KeyEvent.KEYCODE_BACK;
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(registerView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.getDecorView().setPadding(10, 10, 10, 10);

        Message ms = new Message();
        ms.what = 17;
        ms.obj = registerView;
        _handle.sendMessageDelayed(ms, 1000);

    }

    private void showNoticeAfterLogin() {
        if (hasNotice) {
            if (isForce) {
                DialogInterface.OnClickListener confirmListener = null;
                String confirmText;
                if (!NormalUtil.isEmpty(jumpUrl)) {
                    confirmText = "";
                    confirmListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NormalUtil.isEmpty(jumpUrl)) {
                                Intent content = new Intent(mContext, WebActivity.class);
                                content.putExtra("extra_title", Title);
                                content.putExtra("extra_url", jumpUrl);
                                mContext.startActivity(content);
                                dialog.cancel();
                            } else {
                                dialog.cancel();
                            }
                        }
                    };
                } else {
                    confirmText = "朕知道了";
                }
                ShareManager.setNoticeAlertTime(mContext, releaseTime);
                DialogEntity entity = new DialogEntity();
                entity.setContent(Content);
                entity.setTitle(Title);
                entity.setImageUrl(Cover);
                entity.setDialogImage(null);
                entity.setPositivetext(confirmText);
                entity.setPositiveListener(confirmListener);
                Message msg = new Message();
                msg.obj = entity;
                msg.what = 7;
                _handle.sendMessage(msg);
            } else {
                String alertTime = ShareManager.getNoticeAlertTime(mContext);
                if (NormalUtil.isEmpty(alertTime)) {
                    DialogInterface.OnClickListener confirmListener = null;
                    String confirmText;
                    if (!NormalUtil.isEmpty(jumpUrl)) {
                        confirmText = "查看详情";
                        confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!NormalUtil.isEmpty(jumpUrl)) {
                                    Intent content = new Intent(mContext, WebActivity.class);
                                    content.putExtra("extra_title", Title);
                                    content.putExtra("extra_url", jumpUrl);
                                    mContext.startActivity(content);
                                    dialog.cancel();
                                } else {
                                    dialog.cancel();
                                }
                            }
                        };
                    } else {
                        confirmText = "朕知道了";
                    }
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    };
                    ShareManager.setNoticeAlertTime(mContext, releaseTime);
                    ShareManager.setNoticeAlertNum(mContext, 1);
                    DialogEntity entity = new DialogEntity();
                    entity.setContent(Content);
                    entity.setTitle(Title);
                    entity.setImageUrl(Cover);
                    entity.setDialogImage(null);
                    entity.setPositivetext(confirmText);
                    entity.setPositiveListener(confirmListener);

                    Message msg = new Message();
                    msg.obj = entity;
                    msg.what = 7;
                    _handle.sendMessage(msg);
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        String replaceTime = alertTime.replace("/", "-");
                        Date releaseDate = format.parse(releaseTime);
                        Date endDate = format.parse(!NormalUtil.isEmpty(endTime) ? endTime : "2099-01-01");
                        Date postDate = format.parse(noticePostTime);
                        Date alertDate = null;
                        if (!NormalUtil.isEmpty(replaceTime)) {
                            alertDate = format.parse(replaceTime);
                        }
                        Date today = new Date(System.currentTimeMillis());

                        if (today.getTime() <= endDate.getTime() && today.getTime() >= releaseDate.getTime()) {

                            if (alertDate != null) {
                                if (alertDate.getTime() < postDate.getTime()) {
                                    ShareManager.setNoticeAlertNum(mContext, 0);
                                }
                            } else {
                                ShareManager.setNoticeAlertNum(mContext, 0);
                            }

                            int alertNum = ShareManager.getNoticeAlertNum(mContext);
                            alertNum = (alertNum <= 0 ? 1 : alertNum) + 1;

                            if (alertNum <= displaySum) {

                                DialogInterface.OnClickListener confirmListener = null;
                                String confirmText;
                                if (!NormalUtil.isEmpty(jumpUrl)) {
                                    confirmText = "查看详情";
                                    confirmListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!NormalUtil.isEmpty(jumpUrl)) {
                                                Intent content = new Intent(mContext, WebActivity.class);
                                                content.putExtra("extra_title", Title);
                                                content.putExtra("extra_url", jumpUrl);
                                                mContext.startActivity(content);
                                            }
                                            dialog.cancel();
                                        }
                                    };
                                } else {
                                    confirmText = "朕知道了";
                                }

                                ShareManager.setNoticeAlertTime(mContext, noticePostTime);
                                ShareManager.setNoticeAlertNum(mContext, alertNum);
                                DialogEntity entity = new DialogEntity();
                                entity.setContent(Content);
                                entity.setTitle(Title);
                                entity.setImageUrl(Cover);
                                entity.setDialogImage(null);
                                entity.setPositivetext(confirmText);
                                entity.setPositiveListener(confirmListener);

                                final Message msg = new Message();
                                msg.obj = entity;
                                msg.what = 7;
                                _handle.sendMessage(msg);
                            }
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        hasNotice = false;
    }
}
