package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import com.norvinor.sdk.AutoDataStore;
import com.norvinor.sdk.CryptoUtil;
import com.norvinor.sdk.DateUtil;
import com.norvinor.sdk.PermissionUtil;
import com.norvinor.sdk.adapter.AiwuSdkChildAdapter;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.DialogEntity;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.MessageCallback {
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case -2:
        PermissionUtil.showPermissionDialog(mContext);
        break;
      case -1:
      case 0:
        NormalUtil.showToast(mContext, msg.obj.toString());
        break;
      case 1:
        if (sendVCode != null) {
          if (sendSMSTime > 0) {
            isColdTime = true;
            sendSMSTime--;
            sendVCode.setText("" + sendSMSTime + "");
            sendVCode.setEnabled(false);
            _handle.sendEmptyMessageDelayed(1, 1000);
          }
          if (sendSMSTime == 0) {
            isColdTime = false;
            sendSMSTime = 60;
            sendVCode.setEnabled(true);
            sendVCode.setText("");
            _handle.removeMessages(1);
          }
        }
        break;
      case 2:
        {
          String data = msg.obj.toString();
          String[] msgs = data.split("\\|");
          if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
          }
          showNoRegPlayRegisitDialog(msgs[0], msgs[1]);
          break;
        }
      case 3:
        if (msg.obj != null) {
          HandleInfo handleInfo = (HandleInfo) msg.obj;
          if (!NormalUtil.isEmpty(handleInfo.success)) {
            if (handleInfo.alertDialog != null && handleInfo.alertDialog.isShowing()) {
              handleInfo.alertDialog.cancel();
            }
            loginLister.Success(handleInfo.successCode, handleInfo.success);
          }

          if (!NormalUtil.isEmpty(handleInfo.message)) {
            NormalUtil.showToast(mContext, handleInfo.message);
            loginLister.Failure(handleInfo.message);
          }

          if (handleInfo.ce != null) {
            loginLister.Error(handleInfo.ce);
          }
        }
        break;
      case 4:
        if (autoLoginTime > 0) {
          if (autoLoginCheckButton != null) autoLoginCheckButton.setText("" + autoLoginTime + ")");
          autoLoginTime--;
          _handle.sendEmptyMessageDelayed(4, 1000);
        } else {
          autoLoginTime = 3;
          isNoLogging = true;
          if (ShareManager.getNeedReRemeber(mContext)) {
            String userName = ShareManager.getUserName(mContext);
            String pass = ShareManager.getUserPassword(mContext);
            String url = Constant.getInstance().HomeUrl(_handle);
            if (StringUtil.isEmpty(url)) {
              return;
            }
            url = url + "Login.aspx";
            ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
            if (appInfo != null) {
              Map<String, String> param = new HashMap<>();
              param.put("Account", userName);
              param.put("PassWord", CryptoUtil.encrypt(pass, key));
              param.put("Serial", NormalUtil.getUniquePsuedo());
              param.put("GameId", "" + appInfo.metaData.getInt(""));
              param.put("Channel", "" + appInfo.metaData.getInt("aiwu.Channel"));
              try {
                HttpClient.getInstance().post(url, param, new HttpResultLister() {
                  @Override
                  public void Success(int statusCode, String str) {
                    try {
                      if (statusCode == 200) {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.has("Code")) {
                          int code = jsonObject.getInt("Code");
                          switch (code) {
                            case 0:
                              String tokenTemp = jsonObject.getString("TokenTemp");
                              if (!NormalUtil.isEmpty(tokenTemp)) {
                                String UserId = jsonObject.getString("UserId");
                                ShareManager.setUserId(mContext, UserId);
                                ShareManager.setNeedRemeber(
                                    mContext, true); // 已经登录
                                ShareManager.setTokenTemp(
                                    mContext, tokenTemp);

                                boolean isRealName =
                                    jsonObject.getBoolean(
                                        "isRealName");
                                ShareManager.setNoticeIsRealName(
                                    mContext, isRealName);
                                if (jsonObject.has("IdCard")) {
                                  String birthday = jsonObject.getString("IdCard");
                                  int age = DateUtil.calculateAge(birthday);

                                  ShareManager.setUserYear(
                                      mContext, age);
                                }

                                String phoneNumber =
                                    jsonObject.getString("PhoneNumber");

                                String accounts =
                                    jsonObject.getString("Accounts");
                                JSONArray array = new JSONArray(accounts);
                                if (array.length() > 0) {
                                  childList.clear();
                                  for (int i = 0; i < array.length(); i++) {
                                    String json = array.getString(i);
                                    JSONObject jsonObject1 = new JSONObject(json);
                                    ChildEntity childEntity = new ChildEntity();
                                    childEntity.setAccountId(jsonObject1.getLong("AccountId"));
                                    childEntity.setAccountName(
                                        jsonObject1.getString("AccountName"));
                                    childList.add(childEntity);
                                  }
                                }

                                ChildClass class1 = new ChildClass();
                                class1.childEntities = childList;
                                class1.loginListener = loginLister;
                                class1.phoneNumber = phoneNumber;

                                Message msg = new Message();
                                msg.what = 15;
                                msg.obj = class1;
                                _handle.sendMessage(msg);
                              }
                              break;
                            case 120:
                              if (jsonObject.has("Message")) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = jsonObject.getString("Message");
                                _handle.sendMessage(msg);
                              }
                              break;
                            default:
                              _handle.sendEmptyMessage(12);
                              break;
                          }
                        }

                      } else {
                        _handle.sendEmptyMessage(12);
                      }
                    } catch (final JSONException e) {
                      _handle.sendEmptyMessage(12);
                      e.printStackTrace();
                    }
                  }

                  @Override
                  public void Error(Exception e) {
                    _handle.sendEmptyMessage(12);
                  }
                });
                if (alertDialog != null) {
                  alertDialog.cancel();
                }
              } catch (Exception e) {
                showMainLoginDialog(loginLister);
              }
            } else {
              if (loginLister != null) {
                loginLister.Failure("");
              }
            }
          }
          _handle.removeMessages(4);
        }
        break;
      case 5:
        if (alertDialog != null) alertDialog.cancel();
        NormalUtil.showToast(mContext, msg.obj.toString());
        if (loginLister != null) showLoginDialog(loginLister);
        break;
      case 6:
        DialogEntity dialogEntity1 = (DialogEntity) msg.obj;
        showNoticeDialog(
            mContext,
            dialogEntity1.getTitle(),
            dialogEntity1.getContent(),
            dialogEntity1.getDialogImage(),
            dialogEntity1.getPositivetext(),
            dialogEntity1.getPositiveListener());
        break;
      case 7:
        final DialogEntity dialogEntity = (DialogEntity) msg.obj;
        String imageUrl = dialogEntity.getImageUrl();
        if (!NormalUtil.isEmpty(imageUrl)) {
          HttpClient.getInstance()
              .loadBitmap(
                  imageUrl,
                  new HttpBitmapLister() {

                    @Override
                    public void Success(Bitmap bitmap) {
                      dialogEntity.setDialogImage(bitmap);
                      Message msg = new Message();
                      msg.obj = dialogEntity;
                      msg.what = 6;
                      _handle.sendMessage(msg);
                    }

                    @Override
                    public void Error(Exception e) {}
                  });
        } else {
          dialogEntity.setDialogImage(null);
          Message message1 = new Message();
          message1.obj = dialogEntity;
          message1.what = 6;
          _handle.sendMessage(message1);
        }

        break;
      case 8:
        String strJson = msg.obj.toString();
        long compareTime = System.currentTimeMillis() - ShareManager.getAppUpdate(mContext);
        if (compareTime > 1000 * 60 * 60 * 24) {
          ShareManager.setAppUpdate(mContext);
        } else {
          return;
        }

        if (strJson != null) {
          String updateInfo = "";
          strJson = strJson.replace("\"", "");
          strJson = strJson.replace("{", "");
          strJson = strJson.replace("}", "");

          String[] strArg = strJson.split(",");
          String appId = "";
          String versionName = "";
          String code = "";
          int versionCode = 0;

          if (strJson.length() >= 2) {
            for (String str : strArg) {
              if (str.toLowerCase().contains("versioncode")) {
                String[] strArg2 = str.split(":");
                if (strArg2.length == 2) {
                  versionCode = Integer.parseInt(strArg2[1]);
                }

              } else if (str.toLowerCase().contains("appid")) {
                String[] strArg2 = str.split(":");
                if (strArg2.length == 2) {
                  appId = strArg2[1];
                }

              } else if (str.toLowerCase().contains("versionname")) {
                String[] strArg2 = str.split(":");
                if (strArg2.length == 2) {
                  versionName = strArg2[1];
                }

              } else if (str.toLowerCase().contains("code")) {
                String[] strArg2 = str.split(":");
                if (strArg2.length == 2) {
                  code = strArg2[1];
                }

              } else if (str.toLowerCase().contains("updateinfo")) {
                String[] strArg2 = str.split(":");
                if (strArg2.length == 2) {
                  updateInfo = strArg2[1];
                }
              }
            }
          } else {
            return;
          }

          if (versionCode > packageCode && versionCode != 0 && packageCode != 0) {
            if (updateInfo == null || updateInfo.length() <= 0) {
              updateInfo = "请到星河下载最新版。";
            }
            final String finalAppId = appId;
            NormalUtil.showCustomDialog(
                mContext,
                "发现新版本：" + versionName,
                updateInfo,
                "",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                  }
                },
                "",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    int serviceCode = 0;
                    serviceCode = NormalUtil.isAppInstalled(mContext, "");
                    if (serviceCode > 5) {
                      Intent intent = new Intent(Intent.ACTION_MAIN);
                      intent.addCategory(Intent.CATEGORY_LAUNCHER);
                      ComponentName cn =
                          new ComponentName(
                              "", "com.norvinor.market.ui.activity.SplashActivity");
                      intent.setComponent(cn);
                      intent.putExtra("extra_forappupdate", Integer.parseInt(finalAppId));
                      mContext.startActivity(intent);
                    } else {
                      String url = "https://m.store.example/Android/View/" + finalAppId + "/";
                      Uri uri = Uri.parse(url);
                      Intent intent = new Intent();
                      intent.setAction(Intent.ACTION_VIEW);
                      intent.addCategory(Intent.CATEGORY_BROWSABLE);
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      intent.setData(uri);
                      mContext.startActivity(intent);
                    }
                  }
                },
                true,
                true,
                null,
                null);
          }
        }
        break;
      case 9:
        dismissLoadingView();
        if (loginLister != null) {

          showLoadingView("注册成功，正在登录");
          UserInfoEntity data = (UserInfoEntity) msg.obj;
          String url1 = Constant.getInstance().HomeUrl(_handle);
          if (StringUtil.isEmpty(url1)) {
            return;
          }
          final String url = url1 + "Login.aspx";
          ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
          if (appInfo != null) {
            Map<String, String> param = new HashMap<>();
            param.put("Account", data.getAccount());
            param.put("PassWord", data.getPassword());
            param.put("Serial", NormalUtil.getUniquePsuedo());
            param.put("GameId", "" + appInfo.metaData.getInt(""));
            param.put("Channel", "" + appInfo.metaData.getInt("aiwu.Channel"));
            HttpClient.getInstance()
                .post(
                    url,
                    param,
                    new HttpResultLister() {

                      @Override
                      public void Success(int statusCode, String str) {
                        try {
                          if (statusCode == 200) {
                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.has("Code")) {
                              int code = jsonObject.getInt("Code");

                              switch (code) {
                                case 0:
                                  String token = jsonObject.getString("TokenTemp");
                                  if (!NormalUtil.isEmpty(token)) {
                                    String UserId = jsonObject.getString("UserId");
                                    String ps = CryptoUtil.encryptSecret(data.getPassword(), key);

                                    ShareManager.setUserId(mContext, UserId);
                                    ShareManager.setNeedRemeber(
                                        mContext, true); // 已经登录
                                    ShareManager.setTokenTemp(mContext, token);
                                    ShareManager.setUserName(mContext, data.getAccount());
                                    ShareManager.setUserPassword(mContext, ps); // 密码
                                    AutoDataStore.getInstance();
                                    AutoDataStore.writeData(
                                        mContext,
                                        CryptoUtil.encryptSecret(
                                            data.getAccount() + "AIWU_AUTO_ACOOUNT_PASSWORD" + ps,
                                            key));

                                    boolean isRealName =
                                        jsonObject.getBoolean(
                                            "isRealName");
                                    ShareManager.setNoticeIsRealName(
                                        mContext, isRealName);
                                    if (jsonObject.has("IdCard")) {
                                      String birthday = jsonObject.getString("IdCard");
                                      int age = DateUtil.calculateAge(birthday);

                                      ShareManager.setUserYear(
                                          mContext, age);
                                    }

                                    String phoneNumber =
                                        jsonObject.getString("PhoneNumber");

                                    String accounts =
                                        jsonObject.getString("Accounts");
                                    JSONArray array = new JSONArray(accounts);
                                    if (array.length() > 0) {
                                      childList.clear();
                                      for (int i = 0; i < array.length(); i++) {
                                        String json = array.getString(i);
                                        JSONObject jsonObject1 = new JSONObject(json);
                                        ChildEntity childEntity = new ChildEntity();
                                        childEntity.setAccountId(jsonObject1.getLong("AccountId"));
                                        childEntity.setAccountName(
                                            jsonObject1.getString("AccountName"));
                                        childList.add(childEntity);
                                      }
                                    }

                                    ChildClass class1 = new ChildClass();
                                    class1.childEntities = childList;
                                    class1.loginListener = loginLister;
                                    class1.phoneNumber = phoneNumber;

                                    Message msg = new Message();
                                    msg.what = 15;
                                    msg.obj = class1;
                                    _handle.sendMessage(msg);
                                  }
                                  break;
                                case 120:
                                  dismissLoadingView();
                                  if (jsonObject.has("Message")) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = jsonObject.getString("Message");
                                    _handle.sendMessage(msg);
                                  }
                                  break;
                                default:
                                  dismissLoadingView();
                                  ShareManager.setNeedRemeber(
                                      mContext, false); // 是否记住密码
                                  ShareManager.setUserPassword(mContext, "");
                                  if (loginLister != null) {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    if (jsonObject.has("Message")) {
                                      handleInfo.message = jsonObject.getString("Message");
                                    } else {
                                      handleInfo.message = "";
                                    }
                                    msg.obj = handleInfo;
                                    _handle.sendMessage(msg);
                                  }
                                  break;
                              }
                            }
                          } else {
                            dismissLoadingView();
                            if (loginLister != null) {
                              Message msg = new Message();
                              msg.what = 3;
                              HandleInfo handleInfo = new HandleInfo();
                              handleInfo.message = "";
                              msg.obj = handleInfo;
                              _handle.sendMessage(msg);
                            }
                          }
                        } catch (final JSONException e) {
                          dismissLoadingView();
                          if (loginLister != null) {
                            Message msg = new Message();
                            msg.what = 3;
                            HandleInfo handleInfo = new HandleInfo();
                            handleInfo.ce = e;
                            msg.obj = handleInfo;
                            _handle.sendMessage(msg);
                          }
                          e.printStackTrace();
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
          } else {
            dismissLoadingView();
            if (loginLister != null) {
              loginLister.Failure("");
            }
          }
        }
        break;
      case 10:
        if (autoLoginTime > 0) {
          if (autoLoginCheckButton != null) autoLoginCheckButton.setText("" + autoLoginTime + ")");
          autoLoginTime--;
          Message message1 = new Message();
          message1.obj = msg.obj;
          message1.what = msg.what;
          _handle.sendMessageDelayed(message1, 1000);
        } else {
          autoLoginTime = 3;
          try {
            UserInfoEntity infoEntity = (UserInfoEntity) msg.obj;
            ShareManager.setNeedRemeber(mContext, false);

            // 切换了账号则清空密码
            String userName = ShareManager.getUserName(mContext);
            if (!TextUtils.isEmpty(userName)) {
              if (!userName.equals(infoEntity.getAccount())) {
                ShareManager.setUserPassword(mContext, "");
              }
            }

            ShareManager.setUserName(mContext, infoEntity.getAccount());
            if (!NormalUtil.isEmpty(infoEntity.getPassword())
                && infoEntity.getPassword().equals("12345678")) {
              ShareManager.setUserPassword(
                  mContext, CryptoUtil.encryptSecret(infoEntity.getPassword(), key));
            }
            ShareManager.setTokenTemp(mContext, infoEntity.getToken());

            ShareManager.setNoticeIsRealName(mContext, infoEntity.isRealName());

            String phoneNumber = infoEntity.getPhoneNum();

            String accounts = infoEntity.getAccounts();
            JSONArray array = new JSONArray(accounts);
            if (array.length() > 0) {
              childList.clear();
              for (int i = 0; i < array.length(); i++) {
                String json = array.getString(i);
                JSONObject jsonObject1 = new JSONObject(json);
                ChildEntity childEntity = new ChildEntity();
                childEntity.setAccountId(jsonObject1.getLong("AccountId"));
                childEntity.setAccountName(jsonObject1.getString("AccountName"));
                childList.add(childEntity);
              }
            }

            ChildClass class1 = new ChildClass();
            class1.childEntities = childList;
            class1.loginListener = loginLister;
            class1.phoneNumber = phoneNumber;

            Message msg1 = new Message();
            msg1.what = 15;
            msg1.obj = class1;
            _handle.sendMessage(msg1);
          } catch (final Exception e) {
            e.printStackTrace();
          }

          if (alertDialog != null) {
            alertDialog.cancel();
          }
        }
        _handle.removeMessages(4);
        break;
      case 11:
        showNoRegPlayLoginDialog((UserInfoEntity) msg.obj);
        break;
      case 12:
        if (loginLister != null) {
          NormalUtil.showToast(mContext, "自动登录失败，请重新输入账号密码");
          ShareManager.setNeedRemeber(mContext, false); // 是否记住密码
          ShareManager.setUserPassword(mContext, "");
          showMainLoginDialog(loginLister);
        }
        break;
      case 13:
        showUpdateGame();
        dismissLoadingView();
        initFloatandSpeed((Boolean) msg.obj);
        break;
      case 14:
        if (ShareManager.getNextNotice(mContext)) {
          showUpdateGame();
        } else {
          showNoticeMobile();
        }
        dismissLoadingView();
        initFloatandSpeed((Boolean) msg.obj);
        break;
      case 15:
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        ChildClass class1 = (ChildClass) msg.obj;
        if (!ShareManager.getNoticeIsRealName(mContext)) {
          Message msg1 = new Message();
          msg1.what = 23;
          msg1.obj = class1;
          _handle.sendMessage(msg1);

        } else {
          showChildLoginDialog(
              mContext,
              class1.loginListener,
              class1.childEntities,
              class1.phoneNumber);
        }
        break;
      case 16:
        List<ChildEntity> list = (List<ChildEntity>) msg.obj;
        if (aiwuSdkChildAdapter != null)
          aiwuSdkChildAdapter.setList(list);
        NormalUtil.showToast(mContext, "");
        break;

      case 17:
        View view = (View) msg.obj;
        if (view != null) {
          screenShotView(view);
        }
        break;
      case 18:
        if (msg.obj != null) {
          VCodeInfo info = (VCodeInfo) msg.obj;
          info.imageView.setImageBitmap(info.bitmap);
          info.textView.setVisibility(View.GONE);
          info.imageView.setVisibility(View.VISIBLE);
        }
        break;
      case 19:
        if (splashPresenter != null) splashPresenter.hiddenLoading(true);
        break;
      case 20:
        if (mLoadingView != null) {
          mLoadingView.cancel();
        }
        if (spaceshipImage != null) {

          Animation animation = spaceshipImage.getAnimation();
          if (animation != null && animation.hasStarted()) {
            spaceshipImage.clearAnimation();
          }
        }
        break;
      case 21:
        final ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        Map<String, String> param = new HashMap<>();

        String url1 = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(url1)) {
          return;
        }
        String url = url1 + "Pulse.aspx";
        param.put("GameId", "" + appInfo.metaData.getInt(""));
        param.put("Token", ShareManager.getToken(mContext));
        param.put("PulseTime", "" + pluseTime);

        param.put("Serial", NormalUtil.getUniquePsuedo());

        HttpClient.getInstance()
            .post(
                url,
                param,
                new HttpResultLister() {
                  @Override
                  public void Success(int statusCode, String str) {
                    if (statusCode == 200) {
                      try {
                        JSONObject jsonObject = new JSONObject(str);

                        int Code = -1;
                        if (jsonObject.has("Code")) {
                          Code = jsonObject.getInt("Code");
                        }
                        switch (Code) {
                          case 0:
                            if (jsonObject.has("Message")) {
                              int lastTime = jsonObject.getInt("Message");
                              Message msg = new Message();
                              msg.what = 22;
                              msg.obj = lastTime;
                              _handle.sendMessage(msg);
                            }

                            break;
                        }
                      } catch (final Exception e) {
                        e.printStackTrace();
                      }
                    }
                  }

                  @Override
                  public void Error(Exception e) {}
                });
        _handle.sendEmptyMessageDelayed(21, pluseTime * 1000);
        break;

      case 22:
        int lastTime = (int) msg.obj;
        if (ShareManager.getNoticeIsRealName(mContext)) {
          if (ShareManager.getUserYear(mContext) < 18) {
            if (!checkInSpecialTime()) {
              showSpecialTimeHintDialog();
            } else {
              showOutTimeDialog(1, lastTime);
            }
          }
        } else {
          showNoRealNamePlayTimeDialog(lastTime);
        }
        break;
      case 23:
          if (accountListDialog != null && accountListDialog.isShowing()) {
              accountListDialog.dismiss();
          }
          ChildClass class2 = (ChildClass) msg.obj;
          showRealNameTipDialog(
              class2.loginListener, class2.childEntities, class2.phoneNumber);
        break;
      case 24:
        if (ShareManager.getUserYear(mContext) == 0) {
          final ApplicationInfo appInfo1 = NormalUtil.getAppInfo(mContext);
          Map<String, String> param1 = new HashMap<>();

          String url2 = Constant.getInstance().HomeUrl(_handle);
          if (StringUtil.isEmpty(url2)) {
            return;
          }
          String url3 = url2 + "Pulse.aspx";
          param1.put("GameId", "" + appInfo1.metaData.getInt(""));
          param1.put("Token", ShareManager.getToken(mContext));
          param1.put("PulseTime", "" + pluseTime);
          param1.put("Serial", NormalUtil.getUniquePsuedo());

          HttpClient.getInstance()
              .post(
                  url3,
                  param1,
                  new HttpResultLister() {
                    @Override
                    public void Success(int statusCode, String str) {
                      if (statusCode == 200) {
                        try {
                          JSONObject jsonObject = new JSONObject(str);

                          int Code = -1;
                          if (jsonObject.has("Code")) {
                            Code = jsonObject.getInt("Code");
                          }
                          switch (Code) {
                            case 0:
                              if (jsonObject.has("Message")) {
                                int lastTime = jsonObject.getInt("Message");
                                Message msg = new Message();
                                msg.what = 22;
                                msg.obj = lastTime;
                                _handle.sendMessage(msg);
                              }

                              break;
                          }
                        } catch (final Exception e) {
                          e.printStackTrace();
                        }
                      }
                    }

                    @Override
                    public void Error(Exception e) {}
                  });
        }
        break;
      case 180:
        showSpecialTimeHintDialog();
        break;
    }
  }

  private Handler _handle;
  private AlertDialog accountListDialog;
  private AiwuSdkChildAdapter aiwuSdkChildAdapter;
  private AlertDialog alertDialog;
  private ColorPressChangeButton autoLoginCheckButton;
  private Activity mContext;
  private Dialog mLoadingView;
  private int pluseTime;
  private TextView sendVCode;
  private ImageView spaceshipImage;
  private SplashPresenter splashPresenter;
  private int sendSMSTime = 60;
  private int autoLoginTime = 3;
  private boolean isColdTime = false;
  private LoginListener loginLister = null;
  private String key = "";
  private int packageCode = 0;
  private List<ChildEntity> childList = new ArrayList<>();
  private boolean isNoLogging = true;

  public class ChildClass {
    List<ChildEntity> childEntities;
    LoginListener loginListener;
    String phoneNumber;
  }

  public class VCodeInfo {
    Bitmap bitmap;
    ImageView imageView;
    BorderTextView textView;
  }

  public class HandleInfo {
    boolean hasNotice;
    boolean isPhoneNumEmpty;
    String AccountId;
    String token;
    String success;
    int successCode = 0;
    String message;
    Exception ce;
    AlertDialog alertDialog;
  }
}
