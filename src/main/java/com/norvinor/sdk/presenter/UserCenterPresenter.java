/*
 * Runs the user-center dialogs: binding and unbinding a mobile number, renaming the account,
 * changing the nickname and password, and real-name verification. Each dialog is an AlertDialog
 * whose window content is swapped for an inflated layout after show(). Each submit posts a form
 * with an Action field to HomeUrl plus Post.aspx and reads a JSON reply, where Code 0 marks
 * success and Message is shown as a toast. Callbacks post results to one handler, whose
 * handleMessage shows toasts, calls UserCenterLister refreshes, shows the captcha picture, runs
 * two SMS cooldowns and closes the loading dialog.
 */
package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.AutoDataStore;
import com.norvinor.sdk.DateUtil;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler is built with this presenter as its callback, so anything sent to _handle comes back
 * to handleMessage on this instance. The constructor is private; getInstance hands out one shared
 * instance, and that instance keeps the countdown counters and current buttons between dialogs.
 */
public class UserCenterPresenter implements WeakHandler.MessageCallback {
    /**
     * Passed unchanged to AutoDataStore.readData whenever the stored auto-login record is checked
     * after an account rename or a mobile unbind.
     */
    private String key = "";
    /**
     * Message codes read by handleMessage. Values 3 to 7 are the refresh cases, 1 and 2 the two
     * countdowns and 20 the loading dismissal, while 0 and -1 are used literally for toasts. A new
     * code must avoid all of these, or its case in the switch would collide with an existing one.
     */
    private static final int REFRESH_NICKNAME = 4;
    private static final int REFRESH_USERNAME = 5;
    private static final int REFRESH_USER_MOBILE = 6;
    private static final int REFRESH_USER_VCODE_IMAGE = 7;
    private static final int REFRESH_REALNAME = 3;
    /**
     * Drives the cooldown of vCodeButton in the unbind dialog, while SEND_SMS_TIME_BIND drives
     * vCodeButtonBind in the bind dialog. The calling dialog passes one of the two to
     * showMobileVCodeDialog as handleType.
     */
    private static final int SEND_SMS_TIME = 1;
    private static final int SEND_SMS_TIME_BIND = 2;
    /**
     * Posted by dismissLoadingView. Its case closes mLoadingView and stops the animation on
     * loadingImage.
     */
    private static final int DISSMISS_LOADING = 20;
    /**
     * Seconds left in each cooldown. Each handled countdown message takes one off, and the counter
     * is put back to 60 when it reaches zero. Because they live on the shared instance, a dialog
     * opened again during a cooldown can show the time still left.
     */
    private int sendSMSTime = 60;
    private int sendSMSTimeBind = 60;
    /**
     * True while the matching countdown runs. The send-code click handlers open the captcha dialog
     * only when the flag is false or the counter is not positive, so no second code can be
     * requested during a cooldown.
     */
    private boolean isColdTime = false;
    private boolean isColdTimeBind = false;
    /**
     * Loading dialog created by showLoadingView and closed in the DISSMISS_LOADING case. A new
     * showLoadingView call cancels any instance still showing before replacing the field.
     */
    private Dialog mLoadingView;
    /**
     * Context used for toasts in handleMessage. The constructor sets it, and each public dialog
     * method overwrites it, so toasts go to the context of the dialog opened most recently.
     */
    private Context handleContext = null;
    /**
     * Send-code buttons of the unbind and bind dialogs inflated most recently. Each new dialog
     * replaces the stored button, so a running countdown updates the newest button while a button
     * from an older dialog stops changing.
     */
    private TextView vCodeButton = null;
    private BorderTextView vCodeButtonBind = null;
    /**
     * Image view of the current loading dialog, kept so the dismissal case can clear its
     * animation.
     */
    private ImageView loadingImage;
    /**
     * Separator for the stored auto-login record. The record is passed to String.split with this
     * value, which is read as a regular expression, and only the part before the first match is
     * compared with account names and phone numbers.
     */
    public final static String AUTO_LOGIN_TAG = "AIWU_AUTO_ACOOUNT_PASSWORD";
    /**
     * Handler that receives every result posted by the HTTP callbacks and the countdown ticks.
     */
    private Handler _handle;
    /**
     * The handler is created only when the first context is not null. No other code assigns
     * _handle later, so every call that posts to it depends on that first context.
     */
    private UserCenterPresenter(Context handleContext) {
        this.handleContext = handleContext;
        if (_handle == null && this.handleContext != null) {
            _handle = new WeakHandler<>(this);
        }
    }

    /**
     * Shared instance, created by the first getInstance call and never replaced.
     */
    private static UserCenterPresenter _instance;

    /**
     * Returns the shared instance. The context matters only on the first call, where it decides
     * whether _handle is created. Later calls ignore it, and each dialog method sets handleContext
     * on its own.
     */
    public static UserCenterPresenter getInstance(Context context) {
        if (_instance == null) {
            _instance = new UserCenterPresenter(context);

        }
        return _instance;
    }

    /**
     * Loads a captcha picture for the given number into imageView. The URL is HomeUrl plus
     * VerifyImage.aspx, with this device's getUniquePsuedo value as Serial, the same value later
     * sent with SendSmsCode. On success the bitmap and both views go into a VCodeInfo and are
     * posted as REFRESH_USER_VCODE_IMAGE, where the placeholder is hidden and the picture shown.
     */
    private void setImageBitMap(final ImageView imageView, final BorderTextView preLoadView, String mobileNum, final Context context) {
        String verifyImageURL = Constant.getInstance().HomeUrl(_handle);
        // Without a base URL the method returns silently and the placeholder stays in place.
        if (StringUtil.isEmpty(verifyImageURL)) return;
        verifyImageURL = verifyImageURL + "VerifyImage.aspx" + "?Serial=" + NormalUtil.getUniquePsuedo();
        // A picture is requested only for a non-empty number; otherwise a toast says the phone
        // number must not be empty.
        if (mobileNum != null && !NormalUtil.isEmpty(mobileNum)) {

            HttpClient.getInstance().loadBitmap(verifyImageURL, new HttpBitmapLister() {
                @Override
                public void Success(Bitmap bitmap) {
                    if (bitmap != null) {
                        VCodeInfo vCodeInfo = new VCodeInfo();
                        vCodeInfo.bitmap = bitmap;
                        vCodeInfo.imageView = imageView;
                        vCodeInfo.textView = preLoadView;
                        // The views travel inside the message and are not touched in this
                        // callback, so the swap from placeholder to picture happens in
                        // handleMessage.
                        Message msg = new Message();
                        msg.what = REFRESH_USER_VCODE_IMAGE;
                        msg.obj = vCodeInfo;
                        _handle.sendMessage(msg);
                    }
                }

                // A failed load is ignored, and the placeholder stays as it was.
                @Override
                public void Error(Exception e) {

                }
            });

        } else {
            NormalUtil.showToast(context, "手机号不能为空");

        }
    }

