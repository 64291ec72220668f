package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norvinor.sdk.AutoDataStore;
import com.norvinor.sdk.CryptoUtil;
import com.norvinor.sdk.DateUtil;
import com.norvinor.sdk.DeviceId;
import com.norvinor.sdk.DeviceInfo;
import com.norvinor.sdk.ImageEncoder;
import com.norvinor.sdk.PermissionUtil;
import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.activity.WebActivity;
import com.norvinor.sdk.adapter.AiwuSdkChildAdapter;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.DialogEntity;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.speed.FloatBallManager;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.ColorRelativeLayout;
import com.norvinor.sdk.view.SmoothCheckBox;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册
 * Handles login startup, notice and settings retrieval, the reporting of
 * role data, and the loading and auto-login dialogs.
 * Dialogs for notices, health-time warnings, real-name prompts and account registration.
 */
public class LoginPresenter implements WeakHandler.MessageCallback {

    /**
     * Separator placed between the username and the encrypted password in the auto-login record.
     * showLoginDialog writes username + this tag + encrypted password and encrypts the whole text,
     * and showAutoLoginDialog splits the decrypted record on it to recover the two parts. The tag
     * contains only letters and underscores, so using it as a String.split regular expression
     * matches it literally.
     */
    public static final String AUTO_LOGIN_TAG ="AIWU_AUTO_ACOOUNT_PASSWORD";

    /**
     * Single shared instance, created lazily by getInstance. Because it keeps mContext,
     * loginLister, the dialogs and the countdown counters, every caller in the process sees the
     * same login state.
     */
    private static LoginPresenter _instance;

