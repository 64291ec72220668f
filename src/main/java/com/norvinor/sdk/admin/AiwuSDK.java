/*
 * Static facade that a game calls from its Activity lifecycle and UI to drive login, logout,
 * payment, role reporting, the floating ball and splash images; each call forwards to a presenter
 * or manager singleton. init must run first: it stores the application context that other code
 * reads through getApplicationContext (HttpClient.post uses it for the token and app metadata),
 * sets up resource lookup, requests the server address and initialises the login presenter. The
 * debug flag is process-wide static state that HttpClient reads. onDestroy clears the stored user
 * id and token and tears down the floating menu.
 */
package com.norvinor.sdk.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.httplister.PayResultCheckLister;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.presenter.AliPayPresenter;
import com.norvinor.sdk.presenter.FloatMenuPresenter;
import com.norvinor.sdk.presenter.LoginPresenter;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ServerAddressPresenter;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.presenter.VoucherPresenter;
import com.norvinor.sdk.speed.FloatBallManager;

public class AiwuSDK {
    /**
     * Lazily created by getInstance; the static entry points below do not use it.
     */
    private static AiwuSDK _instance = null;
    /**
     * Process-wide switch read by HttpClient.post to add an isDebug parameter and to log each
     * request and response.
     */
    private static boolean DEBUG = false;
    /**
     * Assigned only in init, so it stays null until init has run.
     */
    private static Context APPLICATION_CONTEXT;

    private AiwuSDK(){
    }

    /**
     * 设置是否为debug模式
     */
    public static void setDebugModel(Boolean isDEBUG)
    {
        // Unboxes the Boolean, so passing null throws NullPointerException.
        DEBUG=isDEBUG;
    }

    /**
     * 获取是否为debug模式
     */
    public static boolean getDebugModel()
    {
        return DEBUG;
    }

    /**
     * 获取上下文
     */
    public static Context getApplicationContext(){
        return APPLICATION_CONTEXT;
    }

    public AiwuSDK getInstance()
    {
        // Creates the object on the first call and returns that same object afterwards.
        if (_instance == null)
        {
            _instance = new AiwuSDK();
        }
        return _instance;
    }

    public static  void init(Activity activity)
    {
        // Delegates with an empty resource package name.
        init(activity,"");
    }

    /**
     * 初始化游戏时调用
     * @param activity 传入APPActivity
     */
    public static  void init(Activity activity,String resPackage){
        // Keeps the application context rather than the Activity; this must happen before the
        // calls below and before any HttpClient.post, which read it.
        AiwuSDK.APPLICATION_CONTEXT=activity.getApplicationContext();
        ResourceUtil.init(activity, resPackage);
        ServerAddressPresenter.getInstance().requestServerAddress();
        // Passes true here, while onPause passes false for the same activity; LoginPresenter
        // decides what the flag changes.
        LoginPresenter.getInstance().init(activity,true);
    }

    public static void onRestart(Activity activity) {}

    public static void onStop(Activity activity) {}

    public static void onResume(Activity activity) {
        // Clears the Alipay presenter's in-progress payment state each time the activity resumes.
        AliPayPresenter.getInstance().resetPaying();
    }

    public static void onPause(Activity activity) {
        LoginPresenter.getInstance().init(activity,false);
    }

    public static void onDestroy(Activity activity) {
        // Only clears when a token is stored; the emptied token is then sent as an empty value by
        // HttpClient.post and left out of its signed string, which skips empty values.
        if(!NormalUtil.isEmpty(ShareManager.getToken(activity))){
            ShareManager.setUserId(activity,"");
            ShareManager.setToken(activity,"");
        }
        // Detaches the floating menu first, then lets the presenter release the rest.
        FloatBallDestory() ;
        FloatMenuPresenter.getInstance().onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // Forwards every result unfiltered; LoginPresenter decides which request codes belong to
        // it.
        LoginPresenter.getInstance().getLoginInfoBack(requestCode,resultCode,data);
    }

    /** 获取闪屏图片
     * @param  activity, 传入一个activity
     * @return 传入需显示的Drawable
     */
    public static Drawable GetSplashImage(Activity activity){
        return GetSplashImage(activity,false);
    }