    /**
     * 获取验证码弹框
     */
    private void showMobileVCodeDialog(final Context mContext, final String mobileNum, final String vCodeType, final int handleType) {
        // Opens the picture-captcha dialog that must be passed before an SMS code is sent.
        // vCodeType goes to the server as CheckExists: the bind flow passes "1" and the unbind
        // flow "0". handleType is the countdown message code of the calling dialog. The check
        // button posts SendSmsCode with the number, the device Serial and the typed picture code.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "")).create();
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_mobile_vcode_register"), null);
        final EditText tvVCode = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_vcode"));

        final ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "img_vcode"));
        final BorderTextView preLoadView = (BorderTextView) view.findViewById(ResourceUtil.getId(mContext, "pre_vCode_load"));

        preLoadView.setBorderColor(Color.parseColor("#ababab"));
        // A captcha is fetched as soon as the dialog is built, and each tap on the picture fetches
        // a new one for the same number.
        setImageBitMap(imageView, preLoadView, mobileNum, mContext);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageBitMap(imageView, preLoadView, mobileNum, mContext);
            }
        });
        Button checkButton = (Button) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        Button cancelButton = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Editable editable = tvVCode.getText();
                // Either failed check shows only a toast and leaves the captcha dialog open so the
                // user can correct it.
                if (NormalUtil.isEmpty(mobileNum)) {
                    NormalUtil.showToast(mContext, "账号不能为空");
                    return;
                }
                if (NormalUtil.isEmpty(editable.toString())) {
                    NormalUtil.showToast(mContext, "验证码不能为空");
                    return;
                }

                // An empty base URL aborts the click silently, and the captcha dialog stays open.
                String strUrl = Constant.getInstance().HomeUrl(_handle);
                if (StringUtil.isEmpty(strUrl)) return;
                strUrl = strUrl + "Post.aspx";
                Map<String, String> params = new HashMap<String, String>();
                params.put("Action", "SendSmsCode");
                params.put("PhoneNumber", mobileNum);
                params.put("Serial", NormalUtil.getUniquePsuedo());
                params.put("ImageVerifyCode", editable.toString());
                params.put("CheckExists", vCodeType);
                // The reply is read only for HTTP 200, and other statuses are ignored. A body that
                // is not JSON, or any other error while reading it, is swallowed by the catch
                // below.
                HttpClient.getInstance().post(strUrl, params, new HttpResultLister() {
                    @Override
                    public void Success(int statusCode, String content) {
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            try {
                                JSONObject json = new JSONObject(content);
                                if (json.has("Message")) {
                                    Object message = json.get("Message");
                                    if (message != null) {
                                        // The server's text is posted as code 0 and shown as a
                                        // toast through handleContext.
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = message;
                                        if (_handle != null) {
                                            _handle.sendMessage(msg);
                                            if(message.toString().contains("")){
                                                //开始倒计时
                                                _handle.sendEmptyMessage(handleType);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    // A network failure shows a fixed network-error toast through case -1.
                    @Override
                    public void Error(Exception e) {
                        _handle.sendMessage(_handle.obtainMessage(-1, "网络异常，请稍后再试"));
                    }
                });
                // The dialog closes as soon as the request starts, without waiting for the reply.
                // A wrong picture code therefore shows up only in the server's toast, and the user
                // has to tap send again to get a new captcha.
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.cancel();
                }
            }
        });
        // show() comes first so the window exists, and setContentView then replaces the
        // AlertDialog's own layout with the inflated view.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the soft keyboard reach the
        // EditText in the replaced content. The soft-input mode starts with the keyboard hidden
        // and resizes the window when it opens.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Posts DISSMISS_LOADING and does not close the dialog directly. Because of this the HTTP
     * callbacks can call it, and the dialog and animation work runs in handleMessage.
     */
    protected void dismissLoadingView() {
        _handle.sendEmptyMessage(DISSMISS_LOADING);
    }

    /**
     * Central dispatch for everything posted to _handle. The toast cases use msg.obj as the text.
     * The refresh cases unpack a ChangeInfoObj, a VCodeInfo or the lister itself. The countdown
     * cases post themselves again, one second apart, until the counter reaches zero.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Errors (-1) and server messages (0) are both shown as toasts, and nothing is shown
            // when handleContext is null.
            case -1: //--------------出错
            case 0: //----------------提示信息
                if (handleContext != null) {
                    NormalUtil.showToast(handleContext, msg.obj.toString());
                }
                break;
            case SEND_SMS_TIME_BIND:
                // Each message takes one second off and schedules the next one a second later.
                // Trace from 60: the first message is sent at once and shows 59, and 58 delayed
                // messages bring the counter to 1. The next message drops it to 0 and schedules
                // one more, then the zero branch below resets everything. The cooldown therefore
                // lasts about 59 seconds.
                if (sendSMSTimeBind > 0) {
                    isColdTimeBind = true;
                    sendSMSTimeBind = sendSMSTimeBind - 1;
                    if (vCodeButtonBind != null) {
                        vCodeButtonBind.setText(sendSMSTimeBind + "" + "");
                        vCodeButtonBind.setEnabled(false);
                    }
                    _handle.sendEmptyMessageDelayed(SEND_SMS_TIME_BIND, 1000);
                }
                // Runs in the same message as the step that reached zero. removeMessages drops the
                // follow-up message just scheduled above. Without it, that message would find the
                // counter back at 60 and start a new full countdown.
                if (sendSMSTimeBind == 0) {
                    isColdTimeBind = false;
                    sendSMSTimeBind = 60;
                    if (vCodeButtonBind != null) {
                        vCodeButtonBind.setEnabled(true);
                        vCodeButtonBind.setText("");
                    }
                    _handle.removeMessages(SEND_SMS_TIME_BIND);

                }
                break;
            // Same countdown for the unbind dialog's vCodeButton, with its own counter and flag,
            // so both cooldowns can run at once without affecting each other.
            case SEND_SMS_TIME:
                if (sendSMSTime > 0) {
                    isColdTime = true;
                    sendSMSTime = sendSMSTime - 1;
                    if (vCodeButton != null) {
                        vCodeButton.setText(sendSMSTime + "" + "");
                        vCodeButton.setEnabled(false);
                    }
                    _handle.sendEmptyMessageDelayed(SEND_SMS_TIME, 1000);
                }
                if (sendSMSTime == 0) {
                    isColdTime = false;
                    sendSMSTime = 60;
                    if (vCodeButton != null) {
                        vCodeButton.setEnabled(true);
                        vCodeButton.setText("");
                    }
                    _handle.removeMessages(SEND_SMS_TIME);

                }
                break;
            // The cast and the callback sit inside a catch, so a wrong object type, a null lister
            // or an exception thrown by RefreshRealName is silently ignored.
            case REFRESH_REALNAME:
                ///实名更改成功后回调处理
                try {
                    UserCenterLister userCenterLister = (UserCenterLister) msg.obj;
                    userCenterLister.RefreshRealName();
                } catch (Exception e) {
                }
                break;
            // Only the nickname flow puts its dialog in ChangeInfoObj, so this case closes that
            // dialog before RefreshNickName receives the new name. A message without an object
            // ends handling at once.
            case REFRESH_NICKNAME:
                if (msg.obj == null) return;
                ChangeInfoObj changeInfoObj = (ChangeInfoObj) msg.obj;
                ////取消弹出
                if (changeInfoObj.alertDialog != null
                        && changeInfoObj.alertDialog.isShowing()) {
                    changeInfoObj.alertDialog.cancel();
                }
                changeInfoObj.getUserCenterLister().RefreshNickName(changeInfoObj.getInfoValue());
                break;
            // The rename dialog is closed by its own HTTP callback, so this case only passes the
            // new account to RefreshUserAccount.
            case REFRESH_USERNAME:
                if (msg.obj != null) {
                    ChangeInfoObj usernameChangeInfoObj = (ChangeInfoObj) msg.obj;
                    usernameChangeInfoObj.getUserCenterLister().RefreshUserAccount(usernameChangeInfoObj.getInfoValue());
                }
                break;
            // Neither mobile flow sets ChangeInfoObj.alertDialog; both close their dialog in the
            // HTTP callback. The bind flow passes the new number as infoValue, while the unbind
            // flow sets none, so RefreshBindMobile receives null from it.
            case REFRESH_USER_MOBILE:
                if (msg.obj != null) {
                    ChangeInfoObj mobileInfoObj = (ChangeInfoObj) msg.obj;
                    if (mobileInfoObj.alertDialog != null
                            && mobileInfoObj.alertDialog.isShowing()) {
                        mobileInfoObj.alertDialog.cancel();
                    }
                    mobileInfoObj.getUserCenterLister().RefreshBindMobile(mobileInfoObj.getInfoValue());
                }
                break;
            // Shows the loaded captcha: the bitmap goes into the image view, the placeholder text
            // view is hidden and the image is made visible.
            case REFRESH_USER_VCODE_IMAGE:
                if (msg.obj != null) {
                    VCodeInfo vCodeInfo = (VCodeInfo) msg.obj;
                    vCodeInfo.imageView.setImageBitmap(vCodeInfo.bitmap);
                    vCodeInfo.textView.setVisibility(View.GONE);
                    vCodeInfo.imageView.setVisibility(View.VISIBLE);
                }
                break;

            // Cancels the loading dialog if one exists and clears the image animation only when
            // one is set and has started.
            case DISSMISS_LOADING:
                if (mLoadingView != null) {
                    mLoadingView.cancel();
                }
                if (loadingImage != null && loadingImage.getAnimation() != null && loadingImage.getAnimation().hasStarted()) {
                    loadingImage.clearAnimation();
                }
                break;
        }
    }

    /**
     * Opens the dialog for binding a mobile number to the logged-in account; without a stored
     * token it shows a toast and returns. The send-code button opens the captcha dialog for the
     * typed number. Submitting posts EditPhoneNumber with the token, the number and the SMS code.
     * Code 0 closes the dialog and passes the new number to RefreshBindMobile through
     * REFRESH_USER_MOBILE.
     */
    public void showBindMobileDialog(final Context mContext, final UserCenterLister userCenterLister) {
        if (mContext == null) return;
        // From here on, toasts from the handler go to this dialog's context.
        this.handleContext = mContext;
        final String token = ShareManager.getToken(mContext);
        if (NormalUtil.isEmpty(token)) {
            NormalUtil.showToast(mContext, "您还没有登录，请登录");
            return;
        }
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_bind_mobile"), null);
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "")).create();
        // Back press dismisses the dialog on key down. The listener returns false for every key,
        // so the event is never consumed here.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return false;
                }
                return false;
            }
        });

        TextView tvTitle = (TextView) view.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
        final EditText mobile = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_mobile"));
        final EditText tvVCode = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_vcode"));
        final LinearLayout buttonLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "button_area"));
        TextView noticeTV = (TextView) view.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
        noticeTV.setVisibility(View.GONE);
        // Stored in the field so the bind countdown can update this button. It replaces any button
        // left from an earlier bind dialog.
        vCodeButtonBind = (BorderTextView) view.findViewById(ResourceUtil.getId(mContext, "btn_send_vcode"));
        ColorPressChangeButton checkButton = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
        // A countdown still running from an earlier bind dialog is shown on the new button, which
        // stays disabled until the counter reaches zero.
        if (sendSMSTimeBind > 0 && isColdTimeBind) {
            vCodeButtonBind.setText(sendSMSTimeBind + "" + "");
            vCodeButtonBind.setEnabled(false);
        }
        vCodeButtonBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ///使用倒计时
                if (sendSMSTimeBind <= 0 || !isColdTimeBind) {
                    // A number must be typed before a code can be requested. The captcha dialog
                    // receives it with CheckExists set to "1" and SEND_SMS_TIME_BIND as the
                    // countdown to start.
                    Editable editable = mobile.getText();
                    if (editable == null || NormalUtil.isEmpty(editable.toString())) {
                        NormalUtil.showToast(mContext, "手机号不能为空");
                        return;
                    }
                    showMobileVCodeDialog(mContext, editable.toString(), "1",SEND_SMS_TIME_BIND);
                }
            }
        });
        // Submit handler. It is not set on checkButton directly; it is passed with both fields and
        // the button to NormalUtil.setInputListener below.
        View.OnClickListener listner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Editable editable = mobile.getText();
                Editable vCodeEditable = tvVCode.getText();
                if (editable == null || NormalUtil.isEmpty(editable.toString())) {
                    NormalUtil.showToast(mContext, "手机号不能为空");
                    return;
                }
                if (vCodeEditable == null || NormalUtil.isEmpty(vCodeEditable.toString())) {
                    NormalUtil.showToast(mContext, "验证码不能为空");
                    return;
                }
                String strUrl = Constant.getInstance().HomeUrl(_handle);
                if (StringUtil.isEmpty(strUrl)) return;
                strUrl = strUrl + "Post.aspx";
                // GameId is read as an int from the application metadata that getAppInfo returns.
                ApplicationInfo mInfo = NormalUtil.getAppInfo(mContext);

                Map<String, String> params = new HashMap<String, String>();
                params.put("Action", "EditPhoneNumber");
                params.put("GameId", mInfo.metaData.getInt("") + "");
                params.put("Token", token);
                params.put("PhoneNumber", editable.toString());
                params.put("Serial", NormalUtil.getUniquePsuedo());
                params.put("VerifyCode", vCodeEditable.toString());
                // Here PhoneNumber and PhoneNumber1 both carry the typed number, while the unbind
                // flow posts the same action with a different PhoneNumber1.
                params.put("PhoneNumber1", editable.toString());
                HttpClient.getInstance().post(strUrl, params, new HttpResultLister() {
                    @Override
                    public void Success(int statusCode, String content) {
                        // The HTTP status is not checked here, so any body is parsed. A body that
                        // is not JSON, or one without Code, ends up in the silent catch.
                        try {
                            JSONObject json = new JSONObject(content);
                            // On Code 0 the refresh goes through the handler, while the dialog is
                            // closed directly in this callback, even when no lister was given.
                            if (json.getInt("Code") == 0) {
                                if (userCenterLister != null) {
                                    ChangeInfoObj changeInfoObj = new ChangeInfoObj();
                                    changeInfoObj.setUserCenterLister(userCenterLister);
                                    changeInfoObj.setInfoValue(editable.toString());
                                    if (_handle != null) {
                                        Message msg = new Message();
                                        msg.what = REFRESH_USER_MOBILE;
                                        msg.obj = changeInfoObj;
                                        _handle.sendMessage(msg);
                                    }
                                }
                                if (alertDialog.isShowing()) {
                                    alertDialog.cancel();
                                }
                            }
                            // The server Message is toasted whether or not Code was 0, so a failed
                            // bind is reported only through this text.
                            if (json.has("Message")) {
                                String message = json.getString("Message");
                                if (_handle != null) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = message;
                                    _handle.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    // A network failure shows the fixed network-error toast and leaves the dialog
                    // open for another try.
                    @Override
                    public void Error(Exception e) {
                        _handle.sendMessage(_handle.obtainMessage(-1, "网络异常，请稍后再试"));
                    }
                });
            }
        };

        // The two inputs, the button area, the check button and the submit handler all go to
        // NormalUtil.setInputListener, which is the only place the submit handler is passed on.
        List<EditText> editTexts = new ArrayList<EditText>();
        editTexts.add(mobile);
        editTexts.add(tvVCode);
        NormalUtil.setInputListener(mContext, buttonLayout, editTexts, checkButton, listner);
        tvTitle.setText("");
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        // Once the dialog is visible, asks for the soft keyboard on the number field.
        // SHOW_IMPLICIT is only a request, and the input method may ignore it.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mobile.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mobile, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Unlike most dialogs here, only FLAG_ALT_FOCUSABLE_IM is cleared and no soft-input mode
        // is set. The decor view gets 10 pixels of padding on every side.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.getDecorView().setPadding(10, 10, 10, 10);
    }

    /**
     * Opens the dialog for renaming the login account, using the generic one-field layout with the
     * second and third rows hidden. The new name must be non-empty, differ from account and have
     * at least 6 characters. On Code 0 it notifies RefreshUserAccount and may delete the stored
     * auto-login record. It also turns remember-login off, saves the new user name and closes the
     * dialog.
     */
    public void showChangeAccountDialog(final Context mContext, final String account, final UserCenterLister userCenterLister, final String phoneNum) {
        if (mContext == null) return;
        handleContext = mContext;
        final String token = ShareManager.getToken(mContext);
        if (NormalUtil.isEmpty(token)) {
            NormalUtil.showToast(mContext, "您还没有登录，请登录");
            return;
        }
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_dialog_content"), null);
        final LinearLayout buttonLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "button_area"));

        // Same back-key handling as the bind dialog: the dialog is dismissed on key down and the
        // event is not consumed.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "")).create();
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return false;
                }
                return false;
            }
        });
        TextView tvTitle = (TextView) view.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
        RelativeLayout rlSecond = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "second_area"));
        RelativeLayout rlThird = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "third_area"));
        final EditText firstEditView = (EditText) view.findViewById(ResourceUtil.getId(mContext, "first_editview"));
        TextView noticeTip = (TextView) view.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
        ColorPressChangeButton checkButton = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
        tvTitle.setText("");
        // The field starts with the current account. The selection is moved in a posted runnable,
        // so it runs after the view has taken the new text and the focus.
        firstEditView.setText(account);
        firstEditView.requestFocus();
        firstEditView.post(new Runnable() {
            public void run() {
                // An empty account puts the cursor at 0; otherwise it goes after the last
                // character.
                firstEditView.setSelection((NormalUtil.isEmpty(account) ? 0 : account.length()));
            }
        });
        noticeTip.setVisibility(View.GONE);
        firstEditView.setHint("");
        firstEditView.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        rlSecond.setVisibility(View.GONE);
        rlThird.setVisibility(View.GONE);
        View.OnClickListener listner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getEditableText is checked for null, and a null editable leads to the toast in
                // the final else branch.
                Editable editable = firstEditView.getEditableText();
                if (editable != null) {
                    if (NormalUtil.isEmpty(editable.toString())) {
                        NormalUtil.showToast(mContext, "");
                        return;
                    }
                    final String newValue = editable.toString();
                    // Checks run in order: unchanged name first, then length. Example with account
                    // "player1": typing "player1" reports that nothing changed, "abc12" (5
                    // characters) is rejected as shorter than 6, and "player22" is sent.
                    if (account.equals(newValue)) {
                        NormalUtil.showToast(mContext, "账号没有改变");
                        return;
                    }
                    if (newValue.length() < 6) {
                        NormalUtil.showToast(mContext, "账号不得少于6位");
                        return;
                    }
                    // When the application info cannot be read, the click does nothing at all.
                    ApplicationInfo mInfo = NormalUtil.getAppInfo(mContext);
                    if (mInfo != null) {
                        String strUrl = Constant.getInstance().HomeUrl(_handle);
                        if (StringUtil.isEmpty(strUrl)) return;
                        strUrl = strUrl + "Post.aspx";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Action", "EditAccount");
                        params.put("Token", token);
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("GameId", mInfo.metaData.getInt("") + "");
                        params.put("Account", newValue);
                        HttpClient.getInstance().post(strUrl, params, new HttpResultLister() {
                            @Override
                            public void Success(int statusCode, String content) {
                                // The HTTP status is ignored, and only JSONException is caught; it
                                // is printed, and no toast is shown.
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(content);
                                    // The success branch also needs a lister. With a null lister
                                    // the whole block is skipped, including the record cleanup,
                                    // the stored name update and the dialog close.
                                    if (json.getInt("Code") == 0 && userCenterLister != null) {
                                        ChangeInfoObj changeInfoObj = new ChangeInfoObj();
                                        changeInfoObj.setUserCenterLister(userCenterLister);
                                        changeInfoObj.setInfoValue(newValue);
                                        if (_handle != null) {
                                            Message msg = new Message();
                                            msg.what = REFRESH_USERNAME;
                                            msg.obj = changeInfoObj;
                                            _handle.sendMessage(msg);
                                        }
                                        //修改成功后，修改账号成功，清理保密用户信息
                                        AutoDataStore.getInstance();
                                        // The stored record is split on AUTO_LOGIN_TAG and its
                                        // first part is compared. Example: if the first part is
                                        // "player1", newValue is "player22" and phoneNum is "p1",
                                        // nothing matches and the record is deleted. If the first
                                        // part were "p1", the record would be kept.
                                        if (AutoDataStore.dataExists()) {
                                            String autodata = AutoDataStore.getInstance().readData(key);
                                            String[] autodatas = autodata.split(AUTO_LOGIN_TAG);
                                            if (!newValue.equals(autodatas[0])&& !phoneNum.equals(autodatas[0])) {
                                                AutoDataStore.getInstance().deleteData();
                                            }
                                        }
                                        // Remember-login is turned off and the saved user name
                                        // replaced whether or not the auto-login record was
                                        // deleted.
                                        ShareManager.setNeedRemeber(mContext, false);
                                        ShareManager.setUserName(mContext, newValue);
                                        if (alertDialog.isShowing()) {
                                            alertDialog.cancel();
                                        }
                                    }
                                    // The server Message is toasted for success and failure alike.
                                    if (json.has("Message")) {
                                        String message = json.getString("Message");
                                        if (_handle != null) {
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = message;
                                            _handle.sendMessage(msg);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A network failure shows the fixed network-error toast; the dialog
                            // stays open.
                            @Override
                            public void Error(Exception e) {
                                _handle.sendMessage(_handle.obtainMessage(-1, "网络异常，请稍后再试"));
                            }
                        });
                    }
                } else {
                    NormalUtil.showToast(mContext, "");
                }
            }
        };

        // The single name field goes to setInputListener together with the button area, the check
        // button and the submit handler.
        List<EditText> editTexts = new ArrayList<EditText>();
        editTexts.add(firstEditView);
        NormalUtil.setInputListener(mContext, buttonLayout, editTexts, checkButton, listner);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        // Asks for the soft keyboard on the name field once the dialog is visible.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) firstEditView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstEditView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Outside taps may cancel this dialog. The window content and keyboard flags are then set
        // up as in the captcha dialog.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Opens the dialog for changing the nickname, using the one-field layout with input limited to
     * 10 characters. A request is sent only when the text is non-empty and differs from nickName,
     * and the reply is read only for HTTP 200. On Code 0 with a lister, the dialog travels in a
     * ChangeInfoObj so REFRESH_NICKNAME can close it and call RefreshNickName.
     */
    public void showChangeNickNameDialog(final Context mContext, final String nickName, final UserCenterLister usercenterLister) {
        if (mContext == null) return;
        this.handleContext = mContext;
        final String token = ShareManager.getToken(mContext);
        if (NormalUtil.isEmpty(token)) {
            NormalUtil.showToast(mContext, "您还没有登录，请登录");
            return;
        }
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_dialog_content"), null);

        // Back press dismisses on key down without consuming the event, as in the other dialogs.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "")).create();
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return false;
                }
                return false;
            }
        });
        ///容器
        final LinearLayout buttonLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "button_area"));
        TextView tvTitle = (TextView) view.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
        RelativeLayout rlSecond = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "second_area"));
        RelativeLayout rlThird = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "third_area"));
        final EditText firstEditView = (EditText) view.findViewById(ResourceUtil.getId(mContext, "first_editview"));
        TextView noticeTip = (TextView) view.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
        ColorPressChangeButton checkButton = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
        tvTitle.setText("");
        // The length filter is set before setText, and TextView runs its filters on text set in
        // code. A stored nickname longer than 10 characters therefore appears cut to 10, and that
        // shorter text counts as changed if submitted.
        firstEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        firstEditView.setText(nickName);
        firstEditView.requestFocus();
        firstEditView.post(new Runnable() {
            public void run() {
                firstEditView.setSelection((NormalUtil.isEmpty(nickName) ? 0 : nickName.length()));
            }
        });
        noticeTip.setVisibility(View.GONE);
        firstEditView.setHint("");
        firstEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        firstEditView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        rlSecond.setVisibility(View.GONE);
        rlThird.setVisibility(View.GONE);

        View.OnClickListener listner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = firstEditView.getEditableText();
                if (editable != null) {
                    if (NormalUtil.isEmpty(editable.toString())) {
                        NormalUtil.showToast(mContext, "");
                        return;
                    }
                    final String newValue = editable.toString();
                    // Example: with nickName "Kai", submitting "Kai" reports an unchanged nickname
                    // and sends nothing, while "Kai2" is posted as NickName.
                    if (nickName.equals(newValue)) {
                        NormalUtil.showToast(mContext, "昵称没有改变");
                        return;
                    }
                    // When the application info is missing, the click ends without a request or a
                    // toast.
                    ApplicationInfo mInfo = NormalUtil.getAppInfo(mContext);
                    if (mInfo != null) {
                        String strUrl = Constant.getInstance().HomeUrl(_handle);
                        if (StringUtil.isEmpty(strUrl)) return;
                        strUrl = strUrl + "Post.aspx";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Action", "EditNickName");
                        params.put("Token", token);
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("GameId", mInfo.metaData.getInt("") + "");
                        params.put("NickName", newValue);
                        HttpClient.getInstance().post(strUrl, params, new HttpResultLister() {
                            @Override
                            public void Success(int statusCode, String content) {
                                // Replies that are not HTTP 200 are dropped without any toast, and
                                // the dialog stays open.
                                if (statusCode == HttpURLConnection.HTTP_OK) {
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(content);
                                        if (json.getInt("Code") == 0) {
                                            if (usercenterLister != null) {
                                                ChangeInfoObj changeInfoObj = new ChangeInfoObj();
                                                changeInfoObj.setUserCenterLister(usercenterLister);
                                                changeInfoObj.setInfoValue(newValue);
                                                // The dialog travels with the message because in
                                                // this flow the handler closes it, not this
                                                // callback.
                                                changeInfoObj.alertDialog = alertDialog;
                                                if (_handle != null) {
                                                    Message msg = new Message();
                                                    msg.what = REFRESH_NICKNAME;
                                                    msg.obj = changeInfoObj;
                                                    _handle.sendMessage(msg);
                                                }
                                            }
                                        }
                                        // The Message is toasted even when Code is not 0 or no
                                        // lister was given.
                                        if (json.has("Message")) {
                                            String message = json.getString("Message");
                                            if (_handle != null) {
                                                Message msg = new Message();
                                                msg.what = 0;
                                                msg.obj = message;
                                                _handle.sendMessage(msg);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void Error(Exception e) {
                                _handle.sendMessage(_handle.obtainMessage(-1, "网络异常，请稍后再试"));
                            }
                        });
                    }
                } else {
                    NormalUtil.showToast(mContext, "");
                }
            }
        };

        List<EditText> editTexts = new ArrayList<EditText>();
        editTexts.add(firstEditView);
        NormalUtil.setInputListener(mContext, buttonLayout, editTexts, checkButton, listner);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) firstEditView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstEditView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Opens the change-password dialog with three fields: old password, new password and
     * confirmation. It checks that all three are filled, that the new password differs from the
     * old one and that it matches the confirmation, then posts EditPassWord. On HTTP 200 and Code
     * 0 the dialog closes, the saved password is cleared and remember-login is switched off.
     */
    public void showChangePasswordDialog(final Activity mContext) {
        if (mContext == null) return;
        this.handleContext = mContext;
        final String token = ShareManager.getToken(mContext);
        if (NormalUtil.isEmpty(token)) {
            NormalUtil.showToast(mContext, "您还没有登录，请登录");
            return;
        }
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_dialog_content"), null);
        final LinearLayout buttonLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "button_area"));

        // Same back-key handling as the other dialogs: dismissed on key down, event not consumed.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "")).create();
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return false;
                }
                return false;
            }
        });
        ///容器
        TextView tvTitle = (TextView) view.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
        // The second and third rows are kept as fields because this is the only one-field-layout
        // dialog that shows both.
        final RelativeLayout rlSecond = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "second_area"));
        final RelativeLayout rlThird = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "third_area"));
        final EditText firstEditView = (EditText) view.findViewById(ResourceUtil.getId(mContext, "first_editview"));
        final EditText secondEditView = (EditText) view.findViewById(ResourceUtil.getId(mContext, "second_editview"));
        final EditText thirdEditView = (EditText) view.findViewById(ResourceUtil.getId(mContext, "third_editview"));
        TextView noticeTip = (TextView) view.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
        ColorPressChangeButton checkButton = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
        tvTitle.setText("");
        noticeTip.setVisibility(View.GONE);
        firstEditView.setHint("");
        // Unlike the single-field dialogs, the second and third rows are made visible here for the
        // new password and its confirmation.
        rlSecond.setVisibility(View.VISIBLE);
        secondEditView.setHint("");
        rlThird.setVisibility(View.VISIBLE);
        thirdEditView.setHint("");


        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        View.OnClickListener listner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty field stops the click with a toast before the next field is checked,
                // so only the first gap is reported.
                Editable firstEdit = firstEditView.getText();
                if (firstEdit == null || NormalUtil.isEmpty(firstEdit.toString())) {
                    NormalUtil.showToast(mContext, "");
                    return;
                }
                Editable newEdit = secondEditView.getText();
                if (newEdit == null || NormalUtil.isEmpty(newEdit.toString())) {
                    NormalUtil.showToast(mContext, "");
                    return;
                }
                Editable thirdEdit = thirdEditView.getText();
                if (thirdEdit == null || NormalUtil.isEmpty(thirdEdit.toString())) {
                    NormalUtil.showToast(mContext, "");
                    return;
                }

                final String oldPwd = firstEdit.toString();
                final String newPwd = newEdit.toString();
                final String confirmPwd = thirdEdit.toString();

                ///老密码和新密码不同
                if (oldPwd.equals(newPwd)) {
                    NormalUtil.showToast(mContext, "新密码不能和旧密码相同");
                    return;
                }
                // Example: old "a1b2", new "c3d4" and confirm "c3d5" is rejected as a mismatch;
                // with confirm "c3d4" both passwords are sent.
                if (!newPwd.equals(confirmPwd)) {
                    NormalUtil.showToast(mContext, "新密码和确认密码不同");
                    return;
                }
                // When the application info is missing, the click ends without a request.
                ApplicationInfo mInfo = NormalUtil.getAppInfo(mContext);
                if (mInfo != null) {
                    String strUrl = Constant.getInstance().HomeUrl(_handle);
                    if (StringUtil.isEmpty(strUrl)) return;
                    strUrl = strUrl + "Post.aspx";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Action", "EditPassWord");
                    params.put("Token", token);
                    params.put("OldPassWord", oldPwd);
                    params.put("PassWord", newPwd);
                    params.put("Serial", NormalUtil.getUniquePsuedo());
                    params.put("GameId", mInfo.metaData.getInt("") + "");
                    HttpClient.getInstance().post(strUrl, params, new HttpResultLister() {
                        @Override
                        public void Success(int statusCode, String content) {
                            try {
                                // All reply handling sits in one try block, so a parse error or
                                // any other exception is swallowed and no toast appears.
                                if (statusCode == HttpURLConnection.HTTP_OK) {
                                    JSONObject json = new JSONObject(content);
                                    if (json.getInt("Code") == 0) {
                                        if (alertDialog.isShowing()) {
                                            alertDialog.cancel();
                                        }
                                        //修改成功后，清理密码和记住密码
                                        ShareManager.setUserPassword(mContext, "");
                                        ShareManager.setNeedRemeber(mContext, false);
                                        if (json.has("Message")) {
                                            String message = json.getString("Message");
                                            if (_handle != null) {
                                                Message msg = new Message();
                                                msg.what = 0;
                                                msg.obj = message;
                                                _handle.sendMessage(msg);
                                            }
                                        }
                                    } else {
                                        if (_handle != null) {
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = "";
                                            _handle.sendMessage(msg);
                                        }
                                    }
                                } else {
                                    // A status other than HTTP 200 posts the same fixed toast as a
                                    // non-zero Code.
                                    if (_handle != null) {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = "";
                                        _handle.sendMessage(msg);
                                    }

                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void Error(Exception e) {
                            _handle.sendMessage(_handle.obtainMessage(-1, "网络异常，请稍后再试"));
                        }
                    });
                }
            }
        };

        List<EditText> editTexts = new ArrayList<EditText>();
        editTexts.add(firstEditView);
        editTexts.add(secondEditView);
        editTexts.add(thirdEditView);

        NormalUtil.setInputListener(mContext, buttonLayout, editTexts, checkButton, listner);

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) firstEditView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstEditView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Shows a loading dialog with an optional tip and a running animation on its image. Only the
     * real-name flow calls it, and its callbacks close it again through dismissLoadingView.
     */
    protected void showLoadingView(Context context, String tips) {
        // A loading dialog still on screen is cancelled first, because the field holds only one
        // and an older one could no longer be closed through it.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.cancel();
        }
        mLoadingView = new Dialog(context, ResourceUtil.getStyle(context, ""));
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceUtil.getLayout(context, "aiwu_sdk_loading_dialog"), null);
        LinearLayout dialogView = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "dialog_view"));
        loadingImage = (ImageView) view.findViewById(ResourceUtil.getId(context, "img"));
        TextView loadingTips = (TextView) view.findViewById(ResourceUtil.getId(context, "loading_info"));
        // The tip row is shown only when text is given; otherwise it is hidden.
        if (!NormalUtil.isEmpty(tips)) {
            loadingTips.setVisibility(View.VISIBLE);
            loadingTips.setText(tips);
        } else {
            loadingTips.setVisibility(View.GONE);
        }
        // Storing the new image in loadingImage before starting the animation lets
        // DISSMISS_LOADING stop this animation and not one on an earlier dialog.
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, ResourceUtil.getAnim(context, "aiwu_sdk_loading_anim"));
        loadingImage.startAnimation(loadingAnimation);
        // Tints the image with the color resource looked up by name through ResourceUtil.
        loadingImage.setColorFilter(context.getResources().getColor(ResourceUtil.getColor(context, "aiwu_sdk_blue_normal")));
        mLoadingView.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingView.show();
    }


    /**
     * 实名制弹窗
     */
    public void showRealNameDialog(final Context mContext, final UserCenterLister
            userCenterLister, final boolean canceledOnTouchOutside, final boolean canBack) {
        // Opens real-name verification with a name field and an ID-card field.
        // canceledOnTouchOutside controls outside taps, and canBack decides whether back and the
        // cancel button may close the dialog; both report cancelRealNameAuthentication. A login
        // token or, failing that, a temporary token must exist. A valid submit shows the loading
        // dialog and posts FullNameVerify.
        if (mContext == null) return;
        this.handleContext = mContext;
        String tokenKey = "";
        // The temporary token is read only when the login token is empty.
        String token = ShareManager.getToken(mContext);
        String tempToken = "";
        if (NormalUtil.isEmpty(token)) {
            tempToken = ShareManager.getTokenTemp(mContext);
            if (NormalUtil.isEmpty(tempToken)) {
                NormalUtil.showToast(mContext, "您还没有登录，请登录");
                return;
            }
        }
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_dialog_content"), null);
        final LinearLayout buttonLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "button_area"));

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "")).create();
        // Outside-tap cancelling is set here and set again after show().
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With canBack, back press first reports the cancellation to the lister, then
                // dismisses. Without canBack, every back event, down or up, returns true and is
                // consumed, so back never closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && canBack
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    userCenterLister.cancelRealNameAuthentication();
                    dialog.dismiss();
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_BACK && !canBack) {
                    return true;
                }
                return false;
            }
        });
        ///容器
        TextView tvTitle = (TextView) view.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
        final RelativeLayout rlSecond = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "second_area"));
        final RelativeLayout rlThird = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "third_area"));
        final EditText firstEditView = (EditText) view.findViewById(ResourceUtil.getId(mContext, "first_editview"));
        final EditText secondEditView = (EditText) view.findViewById(ResourceUtil.getId(mContext, "second_editview"));
        TextView noticeTip = (TextView) view.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
        ColorPressChangeButton checkButton = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
        // The cancel button follows canBack, so a dialog that back cannot close shows no cancel
        // button either.
        if (!canBack) {
            rl_cancel.setVisibility(View.GONE);
        } else {
            rl_cancel.setVisibility(View.VISIBLE);
        }
        tvTitle.setText("");
        noticeTip.setVisibility(View.VISIBLE);
        noticeTip.setText("根据国家规定，游戏用户需要实名认证");
        firstEditView.setHint("");
        firstEditView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        rlSecond.setVisibility(View.VISIBLE);
        secondEditView.setHint("");
        secondEditView.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        rlThird.setVisibility(View.GONE);
        // Example: a login token "abc" leaves tempToken empty, so the else below copies the token
        // over and the request carries Token=abc. With no login token and a temporary token "t9",
        // the key becomes TokenTemp and the value t9.
        if (!NormalUtil.isEmpty(token)) {
            tokenKey = "Token";
        }
        // a temporary token is sent under its own key, otherwise the login token is used
        if (!NormalUtil.isEmpty(tempToken)) {
            tokenKey = "TokenTemp";
        } else {
            tempToken = token;
        }
        final String finalTokenKey = tokenKey;
        final String finalToken = tempToken;
        View.OnClickListener listner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that NormalUtil.isFastClick flags are ignored, so a quick second tap does
                // not post a second request.
                if (NormalUtil.isFastClick()) {
                    return;
                }
                Editable firstEdit = firstEditView.getEditableText();
                final Editable secondEdit = secondEditView.getEditableText();
                // The name is checked first; an empty name, or a null editable, falls through to
                // the toast in the final else.
                if (firstEdit != null && !NormalUtil.isEmpty(firstEdit.toString())) {
                    if (secondEdit == null || NormalUtil.isEmpty(secondEdit.toString())) {
                        NormalUtil.showToast(mContext, "");
                        return;
                    }
                    // The ID text is lower-cased only for validate_effective, and the request goes
                    // ahead only when it returns "1". IdCard carries the text exactly as typed.
                    String strFlag = NormalUtil.validate_effective(secondEdit.toString().toLowerCase());
                    if (!strFlag.equals("1")) {
                        NormalUtil.showToast(mContext, "");
                        return;
                    }
                    ApplicationInfo mInfo = NormalUtil.getAppInfo(mContext);
                    if (mInfo != null) {
                        String strUrl = Constant.getInstance().HomeUrl(_handle);
                        // The base URL is checked before the loading dialog appears, so an empty
                        // URL returns without leaving a loading dialog on screen.
                        if (StringUtil.isEmpty(strUrl)) return;
                        showLoadingView(mContext, "");
                        strUrl = strUrl + "Post.aspx";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Action", "FullNameVerify");
                        params.put(finalTokenKey, finalToken);
                        params.put("IdCard", secondEdit.toString());
                        params.put("FullName", firstEdit.toString());
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("GameId", mInfo.metaData.getInt("") + "");
                        HttpClient.getInstance().post(strUrl, params, new HttpResultLister() {
                            @Override
                            public void Success(int statusCode, String content) {
                                // Both callbacks dismiss the loading dialog first, whatever the
                                // reply contains.
                                dismissLoadingView();
                                try {
                                    JSONObject json = new JSONObject(content);
                                    if (json.getInt("Code") == 0) {
                                        if (userCenterLister != null) {
                                            if (alertDialog.isShowing()) {
                                                alertDialog.cancel();
                                            }
                                            if (_handle != null) {
                                                // The verified flag and the age from
                                                // DateUtil.calculateAge on the ID text are stored
                                                // only when a lister was given and _handle exists,
                                                // together with the REFRESH_REALNAME message.
                                                ShareManager.setNoticeIsRealName(mContext, true);
                                                ShareManager.setUserYear(mContext, DateUtil.calculateAge(secondEdit.toString()));
                                                Message msg = new Message();
                                                msg.what = REFRESH_REALNAME;
                                                msg.obj = userCenterLister;
                                                _handle.sendMessage(msg);
                                            }
                                        }
                                    }
                                    // The Message is toasted whether or not verification
                                    // succeeded, so a rejected ID is reported only through this
                                    // text.
                                    if (json.has("Message")) {
                                        String message = json.getString("Message");
                                        if (_handle != null) {
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = message;
                                            _handle.sendMessage(msg);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void Error(Exception e) {
                                // A network failure also closes the loading dialog before the
                                // error toast, and the form stays open for another try.
                                dismissLoadingView();
                                _handle.sendMessage(_handle.obtainMessage(-1, "网络异常，请稍后再试"));
                            }
                        });
                    }
                } else {
                    NormalUtil.showToast(mContext, "");
                }
            }
        };

        List<EditText> editTexts = new ArrayList<EditText>();
        editTexts.add(firstEditView);
        editTexts.add(secondEditView);
        NormalUtil.setInputListener(mContext, buttonLayout, editTexts, checkButton, listner);

        // The cancel button reports the cancellation to the lister before closing the dialog, the
        // same as back press with canBack.
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userCenterLister.cancelRealNameAuthentication();
                alertDialog.cancel();
            }
        });
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) firstEditView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(firstEditView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Outside-tap cancelling is applied again after show(), then the window content and
        // keyboard flags are set up.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Opens the dialog for removing the bound number phoneMobile; without a bound number it opens
     * the bind dialog instead. It refuses with a toast when the account name equals that number.
     * The send-code button runs the captcha dialog for the bound number with the unbind countdown,
     * and submitting posts EditPhoneNumber with the bound number and the SMS code.
     */
    public void showUnBindingMobileDialog(final Context mContext, final String phoneMobile, final UserCenterLister userCenterLister) {
        if (mContext == null) return;
        if(NormalUtil.isEmpty(phoneMobile)){
            showBindMobileDialog(mContext,userCenterLister);
            return;
        }
        this.handleContext = mContext;
        final String token = ShareManager.getToken(mContext);
        if (NormalUtil.isEmpty(token)) {
            NormalUtil.showToast(mContext, "您还没有登录，请登录");
            return;
        }
        // The account comes from the cached entity of FloatMenuPresenter; when none is cached, the
        // check is skipped.
        UserInfoEntity userInfoEntity = FloatMenuPresenter.getInstance().getUserInfoEntity();
        if (userInfoEntity != null && userInfoEntity.getAccount().equals(phoneMobile)) {
            NormalUtil.showToast(mContext, "当前手机号和账号一致，请先更改账号");
            return;
        }
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_change_mobile"), null);

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "")).create();
        // The dialog is shown before its views are prepared, and its content view is replaced only
        // at the end of this method.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return false;
                }
                return false;
            }
        });

        final EditText tvVCode = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_vcode"));
        // Stored in the field so the unbind countdown can update this button. It replaces any
        // button from an earlier unbind dialog.
        vCodeButton = (TextView) view.findViewById(ResourceUtil.getId(mContext, "btn_send_vcode"));
        ColorPressChangeButton checkButton = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
        TextView noticeTV = (TextView) view.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
        final LinearLayout buttonLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(mContext, "button_area"));
        // A cooldown still running from an earlier unbind dialog is shown on the new button, which
        // stays disabled until it ends.
        if (sendSMSTime > 0 && isColdTime) {
            vCodeButton.setText(sendSMSTime + "" + "");
            vCodeButton.setEnabled(false);
        }
        vCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ///使用倒计时
                if (sendSMSTime <= 0 || !isColdTime) {
                    // Passes the bound number with CheckExists "0" and SEND_SMS_TIME, so this
                    // cooldown runs apart from the bind one.
                    showMobileVCodeDialog(mContext, phoneMobile, "0",SEND_SMS_TIME);
                }
            }
        });
        // The notice row shows the number that is currently bound.
        noticeTV.setText("当前绑定手机号为:" + phoneMobile);
        if (sendSMSTime > 0 && isColdTime) {
            vCodeButton.setText(sendSMSTime + "" + "");
            vCodeButton.setEnabled(false);
        }
        View.OnClickListener listner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable vCodeEditable = tvVCode.getText();
                if (vCodeEditable == null || NormalUtil.isEmpty(vCodeEditable.toString())) {
                    NormalUtil.showToast(mContext, "验证码不能为空");
                    return;
                }
                // An empty base URL ends the click silently and leaves the dialog open.
                String strUrl = Constant.getInstance().HomeUrl(_handle);
                if (StringUtil.isEmpty(strUrl)) return;
                strUrl = strUrl + "Post.aspx";
                ApplicationInfo mInfo = NormalUtil.getAppInfo(mContext);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Action", "EditPhoneNumber");
                // GameId is read as an int from the application metadata; the token and the bound
                // number identify the binding to remove.
                params.put("GameId", mInfo.metaData.getInt("") + "");
                params.put("Token", token);
                params.put("PhoneNumber", phoneMobile);
                params.put("Serial", NormalUtil.getUniquePsuedo());
                params.put("VerifyCode", vCodeEditable.toString());
                // PhoneNumber1 does not repeat the number here, which is the difference from the
                // bind request.
                params.put("PhoneNumber1", "");
                HttpClient.getInstance().post(strUrl, params, new HttpResultLister() {
                    @Override
                    public void Success(int statusCode, String content) {
                        // No HTTP status check: any body is parsed, and parse errors are swallowed
                        // by the catch below.
                        try {
                            JSONObject json = new JSONObject(content);
                            if (json.getInt("Code") == 0) {
                                if (userCenterLister != null) {
                                    ChangeInfoObj changeInfoObj = new ChangeInfoObj();
                                    changeInfoObj.setUserCenterLister(userCenterLister);
                                    //// 当前绑定手机号和数据库里面的手机号不一致就清空，一致就不需要清空
                                    AutoDataStore.getInstance();
                                    // Example: the stored record is kept when its first part
                                    // equals phoneMobile or the saved user name; any other first
                                    // part deletes it.
                                    if (AutoDataStore.dataExists()) {
                                        String autodata = AutoDataStore.getInstance().readData(key);
                                        String[] autodatas = autodata.split(AUTO_LOGIN_TAG);
                                        if (!phoneMobile.equals(autodatas[0]) && !ShareManager.getUserName(mContext).equals(autodatas[0]))
                                            AutoDataStore.getInstance().deleteData();
                                    }
                                    if (_handle != null) {
                                        Message msg = new Message();
                                        msg.what = REFRESH_USER_MOBILE;
                                        msg.obj = changeInfoObj;
                                        _handle.sendMessage(msg);
                                    }

                                }
                                // The dialog closes on Code 0 even when no lister was given.
                                if (alertDialog.isShowing()) {
                                    alertDialog.cancel();
                                }
                            }
                            if (json.has("Message")) {
                                String message = json.getString("Message");
                                if (_handle != null) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = message;
                                    _handle.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void Error(Exception e) {
                        _handle.sendMessage(_handle.obtainMessage(-1, "网络异常，请稍后再试"));
                    }
                });
            }
        };

        List<EditText> editTexts = new ArrayList<EditText>();
        editTexts.add(tvVCode);
        NormalUtil.setInputListener(mContext, buttonLayout, editTexts, checkButton, listner);

        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        // As in the bind dialog, only FLAG_ALT_FOCUSABLE_IM is cleared, and the decor view gets 10
        // pixels of padding on every side.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.getDecorView().setPadding(10, 10, 10, 10);
    }


    /**
     * Carries a refresh result from an HTTP callback to handleMessage: the lister to notify, the
     * new value and, in the nickname flow only, the dialog to close. The dialog field has no
     * setter; the enclosing class assigns it directly.
     */
    private class ChangeInfoObj {
        private UserCenterLister userCenterLister;
        private String infoValue;
        private AlertDialog alertDialog;

        public String getInfoValue() {
            return infoValue;
        }

        public UserCenterLister getUserCenterLister() {
            return userCenterLister;
        }

        public void setInfoValue(String value) {
            this.infoValue = value;
        }

        public void setUserCenterLister(UserCenterLister lister) {
            this.userCenterLister = lister;
        }
    }

    /**
     * Carries a loaded captcha bitmap and its two views to the REFRESH_USER_VCODE_IMAGE case,
     * where the picture takes the placeholder's place.
     */
    public class VCodeInfo {
        ImageView imageView;
        BorderTextView textView;
        Bitmap bitmap;
    }
}
