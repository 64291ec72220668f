package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.norvinor.sdk.DateUtil;
import com.norvinor.sdk.DeviceId;
import com.norvinor.sdk.PermissionUtil;
import com.norvinor.sdk.adapter.AiwuSdkChildAdapter;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.speed.FloatBallManager;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.MessageCallback {

    public static final String AUTO_LOGIN_TAG ="AIWU_AUTO_ACOOUNT_PASSWORD";

    private static LoginPresenter _instance;

    private static String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE
    };

    //短信验证码间隔时间
    private int sendSMSTime = 60;
    //自动登录等待时间
    private int autoLoginTime = 3;
    private int pluseTime;
    private boolean isColdTime = false;
    //公告发布时间
    private String releaseTime;
    //公告截止日期
    private String endTime;
    //展示总数
    private int displaySum;
    //是否是强制公告
    private boolean isForce;
    //跳转的地址
    private String jumpUrl;
    private Activity mContext;
    //传递过来的登录监听
    private LoginListener loginLister = null;
    //公告展示时间
    private String noticePostTime;
    //缓存密钥
    private String key = "CHANGEME";
    //自动登录按钮
    private ColorPressChangeButton autoLoginCheckButton;
    //登录界面发送短信的按钮
    private TextView sendVCode;
    //渠道包序号
    private int packageCode = 0;
    //是否展示支付
    private boolean AliPay = true, WeiXinPay = true;
    //自动游戏加速类型
    private int SpeedUpType = 0;
    //是否可以免密码登录
    private boolean canNoPassLogin = false;
    //截屏按钮
    private ImageView spaceshipImage;
    //内容实体
    private String Title, Content, Cover;
    //各个礼包开关
    private boolean Gift, Voucher, Strategy;
    private String voucherHint1;
    private String voucherHint2;
    private boolean floatBall;
    //子账号过渡
    private List<ChildEntity> childList = new ArrayList<>();
    //子账号适配器
    private AiwuSdkChildAdapter aiwuSdkChildAdapter;
    //是否有更新
    private boolean isUpdate = false;
    //是否强制更新
    private boolean isForceUpdate = false;
    //是否有新的公告
    private boolean hasNotice;
    //登出接口监听
    private LogoutListener logoutListener = null;
    private boolean isNoLogging = true;
    private boolean isOutTimeDialogExit = false;
    private Dialog mLoadingView;
    private SplashPresenter splashPresenter;

    //账号列表Dialog
    private AlertDialog accountListDialog;
    private AlertDialog alertDialog;
    private Handler _handle;
    public class VCodeInfo{
        Bitmap bitmap;
        ImageView imageView;
        BorderTextView textView;
    }
    public class ChildClass{
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }
    public class HandleInfo{
        int successCode = 0;
        String success, token, AccountId, message;
        Exception ce;
        AlertDialog alertDialog;
        boolean hasNotice, isPhoneNumEmpty;
    }
    /**
     * 检测并申请存储权限
     */
    private void checkPermission(){

        if(!PermissionUtil.hasAllPermissions(mContext,PermissionUtil.STORAGE_PERMISSIONS)){
            if(ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                NormalUtil.showToast(mContext,"请开通相关权限，否则无法正常使用本应用！");
            }
            ActivityCompat.requestPermissions(mContext,PermissionUtil.STORAGE_PERMISSIONS,123);
        }

    }

    public static LoginPresenter getInstance(){
        if (_instance == null){
            _instance = new LoginPresenter();
        }
        return _instance;
    }
    private void cancelDialog(){
        if(alertDialog == null) return;
        alertDialog.cancel();
    }

    /**
     * 实名未成年用户只在允许的时段内返回true，其他用户始终返回true
     */
    private boolean checkInSpecialTime(){
        if(ShareManager.getNoticeIsRealName(mContext) && ShareManager.getUserYear(mContext) < 18){
            int dayOfWeek = getDayOfWeek();
            if(dayOfWeek >= 2 && dayOfWeek <= 5 && !ShareManager.getIsHoliday(mContext)){
                return false;
            }
            if(!DateUtil.isInTimeWindow(20, 0, 21, 0)){
                return false;
            }
        }
        return true;
    }

    /**
     * 悬浮球和加速
     */
    private void initFloatandSpeed(boolean isExitFlag){
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        boolean isFloatBall = appInfo.metaData.getInt("aiwu.FloatBall") == 1;
        if(!isFloatBall) {
            FloatMenuPresenter.getInstance().onDetachedFromWindow();
            FloatBallManager.getInstance().init(mContext, Gift, Voucher, Strategy, SpeedUpType, isExitFlag,voucherHint1,voucherHint2);
            FloatBallManager.getInstance().show();
        }
        AliPayPresenter.getInstance().init(mContext,AliPay,WeiXinPay);
    }
    /**
     * 判断上次获取手机号的日期和当前日期是否大于一个月
     */
    private boolean isOverNoticeMobileDate(){
        String userNoticeDate = ShareManager.getNoticeMobileDate(mContext);
       if(NormalUtil.isEmpty(userNoticeDate)){
           return true;
       }else {
           boolean result = false;
           try {
               SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
               Date startDate = sf.parse(userNoticeDate);
               Date endDate = new Date(System.currentTimeMillis());
               Calendar startCalendar = Calendar.getInstance();
               Calendar endCalendar = Calendar.getInstance();
               startCalendar.setTime(startDate);
               endCalendar.setTime(endDate);
               int startYear = startCalendar.get(Calendar.YEAR);
               int startMonth = startCalendar.get(Calendar.MONTH);
               int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
               int endYear = endCalendar.get(Calendar.YEAR);
               int endMonth = endCalendar.get(Calendar.MONTH);
               int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
               int yearDiff = endYear - startYear;
               int monthDiff = endMonth - startMonth;
               if (yearDiff >= 1) {
                   result = true;
               } else {
                   if (monthDiff - 1 != 0 || (endDay - startDay) > 1) {
                       result = true;
                   }
               }
           } catch (Exception e) {
           }
           return result;
       }

    }

    private void screenShotView(View view){
        checkPermission();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/aiwuGame/");
        if (!file.exists()){
            file.mkdirs();
        }
        File screenshotFile = new File(file,"view_screenshot.png");
        if (!screenshotFile.exists()){
            try {
                screenshotFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(screenshotFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Toast.makeText(mContext, "截屏成功,请在相册目录下("+file+"/view_screenshot.png)查看", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
        }
    }

    /**
     * 账号列表登录事件
     */
    private void selectAccountLoginEvent(final AlertDialog loginAlertDialog, final List<ChildEntity> isFromSelectUsername, int position, final String phoneNumber){
        final ChildEntity childEntity = isFromSelectUsername.get(position-1);
        Map<String,String> params = new HashMap<>();
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        params.put("TokenTemp",ShareManager.getTokenTemp(mContext));
        params.put("Serial", NormalUtil.getUniquePsuedo());
        params.put("GameId", "" + appInfo.metaData.getInt("aiwu.GameId"));
        params.put("AccountId", childEntity.getAccountId() + "");
        String baseUrl = Constant.getInstance().HomeUrl(_handle);
        if(StringUtil.isEmpty(baseUrl)) return;
        String url = baseUrl+"LoginAccount.aspx";
        showLoadingView("正在登录中，请稍候...");
        HttpClient.getInstance().post(url, params, new HttpResultLister() {
            @Override
            public void Error(Exception e) {
                dismissLoadingView();
                Message message = new Message();
                message.what = 3;
                HandleInfo handleInfo = new HandleInfo();
                handleInfo.ce = e;
                message.obj = handleInfo;
                _handle.sendMessage(message);
            }

            @Override
            public void Success(int code, String result) {
                dismissLoadingView();
                if(code == 200){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int CodeJson = jsonObject.getInt("Code");
                        switch (CodeJson){
                            case 0:
                                String Token = jsonObject.getString("Token"),AccountId=jsonObject.getString("AccountId");
                                ShareManager.setToken(mContext,Token);
                                ShareManager.setUserChildAccountId(mContext,childEntity.getAccountId());
                                ShareManager.setUserChildAccountName(mContext,childEntity.getAccountName());
                                boolean hasNotice = jsonObject.getInt("NoticeCount") > 0;
                                if(ShareManager.getNoticeIsRealName(mContext)){
                                    if(pluseTime > 0){
                                        _handle.removeMessages(21);
                                        _handle.sendEmptyMessage(21);
                                    }
                                    if(NormalUtil.isEmpty(phoneNumber)){
                                        Message message = new Message();
                                        message.what = 14;
                                        message.obj = hasNotice;
                                        _handle.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        message.what = 13;
                                        message.obj = hasNotice;
                                        _handle.sendMessage(message);
                                    }
                                    if(isFromSelectUsername.size() > 0){
                                        if(loginAlertDialog != null){
                                            loginAlertDialog.cancel();
                                        }
                                        Message message = new Message();
                                        message.what = 3;
                                        HandleInfo handleInfo = new HandleInfo();
                                        handleInfo.successCode = 200;
                                        handleInfo.success = "{\"Code\":\"0\",\"Token\":\""+Token+"\",\"AccountId\":\""+AccountId+"\"}";
                                        message.obj = handleInfo;
                                        _handle.sendMessage(message);
                                    }
                                }else {
                                    if(isFromSelectUsername.size() > 0){
                                        if(loginAlertDialog != null){
                                            loginAlertDialog.cancel();
                                        }
                                    }
                                    ChildClass childClass = new ChildClass();
                                    childClass.childEntities = isFromSelectUsername;
                                    childClass.loginListener = loginLister;
                                    childClass.phoneNumber = phoneNumber;
                                    Message message = new Message();
                                    message.what = 23;
                                    message.obj = childClass;
                                    _handle.sendMessage(message);
                                }
                                break;
                            case 110:
                                if(childEntity.isFromThird()){
                                    if(PermissionUtil.hasReadPermission(mContext)){
                                        String tokenTemp = ShareManager.getTokenTemp(mContext);
                                        DeviceId.getInstance(mContext).reset();
                                        DeviceId.getInstance(mContext).initId(mContext);
                                        ShareManager.setTokenTemp(mContext,tokenTemp);
                                        childEntity.setFromThird(false);
                                        selectAccountLoginEvent(loginAlertDialog,isFromSelectUsername,position,phoneNumber);
                                    }else {
                                        Message message = new Message();
                                        message.what = -2;
                                        _handle.sendMessage(message);
                                    }
                                    return;
                                }
                                if(jsonObject.has("Message")){
                                    Message message = new Message();
                                    message.what = 0;
                                    String msg = jsonObject.getString("Message");
                                    message.obj = msg;
                                    _handle.sendMessage(message);
                                }
                                LoginPresenter.getInstance().LogoutForUserCenter();
                                break;
                            case 180:
                                Message message1 = new Message();
                                message1.what = 180;
                                _handle.sendMessage(message1);
                                break;
                            case 181:
                                ChildClass childClass = new ChildClass();
                                childClass.childEntities = isFromSelectUsername;
                                childClass.loginListener = loginLister;
                                childClass.phoneNumber = phoneNumber;
                                Message message = new Message();
                                message.what = 23;
                                message.obj = childClass;
                                _handle.sendMessage(message);
                                break;
                            default:
                                loginAlertDialog.cancel();
                                if(jsonObject.has("Message")) {
                                    Message hintMessage = new Message();
                                    hintMessage.what = 0;
                                    String msg = jsonObject.getString("Message");
                                    hintMessage.obj = msg;
                                    _handle.sendMessage(hintMessage);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        Message message = new Message();
                        message.what = 3;
                        HandleInfo handleInfo = new HandleInfo();
                        handleInfo.ce = e;
                        message.obj = handleInfo;
                        _handle.sendMessage(message);
                    }
                }else {
                    Message message = new Message();
                    message.what = 14;
                    message.obj = false;
                    _handle.sendMessage(message);
                }

            }
        });

    }

    private void setImageBitMap(final ImageView imageView,final BorderTextView preLoadView,final String mobile, final LoginListener loginListener){
        String baseUrl = Constant.getInstance().HomeUrl(_handle);
        if(StringUtil.isEmpty(baseUrl)) return;
        String url = baseUrl + "VerifyImage.aspx?Serial=" + NormalUtil.getUniquePsuedo();
        if((mobile == null) || (NormalUtil.isEmpty(mobile))){
            NormalUtil.showToast(mContext,"手机号不能为空");
            return;
        }
        HttpClient.getInstance().loadBitmap(url, new HttpBitmapLister() {
            @Override
            public void Error(Exception e) {
                if (loginLister != null) {
                    Message message = new Message();
                    message.what = 3;
                    HandleInfo handleInfo = new HandleInfo();
                    handleInfo.ce = e;
                    message.obj = handleInfo;
                    _handle.sendMessage(message);
                }
            }
            @Override
            public void Success(Bitmap bitmap) {
                if (bitmap != null) {
                    VCodeInfo vCodeInfo = new VCodeInfo();
                    vCodeInfo.bitmap = bitmap;
                    vCodeInfo.imageView = imageView;
                    vCodeInfo.textView = preLoadView;
                    Message message = new Message();
                    message.what = 18;
                    message.obj = vCodeInfo;
                    _handle.sendMessage(message);
                }
            }
        });

    }

}