    private static String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE
    };

    //短信验证码间隔时间
    private int sendSMSTime = 60;
    //自动登录等待时间
    private int autoLoginTime = 3;
    /**
     * Heartbeat interval in seconds, copied from the PulseTime field of the Init.aspx response.
     * Message 21 posts Pulse.aspx and re-queues itself after pulseTime * 1000 ms, so 30 gives
     * 30000 ms. selectAccountLoginEvent only starts that loop when the value is above zero.
     */
    private int pulseTime;
    /**
     * True while the SMS resend countdown driven by message 1 is running. Both send-code buttons
     * test it together with sendSMSTime > 0 to ignore taps. A dialog rebuilt mid-countdown uses it
     * to show the remaining seconds and disable its button from the start.
     */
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
    /**
     * Host Activity used for every dialog, toast, inflater and ShareManager call. init, Logout,
     * reportRoleInfo and showAutoLoginDialog replace it when they receive a non-null Activity, and
     * several show methods report Failure to their listener when it is still null.
     */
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
    private ImageView loadingImage;
    //内容实体
    private String Title, Content, Cover;
    //各个礼包开关
    private boolean Gift, Voucher, Strategy;
    /**
     * First part of the Init response's VoucherData after splitting on '|'; voucherHint2 holds the
     * second part, and both go to FloatBallManager.init. A value "a|b" gives "a" and "b", and a
     * value without '|' leaves voucherHint2 as an empty string.
     */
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
    /**
     * Gate for showAutoLoginDialog: that method only runs while this is true and clears it on
     * entry, so repeated calls are ignored while a login is under way. showMainLoginDialog, the
     * end of the message 4 countdown, the branches with no auto-login record and the exception
     * handler set it back to true.
     */
    private boolean isNoLogging = true;
    /**
     * Set to true the first time any play-time or special-time dialog appears.
     * showNoRealNamePlayTimeDialog, showOutTimeDialog and showSpecialTimeHintDialog all return
     * early once it is set, so repeated heartbeat results cannot stack dialogs. No code in this
     * class sets it back to false.
     */
    private boolean isOutTimeDialogExit = false;
    /**
     * The one loading dialog. showLoadingView cancels a showing instance before building a new
     * one, and message 20, sent by dismissLoadingView, cancels it and stops the spinner.
     */
    private Dialog mLoadingView;
    /**
     * Created on trial-play clicks to show a loading overlay while the FastAccount request runs;
     * message 19, sent from that request's Error callback, hides the overlay again.
     */
    private SplashPresenter splashPresenter;

    //账号列表Dialog
    private AlertDialog accountListDialog;
    /**
     * Current main flow dialog. Each login, registration, recovery, trial and auto-login method
     * overwrites it, and callbacks cancel it by reading the field when they run, so they act on
     * whichever flow dialog is current at that moment rather than the one that started the
     * request.
     */
    private AlertDialog alertDialog;
    /**
     * Handler that delivers every Message in this class to handleMessage. It is created only by
     * init with fullInit true, so the request and dialog methods depend on that call having
     * happened first.
     */
    private Handler _handle;
    /**
     * Payload of message 18: the captcha bitmap, the ImageView that receives it and the
     * placeholder text view that handleMessage hides once the image is in place.
     */
    public class VCodeInfo{
        Bitmap bitmap;
        ImageView imageView;
        BorderTextView textView;
    }
    /**
     * Payload of messages 15 and 23: the sub-account list, the login listener and the bound phone
     * number. The phone number is carried through to selectAccountLoginEvent, where an empty value
     * selects message 14, the bind-phone prompt, instead of message 13.
     */
    public class ChildClass{
        List<ChildEntity> childEntities;
        LoginListener loginListener;
        String phoneNumber;
    }
    /**
     * Payload of message 3, which reports results to loginLister. handleMessage tests success,
     * message and ce separately: a non-empty success calls Success with successCode after
     * cancelling alertDialog when it is showing, a non-empty message toasts and calls Failure, and
     * a non-null ce calls Error. An instance whose only content is an empty message therefore
     * reports nothing.
     */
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

        // Storage permissions are requested only when PermissionUtil reports any of them missing.
        // Request code 123 goes to the host Activity's permission result callback and is not
        // handled in this class.
        if(!PermissionUtil.hasAllPermissions(mContext,PermissionUtil.STORAGE_PERMISSIONS)){
            // The explanatory toast appears only when the platform says a rationale should be
            // shown, which happens after the user has already denied the permission once; the
            // request itself is made either way.
            if(ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                NormalUtil.showToast(mContext,"请开通相关权限，否则无法正常使用本应用！");
            }
            ActivityCompat.requestPermissions(mContext,PermissionUtil.STORAGE_PERMISSIONS,123);
        }

    }

    /**
     * Returns the shared instance, creating it on the first call; the null check runs without
     * locking.
     */
    public static LoginPresenter getInstance(){
        if (_instance == null){
            _instance = new LoginPresenter();
        }
        return _instance;
    }
    private void cancelDialog(){
        // Cancels the current flow dialog when one exists; cancel also dismisses it and runs any
        // cancel listener set on it.
        if(alertDialog == null) return;
        alertDialog.cancel();
    }

    /**
     * 实名未成年用户只在允许的时段内返回true，其他用户始终返回true
     */
    private boolean checkInSpecialTime(){
        // Only players stored as real-name verified with an age under 18 are restricted; an age of
        // 0, which init and getLoginInfoBack store when no ID card is known, also counts as under
        // 18. Everyone else gets true. A restricted player passes only on a non-blocked day inside
        // the evening window, so on a Tuesday that is not a holiday the result is false at any
        // hour, while on a Saturday it is true at 20:30 and false at 21:30.
        if(ShareManager.getNoticeIsRealName(mContext) && ShareManager.getUserYear(mContext) < 18){
            int dayOfWeek = getDayOfWeek();
            // DAY_OF_WEEK runs from Sunday (1) to Saturday (7), so this blocks Monday (2) through
            // Thursday (5) unless the Init response marked the day as a holiday; Friday, Saturday
            // and Sunday continue to the time check. getDayOfWeek reads the weekday in GMT+8.
            if(dayOfWeek >= Calendar.MONDAY && dayOfWeek <= Calendar.THURSDAY && !ShareManager.getIsHoliday(mContext)){
                return false;
            }
            // Even on an allowed day the player must be inside the window from 20:00 to 21:00 as
            // judged by DateUtil.isInTimeWindow.
            if(!DateUtil.isInTimeWindow(20, 0, 21, 0)){
                return false;
            }
        }
        return true;
    }

    /**
     * 悬浮球和加速
     */
    private void initFloatandSpeed(boolean hasNewNotice){
        // The host's manifest metadata decides whether the float ball is used: it is set up only
        // when the FloatBall entry equals 1.
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        boolean isFloatBall = appInfo.metaData.getInt("aiwu.FloatBall") == 1;
        if(isFloatBall) {
            // The float menu is detached before FloatBallManager is initialised and shown. The
            // manager receives the Init switches (Gift, Voucher, Strategy, SpeedUpType and the two
            // voucher hints) and the new-notice flag from the sub-account login response.
            FloatMenuPresenter.getInstance().onDetachedFromWindow();
            FloatBallManager.getInstance().init(mContext, Gift, Voucher, Strategy, SpeedUpType, hasNewNotice,voucherHint1,voucherHint2);
            FloatBallManager.getInstance().show();
        }
        // Payment setup runs whether or not the float ball is enabled, passing the two payment
        // switches held in this presenter.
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
        // The bitmap matches the view's current size, so the view must already be laid out;
        // Bitmap.createBitmap throws for a zero width or height. Message 17 is sent one second
        // after the trial-register dialog is shown, which gives the view time to be measured
        // before this runs.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // checkPermission only starts an asynchronous request, so this write can run before
        // storage access is granted. The folder is created under the external storage root when
        // missing.
        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/aiwuGame/");
        if (!file.exists()){
            file.mkdirs();
        }
        // A fixed file name, so each capture overwrites the previous one in the same folder.
        File screenshotFile = new File(file,"view_screenshot.png");
        if (!screenshotFile.exists()){
            try {
                screenshotFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // PNG is lossless, so the quality value 100 has no effect. The success toast shows the
            // folder path and is reached only when writing and closing succeed; any exception
            // skips it without a message to the user.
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
    private void selectAccountLoginEvent(final AlertDialog loginAlertDialog, final List<ChildEntity> childEntities, int position, final String phoneNumber){
        // The list has a header row at position 0, the add-sub-account row, so list position 1
        // maps to index 0 of childEntities; callers only pass positions above 0.
        final ChildEntity childEntity = childEntities.get(position-1);
        Map<String,String> params = new HashMap<>();
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        // The request identifies the session by the TokenTemp saved at password, trial or external
        // login, plus the device serial, the game id from manifest metadata and the chosen
        // sub-account's id.
        params.put("TokenTemp",ShareManager.getTokenTemp(mContext));
        params.put("Serial", NormalUtil.getUniquePsuedo());
        params.put("GameId", "" + appInfo.metaData.getInt("aiwu.GameId"));
        params.put("AccountId", childEntity.getAccountId() + "");
        // An empty base URL ends the method before the loading view is shown, so nothing visible
        // happens.
        String baseUrl = Constant.getInstance().HomeUrl(_handle);
        if(StringUtil.isEmpty(baseUrl)) return;
        String url = baseUrl+"LoginAccount.aspx";
        // Both callbacks start by closing this loading view through message 20.
        showLoadingView("正在登录中，请稍候...");
        HttpClient.getInstance().post(url, params, new HttpResultLister() {
            @Override
            public void Error(Exception e) {
                // Network failures reach loginLister.Error through message 3.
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
                if(code == HttpURLConnection.HTTP_OK){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int CodeJson = jsonObject.getInt("Code");
                        switch (CodeJson){
                            case 0:
                                // Code 0 carries the token for this sub-account. It is stored as
                                // the session token that the heartbeat and reportRoleInfo send,
                                // and the chosen sub-account's id and name are stored with it.
                                String Token = jsonObject.getString("Token"),AccountId=jsonObject.getString("AccountId");
                                ShareManager.setToken(mContext,Token);
                                ShareManager.setUserChildAccountId(mContext,childEntity.getAccountId());
                                ShareManager.setUserChildAccountName(mContext,childEntity.getAccountName());
                                // NoticeCount above 0 becomes the new-notice flag that messages 13
                                // and 14 pass on to initFloatandSpeed.
                                boolean hasNotice = jsonObject.getInt("NoticeCount") > 0;
                                // For verified players the login completes here: the heartbeat
                                // starts if pulseTime is positive, the post-login chain is queued,
                                // the list dialog closes and loginLister.Success receives a
                                // rebuilt JSON string. Players who are not verified are sent to
                                // the real-name prompt through message 23 instead.
                                if(ShareManager.getNoticeIsRealName(mContext)){
                                    if(pulseTime > 0){
                                        // Any queued heartbeat is removed before sending a new
                                        // one, so switching sub-accounts keeps a single message 21
                                        // loop running.
                                        _handle.removeMessages(21);
                                        _handle.sendEmptyMessage(21);
                                    }
                                    // An empty bound phone number selects message 14, which may
                                    // prompt to bind a phone before the update and notice steps;
                                    // otherwise message 13 goes straight to them.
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
                                    if(childEntities.size() > 0){
                                        if(loginAlertDialog != null){
                                            loginAlertDialog.cancel();
                                        }
                                        Message message = new Message();
                                        message.what = 3;
                                        HandleInfo handleInfo = new HandleInfo();
                                        handleInfo.successCode = 200;
                                        // The JSON is assembled by string concatenation; for Token
                                        // t1 and AccountId 7 the listener receives
                                        // {"Code":"0","Token":"t1","AccountId":"7"} together with
                                        // successCode 200.
                                        handleInfo.success = "{\"Code\":\"0\",\"Token\":\""+Token+"\",\"AccountId\":\""+AccountId+"\"}";
                                        message.obj = handleInfo;
                                        _handle.sendMessage(message);
                                    }
                                }else {
                                    // Unverified players close the list here and continue to the
                                    // real-name prompt, which re-sends message 15 after
                                    // verification.
                                    if(childEntities.size() > 0){
                                        if(loginAlertDialog != null){
                                            loginAlertDialog.cancel();
                                        }
                                    }
                                    ChildClass childClass = new ChildClass();
                                    childClass.childEntities = childEntities;
                                    childClass.loginListener = loginLister;
                                    childClass.phoneNumber = phoneNumber;
                                    Message message = new Message();
                                    message.what = 23;
                                    message.obj = childClass;
                                    _handle.sendMessage(message);
                                }
                                break;
                            case 110:
                                // Code 110 for a sub-account that came from the external app
                                // (fromThird is set only in getLoginInfoBack) triggers one retry.
                                // With read permission the DeviceId is reset and rebuilt while
                                // TokenTemp is saved and restored around the reset, fromThird is
                                // cleared so a second 110 takes the normal path, and the same
                                // selection is posted again. Without the permission message -2
                                // shows the permission dialog.
                                if(childEntity.isFromThird()){
                                    if(PermissionUtil.hasReadPermission(mContext)){
                                        String tokenTemp = ShareManager.getTokenTemp(mContext);
                                        DeviceId.getInstance(mContext).reset();
                                        DeviceId.getInstance(mContext).initId(mContext);
                                        ShareManager.setTokenTemp(mContext,tokenTemp);
                                        childEntity.setFromThird(false);
                                        selectAccountLoginEvent(loginAlertDialog,childEntities,position,phoneNumber);
                                    }else {
                                        Message message = new Message();
                                        message.what = -2;
                                        _handle.sendMessage(message);
                                    }
                                    return;
                                }
                                // For other accounts code 110 toasts the server Message when
                                // present and calls LogoutForUserCenter, which reports code 201 to
                                // the logout listener.
                                if(jsonObject.has("Message")){
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("Message");
                                    _handle.sendMessage(message);
                                }
                                LoginPresenter.getInstance().LogoutForUserCenter();
                                break;
                            case 180:
                                // Code 180 shows the minors' time-restriction dialog through
                                // message 180.
                                Message message1 = new Message();
                                message1.what = 180;
                                _handle.sendMessage(message1);
                                break;
                            case 181:
                                // Code 181 routes to the real-name prompt in the same way as an
                                // unverified player's code 0.
                                ChildClass childClass = new ChildClass();
                                childClass.childEntities = childEntities;
                                childClass.loginListener = loginLister;
                                childClass.phoneNumber = phoneNumber;
                                Message message = new Message();
                                message.what = 23;
                                message.obj = childClass;
                                _handle.sendMessage(message);
                                break;
                            default:
                                // Any other code closes the account list and toasts the server
                                // Message when present; loginLister is not notified.
                                loginAlertDialog.cancel();
                                if(jsonObject.has("Message")) {
                                    Message hintMessage = new Message();
                                    hintMessage.what = 0;
                                    hintMessage.obj = jsonObject.getString("Message");
                                    _handle.sendMessage(hintMessage);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // A parse error or a missing key in the reply goes to loginLister.Error
                        // through message 3.
                        Message message = new Message();
                        message.what = 3;
                        HandleInfo handleInfo = new HandleInfo();
                        handleInfo.ce = e;
                        message.obj = handleInfo;
                        _handle.sendMessage(message);
                    }
                }else {
                    // A non-200 status sends message 14 with the notice flag false, which runs the
                    // bind-phone, update and float-ball steps.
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
        // The captcha image is requested for this device's serial; the SMS request later sends the
        // same serial with the typed captcha text.
        String url = baseUrl + "VerifyImage.aspx?Serial=" + NormalUtil.getUniquePsuedo();
        // An empty phone number stops here with a toast, after the base URL check, so no image is
        // fetched.
        if((mobile == null) || (NormalUtil.isEmpty(mobile))){
            NormalUtil.showToast(mContext,"手机号不能为空");
            return;
        }
        HttpClient.getInstance().loadBitmap(url, new HttpBitmapLister() {
            @Override
            public void Error(Exception e) {
                // Load failures are forwarded only when a login listener has been stored, because
                // message 3 reports to that listener.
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
                // A null bitmap is ignored, which leaves the placeholder visible; a real one goes
                // to message 18.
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

    /**
     * 显示子账号列表对话框
     * @param context 适配器使用的界面
     * @param loginLister 监听
     * @param childList 子账号列表
     * @param phoneNumber 手机号
     */
    private void showChildLoginDialog(final Activity context, final LoginListener loginLister, final List<ChildEntity> childList,final String phoneNumber) {
        // The loading view from the preceding login is closed first. If the account list is
        // already showing, a repeated message 15 returns here so a second list never appears.
        dismissLoadingView();
        if (accountListDialog != null && accountListDialog.isShowing()) {
            return;
        }

        // The dialog is shown before its content is set at the end of the method: AlertDialog
        // installs its own layout when it is first shown, which would replace a custom view set
        // earlier. The same order is used for every AlertDialog in this class.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1"));///加载样式AlertDialog
        accountListDialog = builder.create();
        accountListDialog.show();
        accountListDialog.setCanceledOnTouchOutside(false);
        accountListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) || (keyCode == KeyEvent.KEYCODE_BACK)) {
                    return false;
                } else {
                    return true;
                }
            }
        });


        Window window = accountListDialog.getWindow();
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_child_account_dialog"), null);
        final View headerView = li.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_child_list_head"), null);
        TextView logout = (TextView) view.findViewById(ResourceUtil.getId(mContext, "log_out"));//注销按钮
        //注销按钮
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cancelled before the confirmation appears so only one dialog is
                // visible; the confirmation's buttons and dismiss listener decide whether it comes
                // back.
                if (accountListDialog.isShowing()) {
                    accountListDialog.cancel();
                }
                // A one-element array lets the anonymous listeners share a mutable flag. The
                // dismiss listener runs after either button, so the flag set on confirm stops it
                // from reopening the list, while a cancel click or a dismiss without confirming
                // shows the list again.
                final boolean[] isCheck = {false};
                NormalUtil.showCustomDialog(mContext, "温馨提示", "确定要退出当前账号吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCheck[0] =true;
                        // Confirming clears the temporary token and the remember flag so the next
                        // start does not auto-login this account, then returns to the main login
                        // dialog.
                        ShareManager.setTokenTemp(mContext, "");
                        ShareManager.setNeedRemeber(mContext, false);
                        showMainLoginDialog(loginLister);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        accountListDialog.show();
                    }
                }, true, true, null, null, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!isCheck[0]){
                            accountListDialog.show();
                        }
                    }
                });

            }
        });
        // Back on key-down clears the temporary token and remember flag, closes the list and
        // reopens the main login dialog, returning true to consume the event. A back key-up
        // returns false and every other key is consumed.
        accountListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    ShareManager.setTokenTemp(mContext, "");
                    ShareManager.setNeedRemeber(mContext, false);
                    if (accountListDialog.isShowing()) {
                        accountListDialog.cancel();
                    }
                    showMainLoginDialog(loginLister);
                    return true;
                }
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        ListView userList = (ListView) view.findViewById(ResourceUtil.getId(mContext, "child_userList"));//子账号列表
        // The adapter is kept in a field so message 16 can give it the updated list after a
        // sub-account is added.
        aiwuSdkChildAdapter = new AiwuSdkChildAdapter(context);
        aiwuSdkChildAdapter.setList(childList);

        //阴影设置
        int shadow_color_non = Color.parseColor(Constant.SHADOW_COLOR);
        RelativeLayout parentLayout = (RelativeLayout) headerView.findViewById(ResourceUtil.getId(mContext, "addNewChildShadow"));
        ShadowDrawableHelper.setShadowDrawable(parentLayout, Color.TRANSPARENT, NormalUtil.dip2px(mContext, 5), shadow_color_non, NormalUtil.dip2px(mContext, 5), 0, 10);

        //添加小号
        ColorRelativeLayout addNewChild = (ColorRelativeLayout) headerView.findViewById(ResourceUtil.getId(mContext, "addNewChild"));//添加小号
        // Adding a sub-account swaps the list for a small dialog that reuses the generic content
        // layout with only the first input visible; dismissing that dialog shows the list again.
        addNewChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View content = li.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);
                TextView dialog_title = (TextView) content.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
                RelativeLayout rlSecond = (RelativeLayout) content.findViewById(ResourceUtil.getId(mContext, "second_area"));//第二块区域
                RelativeLayout rlThird = (RelativeLayout) content.findViewById(ResourceUtil.getId(mContext, "third_area"));//第三块区域
                final EditText etFirst = (EditText) content.findViewById(ResourceUtil.getId(mContext, "first_editview"));
                TextView noticeTip = (TextView) content.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
                LinearLayout tipArea = (LinearLayout) content.findViewById(ResourceUtil.getId(mContext, "button_area"));
                dialog_title.setText("添加小号");
                etFirst.requestFocus();
                noticeTip.setVisibility(View.GONE);
                etFirst.setHint("添加小号名称");
                etFirst.setInputType(InputType.TYPE_CLASS_TEXT);
                rlSecond.setVisibility(View.GONE);
                rlThird.setVisibility(View.GONE);

                final AlertDialog addChildDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
                ColorPressChangeButton btJion = (ColorPressChangeButton) content.findViewById(ResourceUtil.getId(mContext, "btn_check"));
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The AddSonAccount form sends the current TokenTemp, the typed name, the
                        // device serial and the game and channel ids from manifest metadata.
                        Map<String, String> map = new HashMap<String, String>();
                        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                        map.put("Action", "AddSonAccount");
                        map.put("TokenTemp", ShareManager.getTokenTemp(mContext));
                        map.put("AccountName", etFirst.getText().toString());
                        map.put("Serial", NormalUtil.getUniquePsuedo());
                        map.put("GameId", "" + appInfo.metaData.getInt("aiwu.GameId"));
                        map.put("Channel", "" + appInfo.metaData.getInt("aiwu.Channel"));
                        String homeurl = Constant.getInstance().HomeUrl(_handle);
                        if (StringUtil.isEmpty(homeurl)) {
                            return;
                        }

                        HttpClient.getInstance().post(homeurl + "Post.aspx", map, new HttpResultLister() {
                            @Override
                            public void Error(Exception e) {
                                // The Message keeps its default what value 0, so handleMessage
                                // only toasts the text.
                                Message msg = new Message();
                                msg.obj = "添加失败，请重新再试!";
                                _handle.sendMessage(msg);
                            }

                            @Override
                            public void Success(int retcode, String str) {
                                try {
                                    if (retcode == HttpURLConnection.HTTP_OK) {
                                        JSONObject jo = new JSONObject(str);
                                        int code = jo.getInt("Code");
                                        switch (code) {
                                            // On Code 0 the add dialog closes; a positive
                                            // AccountId puts the new entry at the top of the list
                                            // this account dialog was built with and sends that
                                            // list to message 16. A returned TokenTemp replaces
                                            // the stored one, so later requests use the refreshed
                                            // value.
                                            case 0:
                                                if (addChildDialog.isShowing()) {
                                                    addChildDialog.cancel();
                                                }
                                                if (jo.has("AccountId")) {
                                                    long accountId = jo.getLong("AccountId");

                                                    if (accountId > 0) {
                                                        if (addChildDialog.isShowing()) {
                                                            addChildDialog.cancel();
                                                        }
                                                        ChildEntity childEntity = new ChildEntity();
                                                        childEntity.setAccountId(accountId);
                                                        childEntity.setAccountName(etFirst.getText().toString());
                                                        childList.add(0,childEntity);
                                                        Message message = new Message();
                                                        message.what = 16;
                                                        message.obj = childList;
                                                        _handle.sendMessage(message);
                                                    }
                                                }
                                                if (jo.has("TokenTemp")) {
                                                    String tokenTemp = jo.getString("TokenTemp");
                                                    ShareManager.setTokenTemp(mContext, tokenTemp);
                                                }
                                                break;
                                            // Code 110 toasts the server message and reports a
                                            // user-centre logout with code 201 to the logout
                                            // listener.
                                            case 110:
                                                if (jo.has("Message")) {
                                                    Message msg = new Message();
                                                    msg.what = 0;
                                                    msg.obj = jo.getString("Message");
                                                    _handle.sendMessage(msg);
                                                }
                                                LoginPresenter.getInstance().LogoutForUserCenter();
                                                break;
                                            default:
                                                if (jo.has("Message")) {
                                                    Message msg = new Message();
                                                    msg.what = 0;
                                                    msg.obj = jo.getString("Message");
                                                    _handle.sendMessage(msg);
                                                }
                                                break;
                                        }
                                    } else {
                                        Message message = new Message();
                                        message.obj = "添加失败，请重新再试";
                                        _handle.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    Message message = new Message();
                                    message.obj = "添加失败，请重新再试";
                                    _handle.sendMessage(message);
                                }
                            }
                        });
                    }
                };
                final List<EditText> editList = new ArrayList<>();
                editList.add(etFirst);
                NormalUtil.setInputListener(mContext, tipArea, editList, btJion, onClickListener);

                //取消
                RelativeLayout btn_cancel = (RelativeLayout) content.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addChildDialog != null && addChildDialog.isShowing()) {
                            addChildDialog.cancel();
                        }
                    }
                });
                addChildDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(etFirst, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
                // Any dismissal of the add dialog, including the cancel after a successful add,
                // reopens the account list, so the list is only hidden while this dialog is up.
                addChildDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        accountListDialog.show();
                    }
                });
                // The add dialog is shown first and the list dismissed afterwards; its window gets
                // the content view only after show() for the same reason as the list.
                addChildDialog.show();
                accountListDialog.dismiss();
                addChildDialog.setCanceledOnTouchOutside(false);
                final Window windows = addChildDialog.getWindow();
                if (windows != null) {
                    windows.setContentView(content);
                    windows.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    windows.getDecorView().setPadding(10, 10, 10, 10);
                }
            }
        });
        // The header is added before setAdapter, as older Android versions require for ListView
        // headers. It occupies position 0, which the item click listener skips.
        userList.addHeaderView(headerView);

        userList.setAdapter(aiwuSdkChildAdapter);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止快速点击
                if (NormalUtil.isFastClick()) {
                    return;
                }
                if (loginLister != null) {
                    // Position 0 is the header row and is ignored. An unverified player is sent to
                    // the real-name prompt through message 23; a verified player is checked
                    // against the minors' time window before the selected sub-account logs in, and
                    // a blocked minor gets the restriction dialog instead.
                    if(position>0){
                        if (!ShareManager.getNoticeIsRealName(mContext)) {
                            ChildClass childClass = new ChildClass();
                            childClass.childEntities = childList;
                            childClass.loginListener = loginLister;
                            childClass.phoneNumber =  phoneNumber;
                            Message msg = new Message();
                            msg.what = 23;
                            msg.obj = childClass;
                            _handle.sendMessage(msg);
                        }else {
                            if(checkInSpecialTime()){
                                selectAccountLoginEvent( accountListDialog ,childList,position,phoneNumber );
                            }else{
                                showSpecialTimeHintDialog();
                            }
                        }

                    }
                }
            }
        });

        if (window != null) {
            window.setContentView(view);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        }
    }

	private void showFindPasswordDialog(final LoginListener regLister) {
		if (null != mContext) {
			LayoutInflater inflaterDl = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// The recovery dialog becomes the current flow dialog, so the callbacks below that
			// cancel alertDialog close it if it is still current.
			alertDialog = new AlertDialog.Builder(
					mContext,
					ResourceUtil.getStyleId(mContext,
							"aiwu_sdk_myCorDialog1")).create();

			View layout = inflaterDl.inflate(ResourceUtil.getLayoutId(mContext,
					"aiwu_sdk_user_find_password"), null);
			final EditText tvUserName = (EditText) layout.findViewById(ResourceUtil.getId(
					mContext, "et_username"));
			final EditText tvVCode = (EditText) layout.findViewById(ResourceUtil.getId(
					mContext, "et_vcode"));
			final EditText tvNewPassword = (EditText) layout.findViewById(ResourceUtil.getId(
					mContext, "et_new_password"));
			final EditText tvCheckPassword = (EditText) layout.findViewById(ResourceUtil
					.getId(mContext, "et_check_password"));

			RelativeLayout changeLogin = (RelativeLayout) layout.findViewById(ResourceUtil
					.getId(mContext, "loginState_area"));

			tvUserName.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			TextView noRegPlayView = (TextView) layout.findViewById(ResourceUtil.getId(
					mContext, "noReg_play"));
			// On a device judged to be an emulator (no light sensor and a positive emulator check)
			// trial play only toasts and opens the registration dialog; elsewhere it shows the
			// splash overlay and requests a trial account.
			if (NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext)) {
				noRegPlayView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						NormalUtil.showToast(mContext, "模拟器不支持一键试玩，请手动注册账号。");
						showRegisterDialog(loginLister);
					}
				});
			} else {
				noRegPlayView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						splashPresenter = new SplashPresenter(mContext);
						splashPresenter.initSplash(v);
						splashPresenter.hiddenLoading(false);
						showNoRegPlayDialog(loginLister);
					}
				});
			}
			changeLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();
					showLoginDialog(regLister);
				}
			});
			// sendVCode is a shared field, so message 1's countdown updates the button of
			// whichever dialog was built last; while a countdown is running the new button starts
			// disabled and shows the remaining seconds.
			sendVCode = (TextView) layout.findViewById(ResourceUtil.getId(mContext,"btn_send_vcode"));
			if (sendSMSTime > 0 && isColdTime == true) {
				sendVCode.setText("剩余(" + sendSMSTime+"秒");
				sendVCode.setEnabled(false);
			}
			sendVCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps during the cooldown are ignored. Otherwise the captcha dialog opens for
					// the typed phone number with CheckExists "0", while phone registration passes
					// "1".
					if(sendSMSTime > 0 && isColdTime == true)
					{
						return;
					}
					Editable uName = tvUserName.getText();
					if (null != uName && !NormalUtil.isEmpty(uName.toString())) {
					   showMobileVCodeDialog(regLister,uName.toString(),"0");
					} else {
						NormalUtil.showToast(mContext, "手机号不能为空");
					}
				}
			});
			TextView cannotUseMobile = (TextView) layout.findViewById(ResourceUtil.getId(mContext,"btn_unbind"));
			cannotUseMobile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NormalUtil.showCustomDialog( mContext, "温馨提示", "未绑定手机号的账号可以联系客服通过充值订单号找回密码\n如果您未充值过，可以通过手机设备编号找回，当前手机设备号已复制，请直接粘贴发送给客服",
					        "联系客服", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The device serial is copied to the clipboard before the support page
							// opens, so the player can paste it to support staff.
							String deviceID = NormalUtil.getUniquePsuedo();
							ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
							cm.setPrimaryClip(ClipData.newPlainText(deviceID, deviceID));
							Intent intent = new Intent(mContext, WebActivity.class);
							intent.putExtra("extra_title", "在线客服");
							intent.putExtra("extra_url", "https://data.gameportal.example/kefu.aspx");
							mContext.startActivity(intent);
						}
					}, "我再想想", null, true, true, null, null);

				}
			});
			final ColorPressChangeButton btnCheck = (ColorPressChangeButton) layout.findViewById(ResourceUtil.getId(
					mContext, "btn_check"));
			final LinearLayout buttonLinearLayout = (LinearLayout) layout.findViewById(ResourceUtil.getId(
					mContext, "button_area"));
			final View.OnClickListener submitListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Editable uName = tvUserName.getText();
					Editable vCode = tvVCode.getText();
					Editable newPassword = tvNewPassword.getText();
					Editable checkPassword = tvCheckPassword.getText();
					// Checks run in order: phone, SMS code, new password, confirmation, then
					// equality of the two passwords; the first failure toasts and stops, and no
					// request is made.
					if (null != uName
							&& !NormalUtil.isEmpty(uName.toString())) {
						String userName = uName.toString();
						if (null != vCode
								&& !NormalUtil.isEmpty(vCode.toString())) {
							if (null != newPassword && !NormalUtil.isEmpty(newPassword.toString())) {
								String newPwstring = newPassword.toString();
								if (null != checkPassword && !NormalUtil.isEmpty(checkPassword.toString())) {
									String checkPwString = checkPassword.toString();
									String verifyCodeString = vCode.toString();

									// Only matching passwords are posted to the ForgetPassword
									// action together with the phone number and SMS code.
									if (newPwstring.equals(checkPwString)) {
										String url = Constant.getInstance()
												.HomeUrl(_handle);
										if (StringUtil.isEmpty(url)) {
											return;
										}

										String requestUrl = url+"Post.aspx";
										Map<String, String> map = new HashMap<String, String>();
										map.put("Action", "ForgetPassword");
										map.put("PhoneNumber", userName);
										map.put("PassWord", newPwstring);
                                        map.put("VerifyCode", verifyCodeString);
										HttpClient.getInstance().post(requestUrl, map,
												new com.norvinor.sdk.httplister.HttpResultLister() {
													@Override
													public void Error(
															Exception e) {
														if (loginLister != null) {
															Message msg = new Message();
															msg.what = 3;
															HandleInfo info = new HandleInfo();
															info.ce = e;
															msg.obj = info;
															_handle.sendMessage(msg);
														}
													}

													@Override
													public void Success(
															int statusCode,
															String result) {
														if (null != regLister) {
                                                            try {
                                                                if (statusCode == HttpURLConnection.HTTP_OK) {
                                                                    JSONObject jsonObject1 = new JSONObject(result);
                                                                    String code = "";
                                                                    if (jsonObject1.has("Code"))
                                                                        code = jsonObject1.getString("Code");
                                                                    String message = "";
                                                                    if (jsonObject1.has("Message"))
                                                                        message = jsonObject1.getString("Message");
                                                                    // Success needs both Code "0" and a fixed success
                                                                    // phrase inside Message; anything else, including a
                                                                    // parse error, gets the generic failure text. Every
                                                                    // outcome goes through message 5, which closes the
                                                                    // current dialog, toasts the text and reopens the
                                                                    // password login dialog.
                                                                    if (code.equals("0") && message.contains("密码修改成功")) {
                                                                        alertDialog.cancel();
                                                                        // When credentials were remembered, auto-login is
                                                                        // switched off, and when the remembered username
                                                                        // equals this phone number the stored password is
                                                                        // also cleared because it no longer matches the
                                                                        // account.
                                                                        boolean isNeed = ShareManager.getNeedRemeber(mContext);
                                                                        if (isNeed) {
                                                                            String oldUserName = ShareManager.getUserName(mContext);
                                                                            ShareManager.setNeedRemeber(mContext, false);
                                                                            if (oldUserName.equals(userName)) {
                                                                                ShareManager.setUserPassword(mContext, "");
                                                                            }
                                                                        }
                                                                        Message msg = new Message();
                                                                        msg.obj = "密码修改成功";
                                                                        msg.what = 5;
                                                                        _handle.sendMessage(msg);
                                                                    } else {
                                                                      Message msg = new Message();
                                                                        msg.obj = "修改密码失败，请检查您的手机号或者验证码密码是否有错误";
                                                                        msg.what = 5;
                                                                        _handle.sendMessage(msg);

                                                                    }
                                                                } else {
                                                                    // A non-200 reply toasts the raw response body.
                                                                    Message msg = new Message();
                                                                    msg.obj = result;
                                                                    msg.what = 5;
                                                                    _handle.sendMessage(msg);
                                                                }

                                                            } catch (Exception e) {
                                                                Message msg = new Message();
                                                                msg.obj = "修改密码失败，请检查您的手机号或者验证码密码是否有错误";
                                                                msg.what = 5;
                                                                _handle.sendMessage(msg);
                                                            }
														}
													}
												});
										// The form dialog is cancelled as soon as the request is
										// sent, without waiting for the reply; message 5 reopens
										// the login dialog when the reply arrives.
										if  (alertDialog != null )
                                             alertDialog.cancel();
									}
									else
                                    {
										NormalUtil.showToast(mContext, "两次输入密码不一致");
										dismissLoadingView();
									}
								}
								else {
									NormalUtil.showToast(mContext, "请再次输入密码");
									dismissLoadingView();
								}
							}
							else {
								NormalUtil.showToast(mContext, "密码不能为空");
								dismissLoadingView();
							}
						} else {
							NormalUtil.showToast(mContext, "验证码不能为空");
							dismissLoadingView();
						}
					} else {
						NormalUtil.showToast(mContext, "账号不能为空");
						dismissLoadingView();
					}
				}


			};
			List<EditText> editTexts = new ArrayList<EditText>();
			editTexts.add(tvUserName);
			editTexts.add(tvVCode);
			editTexts.add(tvNewPassword);
			editTexts.add(tvCheckPassword);
			NormalUtil.setInputListener(mContext, buttonLinearLayout,editTexts,btnCheck, submitListener);
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.showSoftInput(tvUserName, InputMethodManager.SHOW_IMPLICIT); //显示键盘
				}
			});
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {

					// Dialog key listeners see key events before the focused field. Back on
					// key-down returns to the login dialog. DEL deletes the last character of the
					// focused field itself and returns true so the field does not also handle it,
					// so "abc" becomes "ab" after one press. Every other key event, including all
					// key-up events, is consumed.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {// 这个是按钮的返回键
							alertDialog.cancel();
							showLoginDialog(regLister);
							return false;
						} else if (keyCode == KeyEvent.KEYCODE_DEL) { //KEYCODE_DEL
							if (tvUserName.isFocused()) {
								Editable oldText = tvUserName.getText();
								if (null != oldText && !NormalUtil.isEmpty(oldText.toString())){
									String oldTextString = oldText.toString();
									oldText.delete(oldTextString.length() - 1,oldTextString.length());
								}
							}
							if (tvVCode.isFocused()) {
								Editable oldText = tvVCode.getText();
								if (null != oldText && !NormalUtil.isEmpty(oldText.toString())){
									String oldTextString = oldText.toString();
									oldText.delete(oldTextString.length() - 1,oldTextString.length());
								}
							}

							if (tvNewPassword.isFocused()) {
								Editable oldText = tvNewPassword.getText();
								if (null != oldText && !NormalUtil.isEmpty(oldText.toString())){
									String oldTextString = oldText.toString();
									oldText.delete(oldTextString.length() - 1,oldTextString.length());
								}
							}
							if (tvCheckPassword.isFocused()) {
								Editable oldText = tvCheckPassword.getText();
								if (null != oldText && !NormalUtil.isEmpty(oldText.toString())){
									String oldTextString = oldText.toString();
									oldText.delete(oldTextString.length() - 1,oldTextString.length());
								}
							}
							return true;
						} else {
							return true;
						}
					} else {
						return true;
					}

				}
			});
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();

			Window window = alertDialog.getWindow();
			window.setContentView(layout);
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			window.getDecorView().setPadding(10, 10, 10, 10);

		}
		else {
			// Without an Activity the listener is told the presenter is not initialised.
			if (regLister != null) {
				regLister.Failure("未初始化");
			}
		}
	}

    private void showLoginDialog(final LoginListener loginLister){
        if(null != mContext){
            // The remembered username and encrypted password prefill the form; the password is
            // decrypted with key before it is shown.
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
                        // Back returns to the password-free main dialog when the Init response
                        // allowed that mode, otherwise it goes to the host Activity's
                        // onBackPressed; either way the key-down event is consumed.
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
            // The back arrow is shown only when there is a main dialog to return to.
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
            // The agreement box starts unchecked each time the dialog is built, so the third-party
            // login and trial buttons need it ticked again.
            agreeCheck.setChecked(false);
            LinearLayout qqLoginArea = loginView.findViewById(ResourceUtil.getViewId(mContext, "qqlogin_area"));
            LinearLayout wxLoginArea = loginView.findViewById(ResourceUtil.getViewId(mContext, "wxlogin_area"));
            qqLoginArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!agreeCheck.isChecked()) {
                        NormalUtil.showToast(mContext, "请先阅读并且同意《示例用户协议》");
                        return;
                    }
                    // The extras carry the login type, the game's icon encoded by ImageEncoder and
                    // a game id read from manifest metadata, and are passed to NormalUtil.goBtApp.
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
                    if (!agreeCheck.isChecked()) {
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
            // The cursor is placed after the prefilled name; an empty name gives length 0.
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
                        if (!agreeCheck.isChecked()) {
                            NormalUtil.showToast(mContext, "请先阅读并且同意《示例用户协议》");
                            return;
                        }
                        // Trial play needs the agreement, then shows the splash overlay over this
                        // view and requests a trial account; message 19 hides the overlay if that
                        // request fails.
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

                    // Empty account or password toasts and stops before the loading view is shown;
                    // message 20 does nothing when no loading view exists.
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
                        // Login.aspx receives the typed account and plain password, the device
                        // serial, and the game and channel ids from manifest metadata.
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
                                    if (statusCode == HttpURLConnection.HTTP_OK) {
                                        JSONObject jsonObject = new JSONObject(response);
                                        int result = jsonObject.getInt("Code");
                                        // Code 0 with a non-empty TokenTemp is a full password
                                        // login: the credentials are remembered, the auto-login
                                        // record is written, real-name state and age are stored,
                                        // the sub-account list is rebuilt and message 15 continues
                                        // the flow.
                                        if (result == 0) {
                                            String tokenTemp = jsonObject.getString("TokenTemp");
                                            if (!NormalUtil.isEmpty(tokenTemp)) {
                                                // Only the encrypted password is stored in
                                                // ShareManager; showLoginDialog decrypts it for
                                                // prefill and message 4 decrypts it for auto-login.
                                                String password = CryptoUtil.encrypt(password_, key);
                                                String userId = jsonObject.getString("UserId");
                                                ShareManager.setUserId(mContext, userId);
                                                ShareManager.setTokenTemp(mContext,tokenTemp);
                                                ShareManager.setUserName(mContext, username_);
                                                ShareManager.setUserPassword(mContext, password);
                                                ShareManager.setNeedRemeber(mContext,true);
                                                AutoDataStore.getInstance();
                                                // The auto-login record is username + AUTO_LOGIN_TAG
                                                // + encrypted password, encrypted again as a whole;
                                                // for user player01 and an encrypted password X the
                                                // inner text is player01AIWU_AUTO_ACOOUNT_PASSWORDX.
                                                // showAutoLoginDialog reads it back when no login is
                                                // remembered.
                                                String code = username_ + AUTO_LOGIN_TAG + password;
                                                String autoString = CryptoUtil.encrypt(code, key);
                                                AutoDataStore.writeData(mContext, autoString);
                                                // isRealName, PhoneNumber and Accounts are read as
                                                // required keys here; IdCard is optional and updates
                                                // the stored age only when present.
                                                boolean isRealName = jsonObject.getBoolean("isRealName");
                                                ShareManager.setNoticeIsRealName(mContext,isRealName);
                                                if (jsonObject.has("IdCard")) {
                                                    int year = DateUtil.calculateAge(jsonObject.getString("IdCard"));
                                                    ShareManager.setUserYear(mContext,year);
                                                }
                                                String phoneNumber = jsonObject.getString("PhoneNumber");
                                                String accounts = jsonObject.getString("Accounts");
                                                JSONArray jsonArray = new JSONArray(accounts);
                                                // childList is replaced only when the reply lists at
                                                // least one sub-account; an empty array leaves the
                                                // previous contents in place.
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
                                            // The login dialog closes for any Code 0 reply,
                                            // whether or not a TokenTemp came back.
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
                                            // Other codes forget the remembered password and
                                            // report Message to loginLister.Failure through
                                            // message 3; a reply without Message yields an empty
                                            // text, which message 3 does not report.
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
                                        // A non-200 status forgets the remembered password the
                                        // same way; its empty message means message 3 reports
                                        // nothing to the listener.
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
                                    // A malformed reply only closes the loading view; the listener
                                    // is not notified.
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
                        // Without application info no request is made and Failure receives an
                        // empty reason.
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
            // The button wiring also receives the agreement checkbox alongside the two input
            // fields and the submit listener.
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

  private void showMainLoginDialog(final LoginListener loginLister) {
    // Closes the current flow dialog first, then re-opens the gate so showAutoLoginDialog may run
    // again later.
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.cancel();
    }
    isNoLogging = true;
    if (mContext != null) {
      // When the Init response did not allow password-free login, the password dialog stands in
      // for this one.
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
          // Back on this root dialog is handed to the host Activity.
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
      // The password-free button needs the agreement and passes the password-free login type with
      // the same icon and game id extras to goBtApp.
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
      // The password button closes this dialog and opens the password login dialog, whose back
      // arrow leads back here.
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
      // Phone registration. The dialog is created near the end of the method, after the listeners
      // are attached to the view; those listeners read alertDialog when clicked, so they reach
      // this dialog.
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
      // The header link switches to username registration.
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
      // Rebinding sendVCode lets the running countdown drive this dialog's button; a countdown in
      // progress shows the remaining seconds and disables it.
      sendVCode = (TextView) loginView.findViewById(
          ResourceUtil.getId(mContext, "btn_send_vcode"));
      if (sendSMSTime > 0 && isColdTime) {
        sendVCode.setText("剩余(" + sendSMSTime + "秒");
        sendVCode.setEnabled(false);
      }

      sendVCode.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // A tap opens the captcha dialog only outside the cooldown and only with a phone number
          // typed, passing CheckExists "1".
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
          // The loading view appears before validation, so each failing check dismisses it again.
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
            // The password needs at least 6 characters: 5 fails and 6 passes.
            if (psw.length() < 6) {
              NormalUtil.showToast(mContext, "密码不得少于6位");
              dismissLoadingView();
              return;
            }
            String baseUrl = Constant.getInstance().HomeUrl(_handle);
            if (StringUtil.isBlank(baseUrl)) {
              return;
            }
            String url = baseUrl + "Register.aspx";
            // The phone number is sent both as Account and as PhoneNumber, together with the
            // password, device serial and SMS code.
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
                  if (statusCode == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("Code")) {
                      // Code 0 hands the new credentials to message 9, which logs in with them;
                      // the form closes if it is still showing.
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
                        // A failing Code is reported to the listener with the server Message, or a
                        // fixed registration-failed text when there is none.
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
        // Trial play from here needs the agreement and closes this form before requesting a trial
        // account.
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
          // Back on key-down returns to the login dialog; DEL trims the focused field's last
          // character itself, as in the recovery dialog.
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
          // Back events are left to the default handling; every other key is consumed.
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

    /**
     * 展示手机验证码dialog
     */
    private void showMobileVCodeDialog(LoginListener regLister, final String mobileNum, final String vCodeType) {
        // A separate local dialog, so the captcha step does not replace the current flow dialog in
        // alertDialog.
        final AlertDialog vCodeDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog1")).create();
        if (mContext != null) {
            View vCodeView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_mobile_vcode_register"), null);
            final EditText tvVCode = (EditText) vCodeView.findViewById(ResourceUtil.getId(mContext, "et_vcode"));
            final ImageView vCodeImageView = (ImageView) vCodeView.findViewById(ResourceUtil.getId(mContext, "img_vcode"));
            final BorderTextView preLoad = (BorderTextView) vCodeView.findViewById(ResourceUtil.getId(mContext, "pre_vCode_load"));
            preLoad.setBorderColor(Color.parseColor("#ababab"));
            // The captcha loads when the dialog opens and again on each tap of the image.
            setImageBitMap(vCodeImageView, preLoad, mobileNum, regLister);
            vCodeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setImageBitMap(vCodeImageView, preLoad, mobileNum, regLister);
                }
            });
            final Button checkButton = (Button) vCodeView.findViewById(ResourceUtil.getId(mContext, "btn_check"));
            final ColorPressChangeButton cancelButton = (ColorPressChangeButton) vCodeView.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable text = tvVCode.getText();
                    // Both the phone number and the typed captcha must be non-empty before
                    // SendSmsCode is posted.
                    if (NormalUtil.isEmpty(mobileNum)) {
                        NormalUtil.showToast(mContext, "手机号不能为空");
                        return;
                    }
                    if (NormalUtil.isEmpty(text.toString())) {
                        NormalUtil.showToast(mContext, "验证码不能为空");
                        return;
                    }
                    String baseUrl = Constant.getInstance().HomeUrl(_handle);
                    if (StringUtil.isEmpty(baseUrl)) return;
                    String url = baseUrl + "Post.aspx";
                    // SendSmsCode sends the phone number, device serial, captcha text and the
                    // CheckExists value supplied by the caller.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Action", "SendSmsCode");
                    params.put("PhoneNumber", mobileNum);
                    params.put("Serial", NormalUtil.getUniquePsuedo());
                    params.put("ImageVerifyCode", text.toString());
                    params.put("CheckExists", vCodeType);
                    HttpClient.getInstance().post(url, params, new HttpResultLister() {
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
                                if (httpCode == HttpURLConnection.HTTP_OK) {
                                    JSONObject jsonObject = new JSONObject(json);
                                    if (jsonObject.has("Message")) {
                                        // Any server Message is toasted; when it contains the
                                        // fixed sent-successfully phrase, message 1 starts the
                                        // 60-second resend countdown.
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
                    // The captcha dialog closes as soon as the request is sent.
                    if (vCodeDialog != null)
                        vCodeDialog.cancel();
                }


            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vCodeDialog != null)
                        vCodeDialog.cancel();
                }
            });
            vCodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMgr.showSoftInput(tvVCode, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
            );
            vCodeDialog.show();
            Window window = vCodeDialog.getWindow();
            window.setContentView(vCodeView);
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
        // Shows the unverified-player limit once: the first call with 3600 seconds (one hour) or
        // more sets the shared flag and shows the dialog, while 3599 returns without change.
        if (isOutTimeDialogExit) {
            return;
        }
        if (3600 > lastPlayTime) return;
        isOutTimeDialogExit = true;
        NormalUtil.showCustomDialog(mContext, "健康系统温馨提示", "您当前暂未实名认证！今日累计游戏时间已经超过1个小时，根据健康系统规则，您今日将无法继续游戏。请先实名认证后继续游戏！", "实名认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After real-name verification the dialog closes and the player is stored as
                // verified, so later heartbeats take the verified branch of message 22.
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
                // Leaving clears the user id, session token and remember flag, then ends the
                // process with System.exit.
                ShareManager.setUserId(mContext, "");
                ShareManager.setToken(mContext, "");
                ShareManager.setNeedRemeber(mContext, false);
                System.exit(0);
            }
        }, false, false, null, null);
    }

    private void showNoRegPlayDialog(final LoginListener loginLiser) {
        // Requests a trial account for this device. For codes 0 and 1 the reply either names an
        // account to register or log in manually (message 2) or includes a TokenTemp for a timed
        // automatic login (message 11).
        final String serial = NormalUtil.getUniquePsuedo();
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
        String baseUrl = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(baseUrl)) return;
        // The FastAccount action sends the device serial and the game and channel ids from
        // manifest metadata.
        String url = baseUrl + "get.aspx";
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "FastAccount");
        params.put("Serial", serial);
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

        HttpClient.getInstance().post(url, params, new HttpResultLister() {
            @Override
            public void Error(Exception ce) {
                // A failed request hides the splash overlay through message 19 before reporting
                // the error.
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
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        // An empty body ends here without any report.
                        if (NormalUtil.isEmpty(json)) return;
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("Code")) {
                            int Code = jsonObject.getInt("Code");
                            // Codes 0 and 1 both carry an account; every field is optional and
                            // keeps its default when absent, and the real-name flag and age are
                            // stored immediately.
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
                                // Without a TokenTemp, message 2 receives "Account|Code", which
                                // handleMessage splits again; for account g12345 and Code 0 the
                                // text is g12345|0, which opens the trial form in register mode.
                                if (NormalUtil.isEmpty(TokenTemp)) {
                                    Message message = new Message();
                                    message.what = 2;
                                    message.obj = Account + "|" + Code;
                                    _handle.sendMessage(message);
                                } else {
                                    // With a TokenTemp the current dialog closes and message 11
                                    // starts the trial auto-login countdown with the account,
                                    // token, sub-accounts, real-name flag and phone number.
                                    alertDialog.cancel();
                                    UserInfoEntity userInfo = new UserInfoEntity();
                                    userInfo.setAccount(Account);
                                    userInfo.setToken(TokenTemp);
                                    userInfo.setAccounts(Accounts);
                                    userInfo.setRealName(isRealName);
                                    userInfo.setPhoneNum(PhoneNumber);
                                    // When the server says the default password is in use, the
                                    // fixed default literal is kept in the entity, so message 10
                                    // stores it for later logins.
                                    if (isDefaultPassWord)
                                        userInfo.setPassword("12345678");
                                    Message message = new Message();
                                    message.obj = userInfo;
                                    message.what = 11;
                                    _handle.sendMessage(message);
                                }
                            } else {
                                // Other codes report the server Message through message 3 only
                                // when one is present.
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
     * @param userInfo 自动登录的账号信息
     */
    private void showNoRegPlayLoginDialog(final UserInfoEntity userInfo) {
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        // Without application info the listener gets Failure and no dialog appears.
        if (appInfo == null) {
            loginLister.Failure("未配置Application");
            return;
        }
        if (mContext != null) {
            // Message 10 starts the countdown immediately, carrying userInfo to the step that
            // stores the trial session.
            Message message = new Message();
            message.what = 10;
            message.obj = userInfo;
            _handle.sendMessage(message);
            View autoLoginView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_auto_login"), null);
            TextView autologin_Account = autoLoginView.findViewById(ResourceUtil.getId(mContext, "autologin_Account"));
            autologin_Account.setText("账号:" + userInfo.getAccount() + "登录中...");
            autoLoginCheckButton = (ColorPressChangeButton) autoLoginView.findViewById(ResourceUtil.getId(mContext, "btn_check"));//取消
            //底部文字带阴影
            RelativeLayout bottom_area = autoLoginView.findViewById(ResourceUtil.getId(mContext, "bottom_area"));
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
            // Cancelling resets the counter to 3, removes both countdown messages 4 and 10 so the
            // queued login never fires, and returns to the main login dialog.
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

            // The countdown dialog replaces the current flow dialog; back removes the countdown
            // messages and returns false so the dialog's default back handling closes it.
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
            window.setContentView(autoLoginView);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);

        }
    }

    private void showNoRegPlayRegisitDialog(final String name, final String code) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View registerView = inflater.inflate(
                ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_noregplay_register"), null);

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

        // The screenshot button saves the form, which shows the generated account and password, as
        // an image.
        View btn_screenshot = registerView.findViewById(ResourceUtil.getId(mContext, "btn_screenshot"));
        btn_screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotView(registerView);
            }
        });

        userTextView.setText(name);

        // Code "0", register mode, prefills the fixed default password; code "1" leaves the
        // password field for the player to fill.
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

                // The agreement must be ticked before anything else is checked.
                if (!agreeConfirmCheckBox.isChecked()) {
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
                // Account and password each need at least 6 characters.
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
                // Code "0" posts Register.aspx and code "1" posts Login.aspx with the game and
                // channel ids added; any other code toasts and stops.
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
                // Both modes send the serial, account, password and RType "1"; username
                // registration sends RType "0".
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
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                JSONObject json = new JSONObject(msg);
                                if (json.has("Code")) {
                                    int codeint = json.getInt("Code");
                                    if (codeint == 0) {
                                        // In register mode a Code 0 reply goes to message 9, which
                                        // logs in with the new credentials.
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

                                        // In login mode a Code 0 reply with a TokenTemp stores the
                                        // session and remembered password like a password login,
                                        // without writing the auto-login record, and continues
                                        // with message 15.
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

                                    // Code 120 toasts the server message. Other failing codes with
                                    // a Message become a Failure through message 3 in login mode
                                    // when a listener exists, and a plain toast otherwise.
                                    if (codeint == 120) {
                                        if (json.has("Message")) {
                                            Message msgRe = new Message();
                                            msgRe.what = 0;
                                            msgRe.obj = json.getString("Message");
                                            _handle.sendMessage(msgRe);
                                        }
                                    } else if (codeint != 0) {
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
                                            } else {
                                                _handle.sendMessage(msgRe);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A non-200 status forgets the remembered password and reports a
                                // retry text through message 3.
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
                            // The loading view closes after every handled reply.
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
        // Message 17 arrives one second later and saves a screenshot of this form automatically,
        // after the view has had time to be laid out.
        _handle.sendMessageDelayed(ms, 1000);

    }

    private void showNoticeAfterLogin() {
        // Shows the notice from the last Init.aspx response. A forced notice is always shown;
        // other notices follow the stored alert time and shown-count.
        if (hasNotice) {
            if (isForce) {
                DialogInterface.OnClickListener confirmListener = null;
                String confirmText;
                // With a jump URL the confirm button opens the page in WebActivity and cancels the
                // dialog; without one the listener stays null and showNoticeDialog's button just
                // cancels.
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
                // The release time is recorded as the last alert time so the non-forced branch can
                // compare against it later.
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
                // No stored alert time means this notice flow has not run before: the notice is
                // shown now and the count starts at 1.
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
                    // All times use the pattern yyyy-MM-dd HH:mm:ss in the default time zone; Init
                    // already turned slashes into dashes, and the stored alert time gets the same
                    // treatment.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        String replaceTime = alertTime.replace("/", "-");
                        Date releaseDate = format.parse(releaseTime);
                        // An empty end time falls back to a far-future value, so such notices do
                        // not expire.
                        Date endDate = format.parse(!NormalUtil.isEmpty(endTime) ? endTime : "2099-01-01");
                        Date postDate = format.parse(noticePostTime);
                        Date alertDate = null;
                        if (!NormalUtil.isEmpty(replaceTime)) {
                            alertDate = format.parse(replaceTime);
                        }
                        Date today = new Date(System.currentTimeMillis());

                        // Nothing is shown outside the period from release time to end time,
                        // inclusive at both ends.
                        if (today.getTime() <= endDate.getTime() && today.getTime() >= releaseDate.getTime()) {

                            // A stored alert time earlier than the post time means the notice was
                            // posted again, so the shown-count starts over at 0.
                            if (alertDate != null) {
                                if (alertDate.getTime() < postDate.getTime()) {
                                    ShareManager.setNoticeAlertNum(mContext, 0);
                                }
                            } else {
                                ShareManager.setNoticeAlertNum(mContext, 0);
                            }

                            int alertNum = ShareManager.getNoticeAlertNum(mContext);
                            // The next show number is the stored count, with negatives treated as
                            // 0, plus 1. With displaySum 3, a stored 2 gives 3 and shows, while a
                            // stored 3 gives 4 and does not. A displaySum of 0, the default when
                            // missing, never shows in this branch.
                            alertNum = (alertNum <= 0 ? 0 : alertNum) + 1;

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

                                // The post time and new count are saved only when the notice is
                                // actually shown.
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
        // Cleared on every path, so one Init response shows its notice at most once.
        hasNotice = false;
    }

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
        // The header link switches to phone registration.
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
        View.OnClickListener registerListener = new View.OnClickListener() {
            // Validation (both fields filled, each at least 6 characters) runs before the loading
            // view appears, so failures only toast.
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
                parameters.put("Serial", NormalUtil.getUniquePsuedo());
                // RType "0" marks this as username registration.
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
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                JSONObject json = new JSONObject(response);
                                if (json.has("Code")) {
                                    int code = json.getInt("Code");
                                    // Success hands the credentials to message 9 for an immediate
                                    // login.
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
                                        // Failures are reported to loginLister through message 3
                                        // with the server Message or a fixed failure text; without
                                        // a listener nothing is shown.
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo info = new HandleInfo();
                                            if (json.has("Message")) {
                                                info.message = json.getString("Message");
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
        NormalUtil.setInputListener(mContext, btnContainer, smAgreeCheck, list, btnCheck, registerListener);
        RelativeLayout backLoginContain = (RelativeLayout) view
                .findViewById(ResourceUtil.getId(mContext, "backLogin_area"));
        View splitLine = view.findViewById(ResourceUtil.getId(mContext, "splitLine"));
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
            splitLine.setVisibility(View.GONE);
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
        // Back on key-down returns to the login dialog; DEL deletes the focused field's last
        // character itself.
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
                // Back events are left to default handling and all other keys are consumed.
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

    /**
     * 定义整体公用的提示弹出窗
     */
    private void showNoticeDialog(final Context context, String title, String content, Bitmap image, final String rightBtn, final DialogInterface.OnClickListener listener) {
        LayoutInflater loginInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Generic notice dialog for message 6. It is a local AlertDialog, so showing it does not
        // replace alertDialog, and a touch outside closes it.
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
            // Every <br> becomes a line break: the replacement text is a backslash followed by a
            // newline, and the backslash makes the newline literal, so "a<br>b" shows on two
            // lines.
            content = content.replaceAll("<br>", "\\\n");
            content_tv.setText(content);
            // After layout, multi-line text is left-aligned and a single line centred; the
            // listener stays registered and re-applies this before each draw, and returning true
            // lets drawing continue.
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
        if (image == null) {
            icon_iv.setVisibility(View.GONE);
        } else {
            icon_iv.setVisibility(View.VISIBLE);
            icon_iv.setImageBitmap(image);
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
        // The caller's listener receives the tip dialog with BUTTON_POSITIVE and must close it
        // itself, as the notice listeners do; with no listener the button simply cancels.
        if (listener != null) {
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClick(tipDialog, DialogInterface.BUTTON_POSITIVE);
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
        // A ColorDrawable with no colour is transparent, so only the layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable());

        // 为弹出框设置XML布局
        window.setContentView(view);

        // 允许弹出框中的输入框弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void showNoticeMobile() {
        // Prompt to bind a phone. Binding opens the user-centre bind dialog; not now closes this
        // prompt and continues to the update check; never remind sets the flag that makes message
        // 14 skip this prompt afterwards.
        NormalUtil.showCustomDialog(mContext,
                "绑定手机号",
                "您的账号还没有绑定手机号，为了您的账号安全，强烈建议您马上绑定手机号，以免账号丢失。",
                "去绑定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 提醒用户绑定手机号
                        UserCenterPresenter.getInstance(mContext).showBindMobileDialog(mContext, null);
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

    private void showOutTimeDialog(double limitHours, int playedSeconds) {
        if (isOutTimeDialogExit)
            return;
        // The limit is converted from hours to seconds: 1 hour gives 3600.0, so 3599 played
        // seconds shows nothing and 3600 shows the dialog. The hours value is concatenated as a
        // double, so 1 appears as 1.0 in the text.
        double limitSeconds = limitHours * 60 * 60;
        if (limitSeconds <= playedSeconds) {
            // 时间在这个区间就显示
            isOutTimeDialogExit = true;
            // The only button clears the user id, session token and remember flag and exits the
            // process.
            NormalUtil.showCustomDialog(mContext,
                    "健康系统温馨提示",
                    "您今日累计游戏时间已经超过" + limitHours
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
        // Real-name prompt reached through message 23. Verifying and cancelling the verification
        // both re-send message 15 with the same data.
        NormalUtil.showCustomDialog(mContext,
                "实名认证提醒",
                "您的游戏帐号尚未实名认证！\n按照相关法律规定，您需要实名认证后才可以进入游戏！",
                "去实名认证", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // After verifying, the flag is stored first, so message 15 now opens the
                        // sub-account list. Cancelling leaves the flag false, so message 15 routes
                        // back to message 23 and this prompt appears again.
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
                                dialog.dismiss();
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
                        // Leaving the game clears the user id, session token and remember flag,
                        // then exits.
                        ShareManager.setUserId(mContext, "");
                        ShareManager.setToken(mContext, "");
                        ShareManager.setNeedRemeber(mContext, false);
                        System.exit(0);
                    }
                }, false, false, null,
                null);
    }

    private void showSpecialTimeHintDialog() {
        if (isOutTimeDialogExit) {
            return;
        }
        isOutTimeDialogExit = true;
        // One-time dialog telling minors the allowed days and hours; its only button clears the
        // session and exits.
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
        // Runs after the bind-phone step, using isUpdate and isForceUpdate from the Init response;
        // with no update it goes straight to the notice.
        if (isUpdate) {
            // A forced update offers only going to update or exiting the process.
            if (isForceUpdate) {
                NormalUtil.showCustomDialog(mContext, "强制下载更新提醒", "检测到该游戏存在强制更新，是否去示例游戏平台更新游戏？", "前往更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //游戏平台APP下载更新
                        if (NormalUtil.getInstalledVersionCode(mContext, "com.norvinor.market") >= 2310) {
                            ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
                            if (ai != null) {
                                ai.metaData.getInt("aiwu.GameId");
                            }
                            // The first market package at version code 2310 or higher opens its
                            // detail screen for the Init AppId; otherwise the second package above
                            // version 5 opens its detail screen for the manifest game id; an older
                            // first package leads to an update page and no package to a download
                            // page. Both launch paths finish the host Activity.
                            ComponentName cn = new ComponentName("com.norvinor.market",
                                    "com.norvinor.market.main.ui.AppDetailActivity");
                            Intent intent = new Intent();
                            intent.setComponent(cn);
                            intent.putExtra("sdk_game_id", ShareManager.getGameAppId(mContext));
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);     //实现单例效果
                            mContext.startActivity(intent);
                            mContext.finish();
                        } else if (NormalUtil.getInstalledVersionCode(mContext, "com.norvinor.btmarket") > 5) {
                            //手游宝盒APP下载更新
                            int gameId = 0;
                            ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
                            if (ai != null) {
                                gameId = ai.metaData.getInt("aiwu.GameId");
                            }
                            ComponentName cn = new ComponentName("com.norvinor.btmarket",
                                    "com.norvinor.btmarket.ui.gameDetail.GameDetailActivity");
                            Intent intent = new Intent();
                            intent.setComponent(cn);
                            intent.putExtra("gameId", gameId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);     //实现单例效果
                            mContext.startActivity(intent);
                            mContext.finish();
                        } else if (NormalUtil.getInstalledVersionCode(mContext, "com.norvinor.market") > 0) {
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
                // An optional update is offered only while the player has not chosen never remind;
                // declining it, or not being offered it, continues to the notice.
                if (ShareManager.getUpdateNextCanNotice(mContext)) {
                    NormalUtil.showCustomDialog(mContext, "下载提醒", "检测到该游戏存在更新，是否去示例游戏平台更新游戏？", "前往更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //游戏平台APP下载更新
                            if (NormalUtil.getInstalledVersionCode(mContext, "com.norvinor.market") >= 2310) {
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
                            } else if (NormalUtil.getInstalledVersionCode(mContext, "com.norvinor.btmarket") > 5) {
                                //手游宝盒APP下载更新
                                int gameId = 0;
                                ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
                                if (ai != null) {
                                    gameId = ai.metaData.getInt("aiwu.GameId");
                                }
                                ComponentName cn = new ComponentName("com.norvinor.btmarket",
                                        "com.norvinor.btmarket.ui.gameDetail.GameDetailActivity");
                                Intent intent = new Intent();
                                intent.setComponent(cn);
                                intent.putExtra("gameId", gameId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);     //实现单例效果
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else if (NormalUtil.getInstalledVersionCode(mContext, "com.norvinor.market") > 0) {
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

        // Logout keeps the supplied Activity as the presenter context; with none available it
        // returns without doing anything.
        if (activity != null) {
            mContext = activity;
        }
        if (mContext == null) {
            return;
        }
        // The LogoutForce metadata entry defaults to 1 when absent; 1 logs out at once by clearing
        // the user id and session token and reporting code 200 to the logout listener.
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
            // The confirmation is a local dialog, so logout does not replace the flow dialog, and
            // it is shown only when the Activity is not finishing.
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
            // The notice layout is reused in two-button form with its single-button area and
            // content hidden; an empty notice hides the title too.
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
            ImageView imClose = (ImageView) viewGroup.findViewById(ResourceUtil.getId(mContext, "im_close"));
            imClose.setColorFilter(Color.WHITE);
            if (NormalUtil.isEmpty(notice)) {
                dialogTitle.setVisibility(View.GONE);
            } else {
                dialogTitle.setText(notice);
            }

            RelativeLayout content = (RelativeLayout) viewGroup.findViewById(ResourceUtil.getId(mContext, "dialog_content_area"));
            content.setVisibility(View.GONE);

            //关闭
            imClose.setOnClickListener(new View.OnClickListener() {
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
                    // Confirming clears the user id and token and reports code 200; closing or the
                    // left button only dismisses.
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
            window.setBackgroundDrawable(new ColorDrawable());
            window.setContentView(viewGroup);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        }
    }

    /**
     * 注销
     * 用于个人中心的退出登录
     */
    public void LogoutForUserCenter() {
        // Reports code 201, distinguishing a user-centre logout from Logout's 200; both server
        // code 110 branches in this class call it.
        if (logoutListener != null) {
            logoutListener.Success(201, "退出成功");
        }
    }

    /**
     * 退出登录回调
     */
    public void SetLogoutListener(LogoutListener logoutListener) {
        // A null listener is ignored, so the stored listener cannot be cleared this way.
        if (logoutListener != null) {
            this.logoutListener = logoutListener;
        }
    }

    protected void dismissLoadingView() {
        // Closing goes through message 20 instead of touching the dialog directly, so request
        // callbacks can call this.
        _handle.sendEmptyMessage(20);
    }

    public int getDayOfWeek() {
        Calendar calandar = Calendar.getInstance();
        // The weekday is taken in GMT+8 whatever the device zone; Calendar returns 1 for Sunday
        // through 7 for Saturday.
        calandar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return calandar.get(Calendar.DAY_OF_WEEK);    //获取星期
    }

    //从手游宝盒返回的登录结果处理
    public void getLoginInfoBack(int requestCode, int resultCode, Intent data) {

        // Result code 20 carries a login from the other app; 21 and 22 only change the float
        // menu's bind icon.
        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 20) {
            data.getIntExtra("Code", 0);
            data.getLongExtra("UserId", 0);
            String token = data.getStringExtra("Token");
            String tokenTemp = data.getStringExtra("TokenTemp");
            boolean isRealName = data.getBooleanExtra("isRealName", false);
            String phoneNumber = data.getStringExtra("PhoneNumber");
            String idCard = data.getStringExtra("IdCard");
            String accounts = data.getStringExtra("Accounts");
            // External logins switch remembering off, so password auto-login does not start on the
            // next launch.
            ShareManager.setNeedRemeber(mContext, false);
            // Without a TokenTemp no session is stored and the flow does not continue.
            if (!NormalUtil.isEmpty(tokenTemp)) {
                ShareManager.setNeedRemeber(mContext, false);
                ShareManager.setUserId(mContext, "" + data.getLongExtra("UserId", 0));
                ShareManager.setTokenTemp(mContext, tokenTemp);

                ShareManager.setNoticeIsRealName(mContext, isRealName);

                // The age is computed from the ID card and stored; an empty card is set to 0
                // further down.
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
                            // Sub-accounts from this path are marked fromThird, which enables the
                            // device-reset retry in selectAccountLoginEvent when the server
                            // replies 110.
                            childEntity.setFromThird(true);
                            childList.add(childEntity);
                        }
                    }
                    ChildClass childClass = new ChildClass();
                    childClass.childEntities = childList;
                    childClass.loginListener = loginLister;
                    childClass.phoneNumber = phoneNumber;

                    // Message 15 continues into the real-name check and sub-account list.
                    Message message = new Message();
                    message.what = 15;
                    message.obj = childClass;
                    _handle.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // With no ID card the age is set to 0 and message 24 asks Pulse.aspx for today's
            // played time, which runs the play-time checks.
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

  @Override
  public void handleMessage(Message msg) {
    // Runs the UI step for each message code; request callbacks in this class post here and many
    // cases post the next code.
    switch (msg.what) {
      // -2 opens the permission dialog after a sub-account retry without read permission; -1 and 0
      // toast msg.obj, which must not be null.
      case -2:
        PermissionUtil.showPermissionDialog(mContext);
        break;
      case -1:
      case 0:
        NormalUtil.showToast(mContext, msg.obj.toString());
        break;
      case 1:
        // Each tick of the resend countdown: from 60 the first tick shows 59 and schedules the
        // next after one second. When a tick takes the count from 1 to 0, the second check in the
        // same call restores 60, re-enables and clears the button and removes the tick just
        // scheduled. Without a sendVCode button the countdown never starts.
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
          // Splits "account|code" from the trial request and opens the trial form after closing
          // the current dialog.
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
        // Password auto-login countdown: from 3 the button shows 3), 2) and 1) at one-second
        // intervals, and the fourth tick, about three seconds after the first, resets the counter
        // and performs the login.
        if (autoLoginTime > 0) {
          if (autoLoginCheckButton != null) autoLoginCheckButton.setText("" + autoLoginTime + ")");
          autoLoginTime--;
          _handle.sendEmptyMessageDelayed(4, 1000);
        } else {
          autoLoginTime = 3;
          isNoLogging = true;
          // The login uses the remembered username and the stored encrypted password decrypted
          // with key; without a remembered login the countdown just ends.
          if (ShareManager.getNeedRemeber(mContext)) {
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
              param.put("PassWord", CryptoUtil.decrypt(pass, key));
              param.put("Serial", NormalUtil.getUniquePsuedo());
              param.put("GameId", "" + appInfo.metaData.getInt(""));
              param.put("Channel", "" + appInfo.metaData.getInt("aiwu.Channel"));
              try {
                HttpClient.getInstance().post(url, param, new HttpResultLister() {
                  @Override
                  public void Success(int statusCode, String str) {
                    try {
                      if (statusCode == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.has("Code")) {
                          int code = jsonObject.getInt("Code");
                          switch (code) {
                            // Code 0 stores the session, real-name state and age, rebuilds
                            // childList from Accounts when it is non-empty and continues with
                            // message 15.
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
                                  String idCard = jsonObject.getString("IdCard");
                                  int age = DateUtil.calculateAge(idCard);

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

                                ChildClass childClass = new ChildClass();
                                childClass.childEntities = childList;
                                childClass.loginListener = loginLister;
                                childClass.phoneNumber = phoneNumber;

                                Message msg = new Message();
                                msg.what = 15;
                                msg.obj = childClass;
                                _handle.sendMessage(msg);
                              }
                              break;
                            // Code 120 only toasts the server message; other codes, non-200
                            // replies, parse errors and network failures all go to message 12.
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
                // The countdown dialog closes once the request is sent; a failure reopens the main
                // login through message 12.
                if (alertDialog != null) {
                  alertDialog.cancel();
                }
              } catch (Exception e) {
                // An exception while posting falls back to the main login dialog.
                showMainLoginDialog(loginLister);
              }
            } else {
              if (loginLister != null) {
                loginLister.Failure("");
              }
            }
          }
          // Removes any further tick that may still be queued.
          _handle.removeMessages(4);
        }
        break;
      case 5:
        // Used by password recovery: closes the current dialog, toasts the result and reopens the
        // password login dialog when a listener exists.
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
        // With a cover URL the image loads first and message 6 shows the dialog with it; if
        // loading fails nothing is shown. Without a URL message 6 follows at once.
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
        // The update check runs at most once per 24 hours (86 400 000 ms); the timestamp is
        // refreshed before parsing, and a reply 10 hours after the last check is ignored.
        long compareTime = System.currentTimeMillis() - ShareManager.getAppUpdate(mContext);
        if (compareTime > 1000 * 60 * 60 * 24) {
          ShareManager.setAppUpdate(mContext);
        } else {
          return;
        }

        if (strJson != null) {
          String updateInfo = "";
          // The reply is parsed by stripping quotes and braces and splitting on commas and colons,
          // so {"VersionCode":12,"AppId":"34"} becomes VersionCode:12,AppId:34 with versionCode 12
          // and appId 34. A value holding a colon is dropped because its pair no longer has two
          // parts, and one holding a comma is cut at it.
          strJson = strJson.replace("\"", "");
          strJson = strJson.replace("{", "");
          strJson = strJson.replace("}", "");

          String[] fields = strJson.split(",");
          String appId = "";
          String versionName = "";
          String code = "";
          int versionCode = 0;

          if (strJson.length() >= 2) {
            for (String str : fields) {
              // "versioncode" contains "code", so it is tested before the plain code key; the
              // checks are case-insensitive substring matches on the whole key-value text.
              if (str.toLowerCase().contains("versioncode")) {
                String[] keyValue = str.split(":");
                if (keyValue.length == 2) {
                  versionCode = Integer.parseInt(keyValue[1]);
                }

              } else if (str.toLowerCase().contains("appid")) {
                String[] keyValue = str.split(":");
                if (keyValue.length == 2) {
                  appId = keyValue[1];
                }

              } else if (str.toLowerCase().contains("versionname")) {
                String[] keyValue = str.split(":");
                if (keyValue.length == 2) {
                  versionName = keyValue[1];
                }

              } else if (str.toLowerCase().contains("code")) {
                String[] keyValue = str.split(":");
                if (keyValue.length == 2) {
                  code = keyValue[1];
                }

              } else if (str.toLowerCase().contains("updateinfo")) {
                String[] keyValue = str.split(":");
                if (keyValue.length == 2) {
                  updateInfo = keyValue[1];
                }
              }
            }
          } else {
            return;
          }

          // The dialog appears only when the server version is higher than the installed
          // versionCode and both are non-zero; packageCode stays 0 unless init read it.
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
                    // When NormalUtil reports an installed version above 5, a store launcher
                    // activity is opened with the app id as an int; otherwise a web page for the
                    // app id opens in a browser.
                    serviceCode = NormalUtil.getInstalledVersionCode(mContext, "");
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
        // After a registration the new account logs in at once, using the credentials from the
        // UserInfoEntity in msg.obj.
        dismissLoadingView();
        if (loginLister != null) {

          showLoadingView("注册成功，正在登录");
          UserInfoEntity data = (UserInfoEntity) msg.obj;
          String baseUrl = Constant.getInstance().HomeUrl(_handle);
          if (StringUtil.isEmpty(baseUrl)) {
            return;
          }
          final String url = baseUrl + "Login.aspx";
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
                          if (statusCode == HttpURLConnection.HTTP_OK) {
                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.has("Code")) {
                              int code = jsonObject.getInt("Code");

                              switch (code) {
                                case 0:
                                  String token = jsonObject.getString("TokenTemp");
                                  if (!NormalUtil.isEmpty(token)) {
                                    String UserId = jsonObject.getString("UserId");
                                    // This path stores the password with encryptSecret and writes
                                    // the auto-login record with the same function.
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
                                            data.getAccount() + AUTO_LOGIN_TAG + ps,
                                            key));

                                    boolean isRealName =
                                        jsonObject.getBoolean(
                                            "isRealName");
                                    ShareManager.setNoticeIsRealName(
                                        mContext, isRealName);
                                    if (jsonObject.has("IdCard")) {
                                      String idCard = jsonObject.getString("IdCard");
                                      int age = DateUtil.calculateAge(idCard);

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

                                    ChildClass childClass = new ChildClass();
                                    childClass.childEntities = childList;
                                    childClass.loginListener = loginLister;
                                    childClass.phoneNumber = phoneNumber;

                                    Message msg = new Message();
                                    msg.what = 15;
                                    msg.obj = childClass;
                                    _handle.sendMessage(msg);
                                  }
                                  break;
                                // Code 120 toasts; other codes forget the remembered password and
                                // report Failure through message 3.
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
        // Trial auto-login countdown: the same three one-second ticks as message 4, each
        // re-sending this message with the same UserInfoEntity.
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
            // At zero the trial session is stored: remembering is switched off, and a different
            // stored username clears the stored password because it belongs to another account.
            ShareManager.setNeedRemeber(mContext, false);

            // 切换了账号则清空密码
            String userName = ShareManager.getUserName(mContext);
            if (!TextUtils.isEmpty(userName)) {
              if (!userName.equals(infoEntity.getAccount())) {
                ShareManager.setUserPassword(mContext, "");
              }
            }

            ShareManager.setUserName(mContext, infoEntity.getAccount());
            // Only the fixed default password is stored, encrypted; any other value is not kept.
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

            ChildClass childClass = new ChildClass();
            childClass.childEntities = childList;
            childClass.loginListener = loginLister;
            childClass.phoneNumber = phoneNumber;

            Message msg1 = new Message();
            msg1.what = 15;
            msg1.obj = childClass;
            _handle.sendMessage(msg1);
          } catch (final Exception e) {
            e.printStackTrace();
          }

          // The countdown dialog closes after storing, even when parsing failed and message 15 was
          // not sent.
          if (alertDialog != null) {
            alertDialog.cancel();
          }
        }
        // Every tick also removes message 4, so a password countdown cannot run alongside the
        // trial countdown.
        _handle.removeMessages(4);
        break;
      case 11:
        showNoRegPlayLoginDialog((UserInfoEntity) msg.obj);
        break;
      case 12:
        if (loginLister != null) {
          // Auto-login failed: the remembered password is forgotten and the main login dialog
          // opens, but only when a listener is stored.
          NormalUtil.showToast(mContext, "自动登录失败，请重新输入账号密码");
          ShareManager.setNeedRemeber(mContext, false); // 是否记住密码
          ShareManager.setUserPassword(mContext, "");
          showMainLoginDialog(loginLister);
        }
        break;
      case 13:
        // Post-login steps when a phone number is bound: update check then notice, loading view
        // closed, and float ball and payment set up with the notice flag.
        showUpdateGame();
        dismissLoadingView();
        initFloatandSpeed((Boolean) msg.obj);
        break;
      case 14:
        // Without a bound phone the bind prompt comes first unless never remind was chosen; its
        // not-now button continues to the update check.
        if (ShareManager.getNextNotice(mContext)) {
          showUpdateGame();
        } else {
          showNoticeMobile();
        }
        dismissLoadingView();
        initFloatandSpeed((Boolean) msg.obj);
        break;
      case 15:
        // Entry after an account login: unverified players get the real-name prompt through
        // message 23, verified ones the sub-account list.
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
        // Gives the adapter the list containing the new sub-account and shows a toast.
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
          // Shows the loaded captcha in place of its placeholder.
          info.imageView.setImageBitmap(info.bitmap);
          info.textView.setVisibility(View.GONE);
          info.imageView.setVisibility(View.VISIBLE);
        }
        break;
      case 19:
        if (splashPresenter != null) splashPresenter.hiddenLoading(true);
        break;
      case 20:
        // Closes the loading view and stops its spinner if running; does nothing when neither
        // exists.
        if (mLoadingView != null) {
          mLoadingView.cancel();
        }
        if (loadingImage != null) {

          Animation animation = loadingImage.getAnimation();
          if (animation != null && animation.hasStarted()) {
            loadingImage.clearAnimation();
          }
        }
        break;
      case 21:
        // Heartbeat: posts the game id, session token, interval and device serial to Pulse.aspx
        // and queues itself again after pulseTime seconds whatever the reply, so it keeps running
        // once started.
        final ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        Map<String, String> param = new HashMap<>();

        String url1 = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(url1)) {
          return;
        }
        String url = url1 + "Pulse.aspx";
        param.put("GameId", "" + appInfo.metaData.getInt(""));
        param.put("Token", ShareManager.getToken(mContext));
        param.put("PulseTime", "" + pulseTime);

        param.put("Serial", NormalUtil.getUniquePsuedo());

        HttpClient.getInstance()
            .post(
                url,
                param,
                new HttpResultLister() {
                  @Override
                  public void Success(int statusCode, String str) {
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                      try {
                        JSONObject jsonObject = new JSONObject(str);

                        int Code = -1;
                        if (jsonObject.has("Code")) {
                          Code = jsonObject.getInt("Code");
                        }
                        switch (Code) {
                          case 0:
                            if (jsonObject.has("Message")) {
                              // Code 0 carries today's played seconds as an integer in Message,
                              // passed on to message 22.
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
        // With pulseTime 30 the next heartbeat is queued 30000 ms later.
        _handle.sendEmptyMessageDelayed(21, pulseTime * 1000);
        break;

      case 22:
        int lastTime = (int) msg.obj;
        // Verified players under 18, including a stored age of 0, get the time-restriction dialog
        // outside the allowed days and hours and the one-hour limit inside them; verified adults
        // get no check; unverified players get the one-hour unverified limit.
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
          // Closes the account list before the real-name prompt.
          if (accountListDialog != null && accountListDialog.isShowing()) {
              accountListDialog.dismiss();
          }
          ChildClass class2 = (ChildClass) msg.obj;
          showRealNameTipDialog(
              class2.loginListener, class2.childEntities, class2.phoneNumber);
        break;
      case 24:
        // Single heartbeat for an external login without an ID card, sent only while the stored
        // age is still 0; its reply goes to the same play-time checks as message 21, but nothing
        // is rescheduled.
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
          param1.put("PulseTime", "" + pulseTime);
          param1.put("Serial", NormalUtil.getUniquePsuedo());

          HttpClient.getInstance()
              .post(
                  url3,
                  param1,
                  new HttpResultLister() {
                    @Override
                    public void Success(int statusCode, String str) {
                      if (statusCode == HttpURLConnection.HTTP_OK) {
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

    /**
     * 初始化，按配置请求更新信息
     */
    public void init(Activity context, boolean fullInit) {
        // With fullInit false only the Activity is replaced; the full path resets real-name state
        // and age, asks for storage permission, creates the handler and optionally checks for an
        // app update.
        mContext = context;
        if (fullInit) {
            ShareManager.setNoticeIsRealName(mContext, false);
            ShareManager.setUserYear(mContext, 0);
            checkPermission();
            // Every later message depends on this handler; each full init creates a new one.
            _handle = new WeakHandler<>(this);
            ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
            // The update check runs only when the NeedUpdate metadata entry is 1; the installed
            // versionCode is kept for comparison in message 8.
            if (appInfo.metaData.containsKey("NeedUpdate") && appInfo.metaData.getInt("NeedUpdate") == 1) {
                try {
                    packageCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("PackageName", mContext.getPackageName());
                    HttpClient.getInstance().post(Constant.APP_UPDATE_URL, params, new HttpResultLister() {
                        @Override
                        public void Success(int code, String data) {
                            // A 200 reply body goes to message 8; errors are ignored.
                            if (code == HttpURLConnection.HTTP_OK) { //请求成功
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
        // Needs a session token, which the sub-account login stores; without one nothing is sent.
        if (context != null) {
            mContext = context;
        }
        if (mContext == null) {
            return;
        }
        String stoken = ShareManager.getToken(mContext);
        if (NormalUtil.isEmpty(stoken))
            return;
        
        // The creation time is formatted as yyyy-MM-dd HH:mm:ss before sending.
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
        // The reply and any error are ignored.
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

        // Init.aspx receives the game and channel ids when present in metadata, plus device brand,
        // version, model and serial.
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
                if (code == HttpURLConnection.HTTP_OK) { //请求成功
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("Notice")) {
                            String notice = jsonObject.getString("Notice");
                            if (!NormalUtil.isEmpty(notice)) {
                                hasNotice = true;
                                // Notice is JSON array text; removing every '[' and ']' turns a
                                // single-element array into one object, so only one notice can be
                                // read, and brackets inside its text are removed as well.
                                notice = notice.replace("[", "").replace("]", "");
                                JSONObject noticeJson = new JSONObject(notice);
                                // Each notice field falls back to a default when missing;
                                // displaySum defaults to 0.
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
                            // VoucherData is split on '|' into the two hint texts used by the
                            // float ball.
                            String[] voucherHints = voucherData.split("\\|");
                            voucherHint1 = voucherHints[0];
                            voucherHint2 = voucherHints.length > 1 ? voucherHints[1] : "";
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
                        // SpeedUpType is read only when SpeedUp is true; otherwise it keeps its
                        // previous value, 0 at start.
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

                        // PulseTime sets the heartbeat interval used by message 21.
                        if (jsonObject.has("PulseTime")) {
                            pulseTime = jsonObject.getInt("PulseTime");
                        }

                        if (jsonObject.has("")) {
                            AliPay = jsonObject.getBoolean("");
                        }

                        if (jsonObject.has("")) {
                            WeiXinPay = jsonObject.getBoolean("");
                        }

                        // canNoPassLogin decides whether showMainLoginDialog shows the
                        // password-free dialog or falls back to the password dialog.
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
                            boolean isHoliday = jsonObject.getBoolean("Holiday");
                            ShareManager.setIsHoliday(mContext, isHoliday);
                        }

                        // isCeil is stored as true when the reply lacks it.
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
                // Network errors are reported through message 3 only once a login listener exists.
                if (loginLister != null) {
                    Message msg = new Message();
                    msg.what = 3; //公告信息
                    HandleInfo handleInfo = new HandleInfo();
                    handleInfo.ce = error;
                    msg.obj = handleInfo;

                    _handle.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 显示自动登录窗口
     */
    public void showAutoLoginDialog(Activity context, final LoginListener loginLister) {
        try {
            // Entry point for login. It runs only while isNoLogging is true and clears it, so a
            // second call during a login is ignored; the listener stored here receives every later
            // result.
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


                // A remembered login starts the three-second countdown through message 4 and shows
                // the countdown dialog at once.
                if (ShareManager.getNeedRemeber(mContext)) {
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
                        
                        ShadowDrawableHelper.setShadowDrawable(bottom, Color.TRANSPARENT, NormalUtil.dip2px(mContext, 5),Color.parseColor(com.norvinor.sdk.model.Constant.SHADOW_COLOR), NormalUtil.dip2px(mContext, 5), 0, 10);
                        // The cancel button stops both countdowns, resets the counter and opens
                        // the main login dialog instead.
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
                        // Not cancelable, so back cannot close the countdown; only the button
                        // stops it.
                        alertDialog.setCancelable(false);
                        Window window = alertDialog.getWindow();
                        if (window != null) {
                            window.setContentView(autoLoginView);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            window.getDecorView().setPadding(10, 10, 10, 10);

                        }
                    }

                } else {
                    // Otherwise, with read permission and a stored auto-login record, the record
                    // is decrypted and split on the tag: player01 + tag + X gives username
                    // player01 and the already encrypted password X, which message 4 decrypts
                    // again.
                    if (PermissionUtil.hasReadPermission(mContext) && AutoDataStore.getInstance().dataExists()) {
                        String autoLoginData = AutoDataStore.getInstance().readData(key);
                        if (autoLoginData.contains(AUTO_LOGIN_TAG)) {
                            String[] autoLoginParts = autoLoginData.split(AUTO_LOGIN_TAG);
                            ShareManager.setNeedRemeber(mContext, true);
                            ShareManager.setUserName(mContext, autoLoginParts[0]);
                            // The record restores the remembered credentials, then the same
                            // countdown and dialog as above are used.
                            ShareManager.setUserPassword(mContext, autoLoginParts[1]);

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

                                ShadowDrawableHelper.setShadowDrawable(bottom, Color.TRANSPARENT, NormalUtil.dip2px(mContext, 5),Color.parseColor(com.norvinor.sdk.model.Constant.SHADOW_COLOR), NormalUtil.dip2px(mContext, 5), 0, 10);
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
                            // A record without the tag, or no record or permission, opens the main
                            // login dialog.
                            isNoLogging = true;
                            showMainLoginDialog(loginLister);
                        }
                    } else {
                        isNoLogging = true;
                        showMainLoginDialog(loginLister);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception is logged and the gate reopened so a later call can try again.
            Log.e("", ex.toString());
            isNoLogging = true;
        }
    }

    /**
     * 显示loading
     *
     * @param text 提示文字，为空时不显示
     */
    protected void showLoadingView(String text) {
        // Replaces any loading view that is still showing.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.cancel();
        }

        mLoadingView = new Dialog(mContext, ResourceUtil.getStyleId(mContext, ""));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_loading_dialog"), null);

        LinearLayout layout = (LinearLayout) dialogView.findViewById(ResourceUtil.getId(mContext, "dialog_view"));
        loadingImage = (ImageView) dialogView.findViewById(ResourceUtil.getId(mContext, "img"));
        TextView info = (TextView) dialogView.findViewById(ResourceUtil.getId(mContext, "loading_info"));

        // An empty text hides the label and shows only the spinner.
        if (!NormalUtil.isEmpty(text)) {
            info.setVisibility(View.VISIBLE);
            info.setText(text);
        } else {
            info.setVisibility(View.GONE);
        }

        // The spinner animation is started and tinted here; message 20 clears it when the loading
        // view closes.
        Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, ResourceUtil.getAnimId(mContext, "aiwu_sdk_loading_anim"));
        loadingImage.startAnimation(loadingAnimation);
        loadingImage.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "aiwu_sdk_blue_normal")));

        mLoadingView.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingView.show();
    }

}
