package com.norvinor.sdk.presenter;

import com.norvinor.sdk.ImageEncoder;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;
import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.SmoothCheckBox;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.MessageCallback {

  private Activity mContext;
  private SplashPresenter splashPresenter;

  private Handler _handle;
  private LoginListener loginLister = null;
  private TextView sendVCode;
  private int sendSMSTime = 60;
  private boolean isColdTime = false;

  private boolean canNoPassLogin = false;
  private boolean isNoLogging = true;
  private AlertDialog alertDialog;

  public class HandleInfo {
    boolean isPhoneNumEmpty;
    int successCode = 0;
    boolean hasNotice;
    String success;
    String AccountId;
    String token;
    String message;
    Exception ce;
    AlertDialog alertDialog;
  }

  private void showMainLoginDialog(final LoginListener loginLister) {
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.cancel();
    }
    isNoLogging = true;
    if (mContext != null) {
      if (!canNoPassLogin) {
        showLoginDialog(loginLister);
        return;
      }
      LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      alertDialog = new AlertDialog.Builder(mContext,
          ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog1"))
          .create();
      alertDialog.setCanceledOnTouchOutside(false);
      alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mContext.onBackPressed();
            return true;
          }
          return false;
        }
      });
      final View loginView = layoutInflater
          .inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_login_main"),
              null);
      final SmoothCheckBox agreeCheck = (SmoothCheckBox) loginView.findViewById(
          ResourceUtil.getId(mContext,
              "agreeCheck"));
      agreeCheck.setChecked(false);
      //用户协议
      TextView userAgreement = (TextView) loginView.findViewById(
          ResourceUtil.getId(mContext, "UserAgreement"));
      userAgreement.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(mContext, TextContentActivity.class);
          intent.putExtra("extra_texttype", 2);
          mContext.startActivity(intent);
        }
      });

      LinearLayout qqLoginArea = (LinearLayout) loginView.findViewById(
          ResourceUtil.getId(mContext, "qqlogin_area"));
      LinearLayout wxLoginArea = (LinearLayout) loginView.findViewById(
          ResourceUtil.getId(mContext, "wxlogin_area"));
      qqLoginArea.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!agreeCheck.isChecked()) {
            NormalUtil.showToast(mContext, "请先阅读并且同意《爱吾用户协议》");
            return;
          }
          HashMap<String, Object> extras = new HashMap<>();
          extras.put("loginType", Constant.TYPE_QQ_LOGIN);
          extras.put("GameIcon", ImageEncoder.encodeBitmap(NormalUtil.getAppIcon(mContext)));
          extras.put("GameId", NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId"));
          NormalUtil.goBtApp(mContext, extras, "QQ登录");
        }
      });
      wxLoginArea.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!agreeCheck.isChecked()) {
            NormalUtil.showToast(mContext, "请先阅读并且同意《爱吾用户协议》");
            return;
          }
          HashMap<String, Object> extras = new HashMap<>();
          extras.put("loginType", Constant.TYPE_WX_LOGIN);
          extras.put("GameIcon", ImageEncoder.encodeBitmap(NormalUtil.getAppIcon(mContext)));
          extras.put("GameId", NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId"));
          NormalUtil.goBtApp(mContext, extras, "微信登录");
        }
      });

      final RelativeLayout noRegPlayArea = (RelativeLayout) loginView.findViewById(
          ResourceUtil.getId(mContext, "noReg_play"));
      if (NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext)) {
        noRegPlayArea.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            cancelDialog();
            NormalUtil.showToast(mContext, "模拟器不支持一键试玩，请手动注册账号。");
            showRegisterDialog(loginLister);
          }
        });
      } else {
        noRegPlayArea.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!agreeCheck.isChecked()) {
              NormalUtil.showToast(mContext, "请先阅读并且同意《爱吾用户协议》");
              return;
            }
            splashPresenter = new SplashPresenter(mContext);
            splashPresenter.initSplash(loginView);
            splashPresenter.hiddenLoading(false);
            showNoRegPlayDialog(loginLister);
          }
        });
      }

      final LinearLayout noPswLogin = (LinearLayout) loginView.findViewById(
          ResourceUtil.getId(mContext, "layout_login_no_psw"));
      ShadowDrawableHelper.setShadow(noPswLogin, 0, NormalUtil.dip2px(mContext, 5),
          Color.parseColor(Constant.SHADOW_COLOR), NormalUtil.dip2px(mContext, 5), 0, 10);
      loginView.findViewById(ResourceUtil.getId(mContext, "btn_login_no_psw"))
          .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              if (!agreeCheck.isChecked()) {
                NormalUtil.showToast(mContext, "请先阅读并且同意《爱吾用户协议》");
                return;
              }
              HashMap<String, Object> extras = new HashMap<>();
              extras.put("loginType", Constant.TYPE_NO_PWD_LOGIN);
              extras.put("GameIcon", ImageEncoder.encodeBitmap(NormalUtil.getAppIcon(mContext)));
              extras.put("GameId", NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId"));
              NormalUtil.goBtApp(mContext, extras, "免密登录", 7, "1.1");
            }
          });
      loginView.findViewById(ResourceUtil.getId(mContext, "btn_login_psw"))
          .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              cancelDialog();
              showLoginDialog(loginLister);
            }
          });

      alertDialog.show();
      Window window = alertDialog.getWindow();
      window.setContentView(loginView);
      window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      window.getDecorView().setPadding(10, 10, 10, 10);
    } else {
      if (loginLister != null) {
        loginLister.Failure("未初始化");
      }
    }
  }

  private void showMobileDialog(final LoginListener regLister) {
    if (mContext != null) {
      LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      final View loginView = layoutInflater
          .inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_mobile_register"), null);
      //用户协议
      TextView userAgreement = (TextView) loginView.findViewById(
          ResourceUtil.getId(mContext, "UserAgreement"));
      final SmoothCheckBox agreeCheck = (SmoothCheckBox) loginView.findViewById(
          ResourceUtil.getId(mContext,
              "agreeCheck"));
      agreeCheck.setChecked(false);
      userAgreement.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(mContext, TextContentActivity.class);
          intent.putExtra("extra_texttype", 2);
          mContext.startActivity(intent);
        }
      });

      final EditText tvUserName = (EditText) loginView.findViewById(
          ResourceUtil.getId(mContext, "et_username"));
      final EditText tvVCode = (EditText) loginView.findViewById(
          ResourceUtil.getId(mContext, "et_vcode"));
      final EditText tvPassword = (EditText) loginView.findViewById(
          ResourceUtil.getId(mContext, "et_password"));

      //登录管理
      RelativeLayout loginStateArea = (RelativeLayout) loginView
          .findViewById(ResourceUtil.getId(mContext, "loginState_area"));
      loginStateArea.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          alertDialog.cancel();
          showRegisterDialog(regLister);
        }
      });
      //手机注册
      LinearLayout buttonArea = (LinearLayout) loginView.findViewById(
          ResourceUtil.getId(mContext, "button_area"));
      ColorPressChangeButton checkButton = (ColorPressChangeButton) loginView.findViewById(
          ResourceUtil.getId(mContext, "btn_check"));
      sendVCode = (TextView) loginView.findViewById(
          ResourceUtil.getId(mContext, "btn_send_vcode"));
      if (sendSMSTime > 0 && isColdTime) {
        sendVCode.setText("剩余(" + sendSMSTime + "秒");
        sendVCode.setEnabled(false);
      }

      sendVCode.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (sendSMSTime <= 0 || !isColdTime) {
            Editable mobileNum = tvUserName.getText();
            if (mobileNum == null || NormalUtil.isEmpty(mobileNum.toString())) {
              NormalUtil.showToast(mContext, "手机号不能为空");
              return;
            }
            showMobileVCodeDialog(regLister, mobileNum.toString(), "1");
          }
        }
      });
      final OnClickListener checkClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
          showLoadingView("正在为您注册账号，请稍候...");
          Editable mobile = tvUserName.getText();
          Editable vcode = tvVCode.getText();
          Editable password = tvPassword.getText();
          if (mobile == null || NormalUtil.isEmpty(mobile.toString())) {
            NormalUtil.showToast(mContext, "手机号不能为空");
            dismissLoadingView();
          } else if (vcode == null || NormalUtil.isEmpty(vcode.toString())) {
            NormalUtil.showToast(mContext, "验证码不能为空");
            dismissLoadingView();
          } else if (password == null || NormalUtil.isEmpty(password.toString())) {
            NormalUtil.showToast(mContext, "密码不能为空");
            dismissLoadingView();
          } else {
            final String mobileStr = mobile.toString();
            final String psw = password.toString();
            String vcodeStr = vcode.toString();
            if (psw.length() < 6) {
              NormalUtil.showToast(mContext, "密码不得少于6位");
              dismissLoadingView();
              return;
            }
            String interfaceInfo = Constant.getInstance().HomeUrl(_handle);
            if (StringUtil.isBlank(interfaceInfo)) {
              return;
            }
            String url = interfaceInfo + "Register.aspx";
            Map<String, String> params = new HashMap<>();
            params.put("Account", mobileStr);
            params.put("PassWord", psw);
            params.put("PhoneNumber", mobileStr);
            params.put("Serial", NormalUtil.getUniquePsuedo());
            params.put("VerifyCode", vcodeStr);
            HttpClient.getInstance().post(url, params, new HttpResultLister() {
              @Override
              public void Success(int statusCode, String response) {
                try {
                  if (statusCode == 200) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Code")) {
                      if (jsonObject.getInt("Code") == 0) {
                        UserInfoEntity userInfo = new UserInfoEntity();
                        userInfo.setAccount(mobileStr);
                        userInfo.setPassword(psw);
                        Message msg = new Message();
                        msg.obj = userInfo;
                        msg.what = 9;
                        _handle.sendMessage(msg);
                        if (alertDialog != null && alertDialog.isShowing()) {
                          alertDialog.cancel();
                        }
                      } else {
                        dismissLoadingView();
                        if (loginLister != null) {
                          Message msg = new Message();
                          msg.what = 3;
                          HandleInfo handleInfo = new HandleInfo();
                          if (jsonObject.has("Message")) {
                            handleInfo.message = jsonObject.getString("Message");
                          } else {
                            handleInfo.message = "注册失败";
                          }
                          msg.obj = handleInfo;
                          _handle.sendMessage(msg);
                        }
                      }
                    }
                  } else {
                    dismissLoadingView();
                    if (loginLister != null) {
                      Message msg = new Message();
                      msg.what = 3;
                      HandleInfo handleInfo = new HandleInfo();
                      handleInfo.message = "注册异常，请重试";
                      msg.obj = handleInfo;
                      _handle.sendMessage(msg);
                    }
                  }
                } catch (Exception e) {
                  dismissLoadingView();
                  if (loginLister != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    HandleInfo handleInfo = new HandleInfo();
                    handleInfo.ce = e;
                    msg.obj = handleInfo;
                    _handle.sendMessage(msg);
                  }
                }
              }

              @Override
              public void Error(Exception e) {
                dismissLoadingView();
                if (loginLister != null) {
                  Message msg = new Message();
                  msg.what = 3;
                  HandleInfo handleInfo = new HandleInfo();
                  handleInfo.ce = e;
                  msg.obj = handleInfo;
                  _handle.sendMessage(msg);
                }
              }

            });
          }
        }
      };
      final List<EditText> inputList = new ArrayList<EditText>();
      inputList.add(tvUserName);
      inputList.add(tvVCode);
      inputList.add(tvPassword);
      NormalUtil.setInputListener(mContext, buttonArea, agreeCheck, inputList, checkButton,
          checkClickListener);

      RelativeLayout backLoginArea = (RelativeLayout) loginView.findViewById(
          ResourceUtil.getId(mContext, "backLogin_area"));
      final View splitLine = loginView.findViewById(ResourceUtil.getId(mContext, "splitLine"));
      final RelativeLayout noRegPlayArea = (RelativeLayout) loginView.findViewById(
          ResourceUtil.getId(mContext, "noReg_play"));

      backLoginArea.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          alertDialog.cancel();
          showLoginDialog(regLister);
        }
      });

      // no trial play on emulators: hide the entry
      if (NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext)) {
        splitLine.setVisibility(View.GONE);
        noRegPlayArea.setVisibility(View.GONE);
        noRegPlayArea.setOnClickListener(null);
      } else {
        noRegPlayArea.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!agreeCheck.isChecked()) {
              NormalUtil.showToast(mContext, "请先阅读并且同意《爱吾用户协议》");
              return;
            }
            alertDialog.cancel();
            showNoRegPlayDialog(regLister);
          }
        });
      }

      alertDialog = new AlertDialog.Builder(mContext,
          ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog1"))
          .create();
      alertDialog.setOnShowListener(new OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          InputMethodManager imm = (InputMethodManager) mContext
              .getSystemService(
                  Context.INPUT_METHOD_SERVICE);
          imm.showSoftInput(tvUserName, InputMethodManager.SHOW_IMPLICIT);
        }
      });

      alertDialog.show();

      alertDialog.setOnKeyListener(new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
              case KeyEvent.KEYCODE_BACK:
                //Back键的处理
                alertDialog.cancel();
                showLoginDialog(regLister);
                return false;
              case KeyEvent.KEYCODE_DEL:
                if (tvUserName.isFocused()) {
                  Editable et = tvUserName.getText();
                  if (et != null) {
                    String text = et.toString();
                    if (!NormalUtil.isEmpty(text)) {
                      et.delete(text.length() - 1,
                          text.length());
                    }
                  }
                }
                if (tvVCode.isFocused()) {
                  Editable et = tvVCode.getText();
                  if (et != null) {
                    String text = et.toString();
                    if (!NormalUtil.isEmpty(text)) {
                      et.delete(text.length() - 1,
                          text.length());
                    }
                  }
                }
                if (tvPassword.isFocused()) {
                  Editable et = tvPassword.getText();
                  if (et != null) {
                    String text = et.toString();
                    if (!NormalUtil.isEmpty(text)) {
                      et.delete(text.length() - 1,
                          text.length());
                    }
                  }
                }
                break;
            }
          }
          return keyCode != KeyEvent.KEYCODE_BACK;
        }
      });
      alertDialog.setCanceledOnTouchOutside(false);
      Window window = alertDialog.getWindow();
      window.setContentView(loginView);
      window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      window.getDecorView().setPadding(10, 10, 10, 10);
    } else {
      if (regLister != null) {
        regLister.Failure("未初始化");
      }
    }
  }

}
