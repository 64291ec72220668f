package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.SmoothCheckBox;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

// Dialogs for notices, health-time warnings, real-name prompts and account registration.
// Members used here, declared in other parts of the class:
//   public static LoginPresenter getInstance()
//   private void showLoginDialog(LoginListener loginLister)
//   private void showMobileDialog(LoginListener regLister)
//   private void showNoRegPlayDialog(LoginListener listener)
//   private void showUpdateGame()
//   protected void dismissLoadingView()
//   protected void showLoadingView(String message)
public class LoginPresenter implements WeakHandler.MessageCallback {

    private Activity mContext = null;// 上下文对象
    private LoginListener loginLister = null;// 登录回掉接口
    private Handler _handle;// hangle对象

    private List<ChildEntity> childList = new ArrayList<>();// 实名认证信息

    private boolean isOutTimeDialogExit = false;// 该窗体是否已经显示

    private AlertDialog alertDialog;// 弹出窗

    private void showRegisterDialog(final LoginListener regLister) {
        if (mContext == null) {
            if (regLister != null) {
                regLister.Failure("未初始化");
            }
            return;
        }
        View view = ((LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_register"), null);
        TextView tvUserAgreement = (TextView) view.findViewById(ResourceUtil.getId(mContext, "UserAgreement"));
        final SmoothCheckBox smAgreeCheck = (SmoothCheckBox) view.findViewById(ResourceUtil.getId(mContext, "agreeCheck"));
        smAgreeCheck.setChecked(false);
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TextContentActivity.class);
                intent.putExtra("extra_texttype", 2);
                mContext.startActivity(intent);
            }
        });
        final EditText tvUserName = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_username"));
        final EditText tvPassword = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_password"));

        RelativeLayout backContain = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "loginState_area"));
        backContain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showMobileDialog(regLister);
            }
        });
        int shadow = Color.parseColor("#60000000");
        int shadowBtn = Color.parseColor("#1872e6");
        LinearLayout btnContainer = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "button_area"));
        ColorPressChangeButton btnCheck = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        // 拼接formData完成并且提交
        View.OnClickListener loginListener = new View.OnClickListener() {
            public void onClick(View v) {
                Editable userNameEdit = tvUserName.getText();
                Editable userPwdEdit = tvPassword.getText();
                if (userNameEdit == null || NormalUtil.isEmpty(userNameEdit.toString())) {
                    NormalUtil.showToast(mContext, "账号不能为空");
                    return;
                }
                if (userPwdEdit == null || NormalUtil.isEmpty(userPwdEdit.toString())) {
                    NormalUtil.showToast(mContext, "密码不能为空");
                    return;
                }

                final String userAccount = userNameEdit.toString();
                final String userPwd = userPwdEdit.toString();
                if (userAccount.length() < 6) {
                    NormalUtil.showToast(mContext, "账号不得少于6位");
                    return;
                }
                if (userPwd.length() < 6) {
                    NormalUtil.showToast(mContext, "密码不得少于6位");
                    return;
                }
                showLoadingView("正在为您注册账号，请稍候...");
                String baseUrl = Constant.getInstance().HomeUrl(_handle);
                if (StringUtil.isEmpty(baseUrl)) {
                    return;
                }
                String url = baseUrl + "Register.aspx";
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("Account", userAccount);
                parameters.put("PassWord", userPwd);
                String uniqueId = NormalUtil.getUniquePsuedo();
                parameters.put("Serial", uniqueId);
                parameters.put("RType", "0");
                HttpClient.getInstance().post(url, parameters, new HttpResultLister() {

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
                    public void Success(int statusCode, String response) {
                        dismissLoadingView();
                        try {
                            if (statusCode == 200) {
                                JSONObject json = new JSONObject(response);
                                if (json.has("Code")) {
                                    int code = json.getInt("Code");
                                    if (code == 0) {// 注册成功
                                        UserInfoEntity userInfo = new UserInfoEntity();
                                        userInfo.setAccount(userAccount);
                                        userInfo.setPassword(userPwd);
                                        Message message = new Message();
                                        message.obj = userInfo;
                                        message.what = 9;
                                        _handle.sendMessage(message);
                                        if (alertDialog != null) {
                                            alertDialog.cancel();
                                        }
                                    } else {
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo info = new HandleInfo();
                                            if (json.has("Message")) {
                                                String msg = json.getString("Message");
                                                info.message = msg;
                                            } else {
                                                info.message = "注册失败";
                                            }
                                            message.obj = info;
                                            _handle.sendMessage(message);
                                        }
                                    }
                                }

                            } else {
                                if (loginLister != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo info = new HandleInfo();
                                    info.message = "注册失败";
                                    message.obj = info;
                                    _handle.sendMessage(message);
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
        };
        // 设置输入完成的监听器
        List<EditText> list = new ArrayList<EditText>();
        list.add(tvUserName);
        list.add(tvPassword);
        NormalUtil.setInputListener(mContext, btnContainer, smAgreeCheck, list, btnCheck, loginListener);
        RelativeLayout backLoginContain = (RelativeLayout) view
                .findViewById(ResourceUtil.getId(mContext, "backLogin_area"));
        View v2 = view.findViewById(ResourceUtil.getId(mContext, "splitLine"));
        RelativeLayout noRegPlayContain = (RelativeLayout) view
                .findViewById(ResourceUtil.getId(mContext, "noReg_play"));
        backLoginContain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击退回到登录界面
                alertDialog.cancel();
                showLoginDialog(regLister);
            }
        });

        // 如果是模拟器则隐藏快速注册
        if (NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext)) {
            noRegPlayContain.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            noRegPlayContain.setOnClickListener(null);
        } else {
            noRegPlayContain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!smAgreeCheck.isChecked()) {
                        NormalUtil.showToast(mContext, "请先阅读并且同意《示例用户协议》");
                        return;
                    }

                    alertDialog.cancel();
                    showNoRegPlayDialog(regLister);
                }
            });
        }
        alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1"))
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(tvUserName, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (tvUserName.isFocused()) {
                            Editable edStr = tvUserName.getText();
                            if (edStr != null) {
                                String str = edStr.toString();
                                if (!NormalUtil.isEmpty(str)) {
                                    edStr.delete(str.length() - 1, str.length());
                                }
                            }
                        }
                        if (tvPassword.isFocused()) {
                            Editable edStr = tvPassword.getText();
                            if (edStr != null) {
                                String str = edStr.toString();
                                if (!NormalUtil.isEmpty(str)) {
                                    edStr.delete(str.length() - 1, str.length());
                                }
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        alertDialog.cancel();
                        showLoginDialog(regLister);
                        return false;
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return false;
                return true;
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setContentView(view);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 设置边距
        dialogWindow.getDecorView().setPadding(10, 10, 10, 10);
    }

    public class HandleInfo {
        int successCode = 0;
        String success;
        String token;
        String AccountId;
        Exception ce;
        String message;
        boolean hasNotice;
        AlertDialog alertDialog;
        boolean isPhoneNumEmpty;// 手机号是否为空
    }

    public class ChildClass {
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }

    /**
     * 定义整体公用的提示弹出窗
     */
    private void showNoticeDialog(final Context context, String title, String content, Bitmap imager, final String rightBtn, final DialogInterface.OnClickListener listener) {
        LayoutInflater loginInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = loginInflate.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_notice_dialog"), null);
        AlertDialog tipDialog = new AlertDialog.Builder(context,
                ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
        tipDialog.show();
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        LinearLayout buttonContainer = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "button_area"));
        TextView title_tv = (TextView) view.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
        ImageView icon_iv = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "dialog_image"));
        RelativeLayout cancelArea = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
        title_tv.setText(title);
        title_tv.setSelected(true);
        final TextView content_tv = (TextView) view.findViewById(ResourceUtil.getId(mContext, "dialog_content"));
        ColorPressChangeButton btn = (ColorPressChangeButton) view.findViewById(ResourceUtil
                .getId(mContext, "btn_check"));
        ShadowDrawableHelper.setShadow(buttonContainer, 0, NormalUtil.dip2px(mContext, 5.0F), Color.parseColor(Constant.SHADOW_COLOR),
                NormalUtil.dip2px(mContext, 5.0F), 0, 10);

        if (NormalUtil.isEmpty(content)) {
            content_tv.setVisibility(View.GONE);
        } else {
            content_tv.setVisibility(View.VISIBLE);
            content = content.replaceAll("<br>", "\\\n");
            content_tv.setText(content);
            content_tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    final int lineCount = content_tv.getLineCount();
                    if(lineCount>1) {
                        content_tv.setGravity(Gravity.LEFT);
                    }else{
                        content_tv.setGravity(Gravity.CENTER);
                    }
                    return true;
                }
            });
        }
        if (imager == null) {
            icon_iv.setVisibility(View.GONE);
        } else {
            icon_iv.setVisibility(View.VISIBLE);
            icon_iv.setImageBitmap(imager);
        }
        cancelArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        });
        btn.setText(rightBtn);
        if (listener != null) {
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClick(tipDialog, -1);
                }
            });
        } else {
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tipDialog.cancel();
                }
            });
        }
        Window window = tipDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());

        // 为弹出框设置XML布局
        window.setContentView(view);

        // 允许弹出框中的输入框弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void showNoticeMobile() {
        NormalUtil.showCustomDialog(mContext,
                "绑定手机号",
                "您的账号还没有绑定手机号，为了您的账号安全，强烈建议您马上绑定手机号，以免账号丢失。",
                "去绑定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 提醒用户绑定手机号
                        Activity activity = mContext;
                        UserCenterPresenter.getInstance(activity).showBindMobileDialog(mContext, null);
                    }
                }, "暂时不绑", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        showUpdateGame();
                    }
                }, true, true,
                "不再提醒", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShareManager.setNextNotice(mContext, true);
                    }
                });
    }

    private void showOutTimeDialog(double minute, int restrictMinute) {
        if (isOutTimeDialogExit)
            return;
        double tempDouble = minute * 60 * 60;
        if (tempDouble <= restrictMinute) {
            // 时间在这个区间就显示
            isOutTimeDialogExit = true;
            NormalUtil.showCustomDialog(mContext,
                    "健康系统温馨提示",
                    "您今日累计游戏时间已经超过" + minute
                            + "个小时，根据健康系统规则，您今日将无法继续游戏。请合理安排游戏时间，劳逸结合。\n点击确定即可退出游戏。",
                    "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShareManager.setUserId(mContext, "");
                            ShareManager.setToken(mContext, "");
                            ShareManager.setNeedRemeber(mContext, false);
                            System.exit(0);
                        }
                    }, null, null,
                    false, false, null, null);
        }
    }

    /**
     * 提示用户进行实名认证
     */
    private void showRealNameTipDialog(final LoginListener loginLister, final List<ChildEntity> childList, final String phoneNumber) {
        NormalUtil.showCustomDialog(mContext,
                "实名认证提醒",
                "您的游戏帐号尚未实名认证！\n按照相关法律规定，您需要实名认证后才可以进入游戏！",
                "去实名认证", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        UserCenterPresenter.getInstance(mContext).showRealNameDialog(mContext, new UserCenterLister() {
                            @Override
                            public void RefreshRealName() {
                                dialog.dismiss();
                                ShareManager.setNoticeIsRealName(mContext, true);
                                ChildClass cc = new ChildClass();
                                cc.childEntities = childList;
                                cc.loginListener = loginLister;
                                cc.phoneNumber = phoneNumber;
                                Message msg = new Message();
                                msg.what = 15;
                                msg.obj = cc;
                                _handle.sendMessage(msg);
                            }

                            @Override
                            public void cancelRealNameAuthentication() {
                                ChildClass cc = new ChildClass();
                                cc.childEntities = childList;
                                cc.loginListener = loginLister;
                                cc.phoneNumber = phoneNumber;
                                Message msg = new Message();
                                msg.what = 15;
                                msg.obj = cc;
                                _handle.sendMessage(msg);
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
                }, false, false, null,
                null);
    }
}