    /** 获取闪屏图片
     * @param  activity, 传入一个activity
     * @param faceUp 为true时使用资源splash_down，否则使用splash_up
     * @return 传入需显示的Drawable
     */
    public static Drawable GetSplashImage(Activity activity, boolean faceUp){
        if(activity==null) return null;
        // faceUp true picks "splash_down" and false picks "splash_up", so the one-argument
        // overload always shows splash_up.
        String drawableName= faceUp?"splash_down":"splash_up";
        return activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity,drawableName));
    }

    /** 订单支付，未传入角色资料时回调失败
     */
    public static void OrderPay(final Activity activity, double money, String orderSubject, String orderBody, String orderNo, String serverUrl, String orderExt,
                                RoleUserInfo info, PayListener payListener){
        // A repeated tap inside isFastClick's window returns silently, so payListener gets no
        // callback at all.
        if (NormalUtil.isFastClick()) {
            return;
        }
        // Missing role info fails at once through PayFailure; with a null listener the call just
        // returns.
        if(info==null){
            if(payListener!=null) payListener.PayFailure("请上传用户角色资料");
            return;
        }
        VoucherPresenter.getInstance(activity).checkVoucherRecord(activity,money,orderSubject,orderBody,orderNo,serverUrl,orderExt,info,payListener);

    }

    /** 注销悬浮按钮
     *
     */
    public static void FloatBallDestory() {
        FloatMenuPresenter.getInstance().onDetachedFromWindow();
    }

    /** 显示悬浮按钮
     * @param  activity, 传入当前游戏activity
     */
    public static void FloatBall(Activity activity) {
        if(activity!=null){
            // Detaches any current menu before attaching the ball to this activity and showing it;
            // a null activity does nothing.
            FloatMenuPresenter.getInstance().onDetachedFromWindow();
            FloatBallManager.getInstance().attach(activity);
            FloatBallManager.getInstance().show();
        }
    }


    /**
     * 注册登出监听
     */
    public static void SetLogoutListener(LogoutListener listener){
        // A null listener is ignored, so any earlier listener stays registered.
        if(listener!=null) LoginPresenter.getInstance().SetLogoutListener(listener);
    }

    /** 注销用户数据
     * @param  activity, 需传入当前激活状态的 Activity
     */
    public static void Logout(Activity activity) {
        // Uses the default message "退出游戏" with empty button texts.
        LoginPresenter.getInstance().Logout(activity,"退出游戏","","");
    }

    /** 注销用户数据
     * @param  activity, 需传入当前激活状态的 Activity
     * @param  message, 自定义弹窗内容
     * @param  buttontext1 更改按钮自定义文字1
     * @param  buttontext2 更改按钮自定义文字2
     */
    public static void Logout(Activity activity,String message,String buttontext1,String buttontext2) {
        // Null or empty message falls back to the default; button texts pass through unchanged.
        if(NormalUtil.isEmpty(message)) message="退出游戏";
        LoginPresenter.getInstance().Logout(activity,message,buttontext1,buttontext2);
    }


    /** 游戏支付结果核对
     * @param  orderno, 订单号
     */
    public static void CheckPayResult(String orderno, String failinfo, PayResultCheckLister payResultCheckLister) {
        // Both the order number and failinfo are forwarded as given.
        AliPayPresenter.getInstance().aiwu_payResultCheck(orderno,failinfo,payResultCheckLister);
    }

    /**
     * SDK用户登录事件
     * @param  activity, 需传入当前激活状态的 Activity
     */
    public static void Login(Activity activity, LoginListener listener){
        if (NormalUtil.isFastClick()) {
            return;
        }
        // Throttled like OrderPay; the listener goes to both the floating menu and the login
        // presenter, so either can report the login.
        FloatMenuPresenter.getInstance().setLoginLister(listener);
        LoginPresenter.getInstance().showAutoLoginDialog(activity, listener);
    }
    /**
     * 角色相关资料上报时调用，请根据游戏角色实际值上传
     * @param  Activity, 需传入当前激活状态的 Activity
     * @param  zoneid, 当前游戏分区id
     * @param  zonename,当前游戏分区名称
     * @param  ctime, 角色创建时间
     * @param  level, 角色等级
     * @param  rolename,角色昵称
     * @param  roleid,角色id
     * @param  partyname, 帮会名称
     * @param  vipLevel,vip等级
     */
    public static void ReportRole(Activity Activity, String serverid, String servername, long ctime, int level, String rolename, String roleid, String zoneid, String zonename, String vipLevel, String partyname, String extendData){
        // Server and zone ids and names are passed as separate arguments, level becomes a string
        // (12 gives "12"), and a fixed 0 fills the fifth argument.
        LoginPresenter.getInstance().reportRoleInfo(Activity, roleid, rolename, ctime, 0, level + "", serverid, servername, zoneid, zonename, partyname, vipLevel);
    }
}
