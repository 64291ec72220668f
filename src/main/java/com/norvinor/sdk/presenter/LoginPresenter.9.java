package com.norvinor.sdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.DateUtil;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.util.resource.ResourceUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.MessageCallback {

    private Activity mContext;

    private LoginListener loginLister = null;

    private AlertDialog alertDialog;

    private List<ChildEntity> childList = new ArrayList<>();

    private boolean isUpdate = false;

    private boolean isForceUpdate = false;

    private LogoutListener logoutListener = null;

    private boolean isOutTimeDialogExit = false;

    public class ChildClass {
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }

    private void showSpecialTimeHintDialog() {
        if (isOutTimeDialogExit) {
            return;
        }
        isOutTimeDialogExit = true;
        NormalUtil.showCustomDialog(mContext, "健康系统温馨提示", "未成年玩家，只可在周五、周六、周日以及法定节假日的20:00-21:00登录游戏，其他时间无法登录游戏", "退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShareManager.setUserId(mContext, "");
                ShareManager.setToken(mContext, "");
                ShareManager.setNeedRemeber(mContext, false);
                System.exit(0);
            }
        }, null, null, false, false, null, null);
    }

    private void showUpdateGame() {
        if (isUpdate) {
            if (isForceUpdate) {
                NormalUtil.showCustomDialog(mContext, "强制下载更新提醒", "检测到该游戏存在强制更新，是否去示例游戏平台更新游戏？", "前往更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //游戏平台APP下载更新
                        if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") >= 2310) {
                            ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
                            if (ai != null) {
                                ai.metaData.getInt("aiwu.GameId");
                            }
                            ComponentName cn = new ComponentName("com.norvinor.market",
                                    "com.norvinor.market.main.ui.AppDetailActivity");
                            Intent intent = new Intent();
                            intent.setComponent(cn);
                            intent.putExtra("sdk_game_id", ShareManager.getGameAppId(mContext));
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);     //实现单例效果
                            mContext.startActivity(intent);
                            mContext.finish();
                        } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.btmarket") > 5) {
                            //手游宝盒APP下载更新
                            int packageName = 0;
                            ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
                            if (ai != null) {
                                packageName = ai.metaData.getInt("aiwu.GameId");
                            }
                            ComponentName cn = new ComponentName("com.norvinor.btmarket",
                                    "com.norvinor.btmarket.ui.gameDetail.GameDetailActivity");
                            Intent intent = new Intent();
                            intent.setComponent(cn);
                            intent.putExtra("gameId", packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);     //实现单例效果
                            mContext.startActivity(intent);
                            mContext.finish();
                        } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") > 0) {
                            NormalUtil.showCustomDialog(mContext, "下载提醒", "您手机上的示例游戏宝盒版本过低，请先更新示例游戏宝盒", "前往更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri uri = Uri.parse("https://m.game-platform.example/Market.html");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    mContext.startActivity(intent);
                                }
                            }, "取消下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            }, true, true, null, null);
                        } else {
                            NormalUtil.showCustomDialog(mContext, "下载提醒", "您的手机未安装示例游戏宝盒，请先下载最新的示例游戏宝盒", "前往下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //游戏平台APP下载
                                    Uri uri = Uri.parse("https://m.game-platform.example/Market.html");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    mContext.startActivity(intent);
                                }
                            }, "取消下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            }, true, true, null, null);
                        }
                    }
                }, "不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }, false, false, null, null);
            } else {
                if (ShareManager.getUpdateNextCanNotice(mContext)) {
                    NormalUtil.showCustomDialog(mContext, "下载提醒", "检测到该游戏存在更新，是否去示例游戏平台更新游戏？", "前往更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //游戏平台APP下载更新
                            if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") >= 2310) {
                                ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
                                if (ai != null) {
                                    ai.metaData.getInt("aiwu.GameId");
                                }
                                ComponentName cn = new ComponentName("com.norvinor.market",
                                        "com.norvinor.market.main.ui.AppDetailActivity");
                                Intent intent = new Intent();
                                intent.setComponent(cn);
                                intent.putExtra("sdk_game_id", ShareManager.getGameAppId(mContext));
                                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);     //实现单例效果
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.btmarket") > 5) {
                                //手游宝盒APP下载更新
                                int packageName = 0;
                                ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
                                if (ai != null) {
                                    packageName = ai.metaData.getInt("aiwu.GameId");
                                }
                                ComponentName cn = new ComponentName("com.norvinor.btmarket",
                                        "com.norvinor.btmarket.ui.gameDetail.GameDetailActivity");
                                Intent intent = new Intent();
                                intent.setComponent(cn);
                                intent.putExtra("gameId", packageName);
                                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);     //实现单例效果
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") > 0) {
                                NormalUtil.showCustomDialog(mContext, "下载提醒", "您手机上的示例游戏宝盒版本过低，请先更新示例游戏宝盒", "前往更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("https://m.game-platform.example/Market.html");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mContext.startActivity(intent);
                                    }
                                }, "取消下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        System.exit(0);
                                    }
                                }, true, true, null, null);
                            } else {
                                NormalUtil.showCustomDialog(mContext, "下载提醒", "您的手机未安装示例游戏宝盒，请先下载最新的示例游戏宝盒", "前往下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //游戏平台APP下载
                                        Uri uri = Uri.parse("https://m.game-platform.example/Market.html");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mContext.startActivity(intent);
                                    }
                                }, "取消下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        System.exit(0);
                                    }
                                }, true, true, null, null);
                            }
                        }
                    }, "不更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            showNoticeAfterLogin();
                        }
                    }, true, true, "不再提醒", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShareManager.setUpdateNextNoNotice(mContext);
                        }
                    });
                } else {
                    showNoticeAfterLogin();
                }
            }
        } else {
            showNoticeAfterLogin();
        }
    }

    /**
     * 退出登录
     */
    public void Logout(Activity activity, String notice, String noticeCancel, String noticeConfirm) {

        if (activity != null) {
            mContext = activity;
        }
        if (mContext == null) {
            return;
        }
        if (NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.LogoutForce", 1) == 1) {
            //如果是强制退出游戏
            ShareManager.setUserId(mContext, "");
            ShareManager.setToken(mContext, "");
            if (logoutListener != null) {
                logoutListener.Success(200, "退出成功");
            }
        } else {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View viewGroup = inflater.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_notice_dialog"), null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog1"));
            final AlertDialog alertDialog = builder.create();
            if (!mContext.isFinishing()) {
                alertDialog.show();
            }
            alertDialog.setCanceledOnTouchOutside(true);

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    //响应事件
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });

            LinearLayout buttonArea = (LinearLayout) viewGroup.findViewById(ResourceUtil.getId(mContext, "button_area"));
            buttonArea.setVisibility(View.GONE);
            LinearLayout twoButtonArea = (LinearLayout) viewGroup.findViewById(ResourceUtil.getId(mContext, "twoButtonArea"));
            twoButtonArea.setVisibility(View.VISIBLE);

            ImageView split1 = (ImageView) viewGroup.findViewById(ResourceUtil.getId(mContext, "splitLine1"));
            split1.setVisibility(View.GONE);

            RelativeLayout leftButtonArea = (RelativeLayout) viewGroup.findViewById(ResourceUtil.getId(mContext, "leftButtonArea"));
            Button leftButton = (Button) viewGroup.findViewById(ResourceUtil.getId(mContext, "leftButton"));
            RelativeLayout rightButtonArea = (RelativeLayout) viewGroup.findViewById(ResourceUtil.getId(mContext, "rightButtonArea"));
            Button rightButton = (Button) viewGroup.findViewById(ResourceUtil.getId(mContext, "rightButton"));
            TextView dialogTitle = (TextView) viewGroup.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
            ImageView imCose = (ImageView) viewGroup.findViewById(ResourceUtil.getId(mContext, "im_close"));
            imCose.setColorFilter(Color.WHITE);
            if (NormalUtil.isEmpty(notice)) {
                dialogTitle.setVisibility(View.GONE);
            } else {
                dialogTitle.setText(notice);
            }

            RelativeLayout content = (RelativeLayout) viewGroup.findViewById(ResourceUtil.getId(mContext, "dialog_content_area"));
            content.setVisibility(View.GONE);

            //关闭
            imCose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });

            if (!NormalUtil.isEmpty(noticeCancel)) {
                leftButton.setText(noticeCancel);
            }
            if (!NormalUtil.isEmpty(noticeConfirm)) {
                rightButton.setText(noticeConfirm);
            }
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    ShareManager.setUserId(mContext, "");
                    ShareManager.setToken(mContext, "");
                    if (logoutListener != null) {
                        logoutListener.Success(200, "退出成功");
                    }
                }
            });

            Window window = alertDialog.getWindow();
            ColorDrawable d = new ColorDrawable();
            window.setBackgroundDrawable(d);
            window.setContentView(viewGroup);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            View decorView = window.getDecorView();
            decorView.setPadding(10, 10, 10, 10);
        }
    }


    /**
     * 注销
     * 用于个人中心的退出登录
     */
    public void LogoutForUserCenter() {
        if (logoutListener != null) {
            logoutListener.Success(201, "退出成功");
        }
    }

    /**
     * 退出登录回调
     */
    public void SetLogoutListener(LogoutListener logoutListener) {
        if (logoutListener != null) {
            this.logoutListener = logoutListener;
        }
    }

    private Handler _handle;

    protected void dismissLoadingView() {
        _handle.sendEmptyMessage(20);
    }

    public int getDayOfWeek() {
        Calendar calandar = Calendar.getInstance();
        calandar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return calandar.get(Calendar.DAY_OF_WEEK);    //获取星期
    }

    //从手游宝盒返回的登录结果处理
    public void getLoginInfoBack(int requestCode, int resultCode, Intent data) {

        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 20) {
            data.getIntExtra("Code", 0);
            data.getLongExtra("UserId", 0);
            String token = data.getStringExtra("Token");
            String tokenTemp = data.getStringExtra("TokenTemp");
            boolean isRealName = data.getBooleanExtra("isRealName", false);
            String phoneNumber = data.getStringExtra("PhoneNumber");
            String idCard = data.getStringExtra("IdCard");
            String accounts = data.getStringExtra("Accounts");
            ShareManager.setNeedRemeber(mContext, false);
            if (!NormalUtil.isEmpty(tokenTemp)) {
                ShareManager.setNeedRemeber(mContext, false);
                ShareManager.setUserId(mContext, token);
                ShareManager.setTokenTemp(mContext, tokenTemp);

                ShareManager.setNoticeIsRealName(mContext, isRealName);

                int age = DateUtil.calculateAge(idCard);
                ShareManager.setUserYear(mContext, age);
                try {
                    JSONArray accountsJson = new JSONArray(accounts);
                    if (accountsJson.length() > 0) {
                        childList.clear();
                        for (int i = 0; i < accountsJson.length(); i++) {
                            String accountJsonString = accountsJson.getString(i);
                            JSONObject accountJson = new JSONObject(accountJsonString);
                            ChildEntity childEntity = new ChildEntity();
                            childEntity.setAccountId(accountJson.getLong("AccountId"));
                            childEntity.setAccountName(accountJson.getString("AccountName"));
                            childEntity.setFromThird(true);
                            childList.add(childEntity);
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (NormalUtil.isEmpty(idCard)) {
                ShareManager.setUserYear(mContext, 0);
                //身份证为空，无法判断年龄
                Message message1 = new Message();
                message1.what = 24;
                _handle.sendMessage(message1);
            }
        }
        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 21) {
            FloatMenuPresenter.getInstance().changeBindIcon(1);
        }
        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 22) {
            FloatMenuPresenter.getInstance().changeBindIcon(2);
        }
    }
}
