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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.AutoDataStore;
import com.norvinor.sdk.CryptoUtil;
import com.norvinor.sdk.DateUtil;
import com.norvinor.sdk.ImageEncoder;
import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.SmoothCheckBox;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.MessageCallback {
    private Handler _handle;
    private Activity mContext;
    private AlertDialog alertDialog;
    private String key = "";
    private SplashPresenter splashPresenter;
    private boolean canNoPassLogin = false;
    private List<ChildEntity> childList = new ArrayList<>();

    public class HandleInfo {
        String AccountId;
        AlertDialog alertDialog;
        Exception ce;
        boolean hasNotice;
        boolean isPhoneNumEmpty;
        String message;
        String success;
        String token;
        int successCode = 0;
    }

    public class ChildClass {
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }

    private void showLoginDialog(final LoginListener loginLister){
        if(null != mContext){
            final String userName = ShareManager.getUserName(mContext);
            final String userPassword = ShareManager.getUserPassword(mContext);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            alertDialog = new AlertDialog.Builder(mContext,ResourceUtil.getStyleId(mContext, "")).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //监听返回键处理
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if(canNoPassLogin){
                            cancelDialog();
                            showMainLoginDialog(loginLister);
                        }else{
                            mContext.onBackPressed();
                        }
                        return true;
                    }
                    return false;
                }
            });
            final View loginView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_login"), null);
            View backView = loginView.findViewById(ResourceUtil.getViewId(mContext,"layout_back"));
            if(canNoPassLogin){
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog();
                        showMainLoginDialog(loginLister);
                    }
                });
            }else{
                backView.setVisibility(View.GONE);
            }
            TextView userAgreement = loginView.findViewById(ResourceUtil.getViewId(mContext, "UserAgreement"));
            final SmoothCheckBox agreeCheck = loginView.findViewById(ResourceUtil.getViewId(mContext, "agreeCheck"));
            agreeCheck.setChecked(false);
            LinearLayout qqLoginArea = loginView.findViewById(ResourceUtil.getViewId(mContext, "qqlogin_area"));
            LinearLayout wxLoginArea = loginView.findViewById(ResourceUtil.getViewId(mContext, "wxlogin_area"));
            qqLoginArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = agreeCheck.isChecked();
                    if (!isChecked) {
                        NormalUtil.showToast(mContext, "请先阅读并且同意《示例用户协议》");
                        return;
                    }
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("loginType", Constant.TYPE_QQ_LOGIN);
                    data.put("GameIcon", ImageEncoder.encodeBitmap(NormalUtil.getAppIcon(mContext)));
                    ApplicationInfo appinfo = NormalUtil.getAppInfo(mContext);
                    data.put("GameId", appinfo.metaData.getInt(""));
                    NormalUtil.goBtApp(mContext, data, "");
                }
            });
            wxLoginArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = agreeCheck.isChecked();
                    if (!isChecked) {
                        NormalUtil.showToast(mContext, "请先阅读并且同意《示例用户协议》");
                        return;
                    }
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("loginType", Constant.TYPE_WX_LOGIN);
                    data.put("GameIcon", ImageEncoder.encodeBitmap(NormalUtil.getAppIcon(mContext)));
                    ApplicationInfo appinfo = NormalUtil.getAppInfo(mContext);
                    data.put("GameId", appinfo.metaData.getInt(""));
                    NormalUtil.goBtApp(mContext, data, "");
                }
            });
            userAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TextContentActivity.class);
                    intent.putExtra("extra_texttype",2);
                    mContext.startActivity(intent);
                }
            });
            final EditText tvUserName = loginView.findViewById(ResourceUtil.getViewId(mContext, "et_username"));
            final EditText tvPassword = loginView.findViewById(ResourceUtil.getViewId(mContext, "et_password"));
            //去注册
            View gotoRegister_area = loginView.findViewById(ResourceUtil.getViewId(mContext, "gotoRegister_area"));
            gotoRegister_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                    showRegisterDialog(loginLister);
                }
            });
            //刷新用户名密码框
            tvUserName.setText(userName);
            tvUserName.requestFocus();
            int userNameLength = !NormalUtil.isEmpty(userName)?userName.length():0;
            tvUserName.setSelection(userNameLength);
            if (!NormalUtil.isEmpty(userPassword)) {
                tvPassword.setText(CryptoUtil.decrypt(userPassword, key));
            } else {
                tvPassword.setText("");
            }
            TextView findPassword_text = loginView.findViewById(ResourceUtil.getViewId(mContext,"findPassword_text"));
            findPassword_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    showFindPasswordDialog(loginLister);
                }
            });
            RelativeLayout noReg_play = loginView.findViewById(ResourceUtil.getViewId(mContext,"noReg_play"));
            if (NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext)) {
                noReg_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        NormalUtil.showToast(mContext, "模拟器不支持一键试玩，请手动注册账号。");
                        showRegisterDialog(loginLister);
                    }
                });
            } else {
                noReg_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = agreeCheck.isChecked();
                        if (!isChecked) {
                            NormalUtil.showToast(mContext, "请先阅读并且同意《示例用户协议》");
                            return;
                        }
                        splashPresenter = new SplashPresenter(mContext);
                        splashPresenter.initSplash(loginView);
                        splashPresenter.hiddenLoading(false);
                        showNoRegPlayDialog(loginLister);
                    }
                });
            }
            //点我登录
            final LinearLayout buttonArea = loginView.findViewById(ResourceUtil.getViewId(mContext, "button_area"));
            final ColorPressChangeButton loginButton = loginView.findViewById(ResourceUtil.getViewId(mContext, "btn_check"));
            final View.OnClickListener clickListener =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击登录按钮监听
                    Editable username = tvUserName.getText();
                    Editable passWord = tvPassword.getText();

                    if (username == null || NormalUtil.isEmpty(username.toString())) {
                        NormalUtil.showToast(mContext, "账号不能为空");
                        dismissLoadingView();
                        return;
                    } else if (passWord == null || NormalUtil.isEmpty(passWord.toString())) {
                        NormalUtil.showToast(mContext, "密码不能为空");
                        dismissLoadingView();
                        return;
                    }
                    final String username_ = username.toString();
                    final String password_ = passWord.toString();
                    showLoadingView("正在登录中，请稍候...");
                    String requestUrl = Constant.getInstance().HomeUrl(_handle);
                    if(StringUtil.isEmpty(requestUrl)){
                        return;
                    }
                    requestUrl = requestUrl+"Login.aspx";
                    ApplicationInfo appinfo = NormalUtil.getAppInfo(mContext);
                    if (appinfo != null) {
                        Map params = new HashMap<>();
                        params.put("Account", username_);
                        params.put("PassWord", password_);
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("GameId", "" + appinfo.metaData.getInt(""));
                        params.put("Channel", "" + appinfo.metaData.getInt("aiwu.Channel"));
                        HttpClient.getInstance().post(requestUrl, params, new HttpResultLister() {

                            @Override
                            public void Success(int statusCode, String response) {
                                try {
                                    if (statusCode == 200) {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int result = jsonObject.getInt("Code");
                                        if (result == 0) {
                                            String tokenTemp = jsonObject.getString("TokenTemp");
                                            if (!NormalUtil.isEmpty(tokenTemp)) {
                                                String password = CryptoUtil.encrypt(password_, key);
                                                String userId = jsonObject.getString("UserId");
                                                ShareManager.setUserId(mContext, userId);
                                                ShareManager.setTokenTemp(mContext,tokenTemp);
                                                ShareManager.setUserName(mContext, username_);
                                                ShareManager.setUserPassword(mContext, password);
                                                ShareManager.setNeedRemeber(mContext,true);
                                                AutoDataStore.getInstance();
                                                String code = username_ + "AIWU_AUTO_ACOOUNT_PASSWORD" + password;
                                                String autoString = CryptoUtil.encrypt(code, key);
                                                AutoDataStore.writeData(mContext, autoString);
                                                boolean isRealName = jsonObject.getBoolean("isRealName");
                                                ShareManager.setNoticeIsRealName(mContext,isRealName);
                                                if (jsonObject.has("IdCard")) {
                                                    int year = DateUtil.calculateAge(jsonObject.getString("IdCard"));
                                                    ShareManager.setUserYear(mContext,year);
                                                }
                                                String phoneNumber = jsonObject.getString("PhoneNumber");
                                                String accounts = jsonObject.getString("Accounts");
                                                JSONArray jsonArray = new JSONArray(accounts);
                                                if(jsonArray.length() > 0){
                                                    childList.clear();
                                                    for(int i = 0 ; i < jsonArray.length(); i++){
                                                        String accountsString = jsonArray.getString(i);
                                                        JSONObject childJson = new JSONObject(accountsString);
                                                        ChildEntity entity = new ChildEntity();
                                                        entity.setAccountId(childJson.getLong("AccountId"));
                                                        entity.setAccountName(childJson.getString("AccountName"));
                                                        childList.add(entity);
                                                    }
                                                }
                                                ChildClass childClass = new ChildClass();
                                                childClass.childEntities = childList;
                                                childClass.loginListener = loginLister;
                                                childClass.phoneNumber = phoneNumber;
                                                Message message = new Message();
                                                message.what = 15;
                                                message.obj = childClass;
                                                _handle.sendMessage(message);
                                            }
                                            if (alertDialog != null) {
                                                alertDialog.cancel();
                                            }
                                        } else if (result == 120) {
                                            dismissLoadingView();
                                            mContext.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tvPassword.setText("");
                                                }
                                            });
                                            if (jsonObject.has("Message")) {
                                                Message msg = new Message();
                                                msg.what = 0;
                                                msg.obj = jsonObject.getString("Message");
                                                _handle.sendMessage(msg);
                                            }

                                        } else {
                                            dismissLoadingView();
                                            ShareManager.setNeedRemeber(mContext,false);
                                            ShareManager.setUserPassword(mContext,"");
                                            if (loginLister != null) {
                                                Message msg = new Message();
                                                HandleInfo handle = new HandleInfo();
                                                msg.what = 3;
                                                if (jsonObject.has("Message")) {
                                                    handle.message = jsonObject.getString("Message");
                                                } else {
                                                    handle.message = "";
                                                }
                                                msg.obj = handle;
                                                _handle.sendMessage(msg);
                                            }
                                        }
                                    } else {
                                        dismissLoadingView();
                                        ShareManager.setNeedRemeber(mContext,false);
                                        ShareManager.setUserPassword(mContext,"");
                                        if (loginLister != null) {
                                            Message msg = new Message();
                                            HandleInfo handle = new HandleInfo();
                                            msg.what = 3;
                                            handle.message = "";
                                            msg.obj = handle;
                                            _handle.sendMessage(msg);
                                        }
                                    }
                                } catch (JSONException e) {
                                    dismissLoadingView();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void Error(Exception ce) {
                                dismissLoadingView();
                                if (loginLister != null) {
                                    Message msg = new Message();
                                    HandleInfo handle = new HandleInfo();
                                    msg.what = 3;
                                    handle.ce = ce;
                                    msg.obj = handle;
                                    _handle.sendMessage(msg);
                                }
                            }
                        });
                    } else {
                        dismissLoadingView();
                        if (loginLister != null) {
                            loginLister.Failure("");
                        }
                    }
                }
            };
            List<EditText> inputList = new ArrayList<>();
            inputList.add(tvUserName);
            inputList.add(tvPassword);
            NormalUtil.setInputListener(mContext,buttonArea,agreeCheck,inputList,loginButton,clickListener);
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(tvUserName,InputMethodManager.SHOW_IMPLICIT);
                }
            });
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(loginView);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        } else if (loginLister != null) {
            loginLister.Failure("");
        }
    }



}
