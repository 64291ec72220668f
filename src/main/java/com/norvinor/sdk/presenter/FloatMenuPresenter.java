/*
 * Runs the user-center menu that the float ball opens, through one shared instance. showFloatMenu
 * either sends a logged-out player to the login dialog or builds the menu dialog and opens the
 * account entry. showEntry swaps the list adapter and calls request, which posts to Get.aspx and
 * parses the JSON reply into entities. Every result goes as a Message through the WeakHandler to
 * handleMessage. There, what is either an entry number or one of 0, 9, 10 and 110, and entry data
 * is drawn only while the dialog shows and that entry is still current.
 */
package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.RichText;
import com.norvinor.sdk.adapter.AiwuSdkArticleAdapter;
import com.norvinor.sdk.adapter.AiwuSdkChildManagerAdapter;
import com.norvinor.sdk.adapter.AiwuSdkGiftAdapter;
import com.norvinor.sdk.adapter.AiwuSdkMoneyRecordAdapter;
import com.norvinor.sdk.adapter.AiwuSdkNoticeAdapter;
import com.norvinor.sdk.adapter.AiwuSdkVoucherAdapter;
import com.norvinor.sdk.adapter.TableAdapter;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.ArticleEntity;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.GiftEntity;
import com.norvinor.sdk.model.MoneyLogEntity;
import com.norvinor.sdk.model.MonthlyCardEntity;
import com.norvinor.sdk.model.MonthlyCardListEntity;
import com.norvinor.sdk.model.NoticeEntity;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.model.ValueNameDomain;
import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.speed.FloatBallManager;
import com.norvinor.sdk.util.resource.ResourceUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心（悬浮球点开的菜单）
 */
public class FloatMenuPresenter implements WeakHandler.MessageCallback {
    //入口，同时也是该入口数据返回时的消息号
    private static final int ENTRY_ACCOUNT = 1;
    /**
     * Each entry value doubles as the Message.what of its reply, so it must differ from 0, -1,
     * CHANGE_CHILD, RELOAD_CARD and TOKEN_INVALID, which handleMessage matches before its default
     * case.
     */
    private static final int ENTRY_GIFT = 2;
    private static final int ENTRY_VOUCHER = 3;
    private static final int ENTRY_ARTICLE = 4;
    private static final int ENTRY_NOTICE = 5;
    private static final int ENTRY_MONEY = 6;
    private static final int ENTRY_CHILD = 7;
    private static final int ENTRY_CARD = 8;
    //切换小号成功
    private static final int CHANGE_CHILD = 9;
    //月卡支付成功后刷新
    private static final int RELOAD_CARD = 10;
    //登录失效
    private static final int TOKEN_INVALID = 110;

    /**
     * Created on the first getInstance call and then kept; onDestroy clears the fields but not
     * this reference, so later calls reuse the same object.
     */
    private static FloatMenuPresenter _instance;

    /**
     * Every network result and payment outcome is funneled through this handler into
     * handleMessage; onDestroy drops its queued messages, but the handler itself is kept and
     * reused.
     */
    private Handler _handle;
    /**
     * The activity the menu was last opened on, set by showFloatMenu and used for toasts, dialogs,
     * resource lookups and stored tokens; it is null before the first showFloatMenu and after
     * onDestroy.
     */
    private Activity mContext;
    //游戏传入的登录监听，退出登录后重新登录时使用
    private LoginListener loginLister;
    //当前用户资料
    private UserInfoEntity userInfoEntity;
    /**
     * Non-null only between showFloatMenu and closeMenu; isMenuShowing checks both this and
     * isShowing, and showEntry, renderAccount and handleMessage's default case all stop when it is
     * false.
     */
    private AlertDialog menuDialog;
    /**
     * These views belong to the layout inflated by the latest showFloatMenu and are replaced on
     * each open; closeMenu leaves them set, and every path that touches them first passes an
     * isMenuShowing check.
     */
    private TextView hintView;
    private View accountArea;
    private TextView phoneButton;
    private View realNameButton;
    private View noticeBadge;
    private ListView listView;
    /**
     * The entry the menu is waiting for or showing; 0 means none, which closeMenu sets, and
     * handleMessage compares each reply's what with it.
     */
    private int currentEntry = 0;

    private FloatMenuPresenter() {
        // The WeakHandler gets this object as its MessageCallback, so posted messages come back to
        // handleMessage.
        _handle = new WeakHandler<>(this);
    }

    public static FloatMenuPresenter getInstance() {
        if (_instance == null) {
            _instance = new FloatMenuPresenter();
        }
        return _instance;
    }

    /**
     * The game's listener is needed in three places: showFloatMenu with an empty token, logout to
     * reopen login, and a sub-account switch to hand the game its new token.
     */
    public void setLoginLister(LoginListener loginLister) {
        this.loginLister = loginLister;
    }

    public UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    /**
     * 第三方绑定成功：1 QQ，2 微信
     */
    public void changeBindIcon(int type) {
        // With no profile loaded yet, or after logout or onDestroy cleared it, there is nothing to
        // mark.
        if (userInfoEntity == null) {
            return;
        }
        // Any type other than 1 or 2 changes nothing but still re-renders.
        if (type == 1) {
            userInfoEntity.setQQStatus(true);
        } else if (type == 2) {
            userInfoEntity.setWeixinStatus(true);
        }
        // renderAccount draws only while the account entry is on screen; otherwise only the stored
        // profile changes.
        renderAccount();
    }

    /**
     * 关闭菜单并移除悬浮球
     */
    public void onDetachedFromWindow() {
        // Closing first also resets currentEntry, so replies still in flight are dropped by
        // handleMessage.
        closeMenu();
        FloatBallManager.getInstance().remove();
    }

    /**
     * Full teardown: besides closing the menu and removing the ball, it releases the ball manager,
     * drops queued messages and nulls the activity, listener, profile and every view field.
     */
    public void onDestroy() {
        onDetachedFromWindow();
        FloatBallManager.getInstance().release();
        // Removes only what is already queued; a reply that arrives later is still posted to
        // handleMessage.
        _handle.removeCallbacksAndMessages(null);
        mContext = null;
        loginLister = null;
        userInfoEntity = null;
        hintView = null;
        accountArea = null;
        phoneButton = null;
        realNameButton = null;
        noticeBadge = null;
        listView = null;
    }

    /**
     * 打开用户中心，未登录时打开登录
     */
    public void showFloatMenu(Activity activity) {
        // Showing a dialog on a finishing activity fails, so nothing opens.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Stored even on the logged-out path, so toasts and the login flow use this activity.
        mContext = activity;
        // An empty stored token means no login: with a LoginListener set the login dialog opens
        // instead of the menu, otherwise only a toast appears.
        if (NormalUtil.isEmpty(ShareManager.getToken(activity))) {
            if (loginLister != null) {
                LoginPresenter.getInstance().showAutoLoginDialog(activity, loginLister);
            } else {
                NormalUtil.showToast(activity, "您还没有登录，请登录");
            }
            return;
        }
        // Closes any earlier menu so only one dialog exists; this also resets currentEntry before
        // the new views are looked up.
        closeMenu();
        // Inflated without a parent because it becomes the dialog window's content below.
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "aiwu_sdk_float_menu"), null);
        hintView = view.findViewById(ResourceUtil.getId(activity, "float_menu_hint"));
        accountArea = view.findViewById(ResourceUtil.getId(activity, "float_account_area"));
        phoneButton = view.findViewById(ResourceUtil.getId(activity, "float_account_phone"));
        realNameButton = view.findViewById(ResourceUtil.getId(activity, "float_account_realname"));
        noticeBadge = view.findViewById(ResourceUtil.getId(activity, "float_menu_notice_badge"));
        listView = view.findViewById(ResourceUtil.getId(activity, "float_menu_list"));

        // Gift, voucher and article tabs show only when the ball manager enables them; the other
        // five are always visible, and a hidden tab still gets its click listener.
        FloatBallManager ball = FloatBallManager.getInstance();
        setEntry(view, "float_menu_account", ENTRY_ACCOUNT, true);
        setEntry(view, "float_menu_gift", ENTRY_GIFT, ball.isGift());
        setEntry(view, "float_menu_voucher", ENTRY_VOUCHER, ball.isVoucher());
        setEntry(view, "float_menu_article", ENTRY_ARTICLE, ball.isStrategy());
        setEntry(view, "float_menu_notice", ENTRY_NOTICE, true);
        setEntry(view, "float_menu_money", ENTRY_MONEY, true);
        setEntry(view, "float_menu_child", ENTRY_CHILD, true);
        setEntry(view, "float_menu_card", ENTRY_CARD, true);
        // The badge mirrors the ball manager's new-notice flag; opening the notice entry clears
        // both.
        noticeBadge.setVisibility(ball.hasNewNotice() ? View.VISIBLE : View.GONE);

        view.findViewById(ResourceUtil.getId(activity, "float_menu_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        view.findViewById(ResourceUtil.getId(activity, "float_menu_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // The five account actions share one listener that dispatches on view id; the phone and
        // real-name buttons are kept as fields because renderAccount changes their text and
        // visibility.
        view.findViewById(ResourceUtil.getId(activity, "float_account_nickname")).setOnClickListener(accountClick);
        view.findViewById(ResourceUtil.getId(activity, "float_account_account")).setOnClickListener(accountClick);
        view.findViewById(ResourceUtil.getId(activity, "float_account_password")).setOnClickListener(accountClick);
        phoneButton.setOnClickListener(accountClick);
        realNameButton.setOnClickListener(accountClick);

        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the content AlertDialog installs when first shown.
        menuDialog = new AlertDialog.Builder(activity, ResourceUtil.getStyleId(activity, "aiwu_sdk_myCorDialog1")).create();
        menuDialog.show();
        menuDialog.setCanceledOnTouchOutside(true);
        Window window = menuDialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Integer arithmetic sizes the menu to 90% of screen width and 80% of height; e.g. a
            // 1080×2340 screen gives 972×1872 pixels.
            window.setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 8 / 10);
        }
        // The account entry opens first; this works only after show(), because showEntry returns
        // unless the dialog is showing.
        showEntry(ENTRY_ACCOUNT);
    }

    private void setEntry(View view, String name, final int entry, boolean visible) {
        // Looks the tab up by resource name in the just-inflated layout, using mContext, which
        // showFloatMenu has already set to the same activity.
        View entryView = view.findViewById(ResourceUtil.getId(mContext, name));
        entryView.setVisibility(visible ? View.VISIBLE : View.GONE);
        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEntry(entry);
            }
        });
    }

    private boolean isMenuShowing() {
        return menuDialog != null && menuDialog.isShowing();
    }

    private void closeMenu() {
        if (isMenuShowing()) {
            // A failure while dismissing is ignored so that the state below is always reset.
            try {
                menuDialog.dismiss();
            } catch (Exception e) {
            }
        }
        // Cleared even when the dialog was already hidden, for example by an outside touch, so
        // isMenuShowing stays false until the next open.
        menuDialog = null;
        currentEntry = 0;
    }

    /**
     * 切换入口：换上该入口的适配器并请求它的数据
     */
    private void showEntry(int entry) {
        // Entries switch only while the menu is up; this also means the view fields below belong
        // to the open dialog.
        if (!isMenuShowing()) {
            return;
        }
        // Set before the request so the reply's what matches it; if the player taps another entry
        // first, the older reply no longer matches and is ignored.
        currentEntry = entry;
        hintView.setVisibility(View.VISIBLE);
        // The loading text stays until showData hides or rewrites the hint.
        hintView.setText("加载中...");
        // Hidden for every entry; renderAccount shows it again once the profile arrives.
        accountArea.setVisibility(View.GONE);
        // The account entry draws only into the hint, so its list is hidden; the card entry keeps
        // the list for its price table.
        listView.setVisibility(entry == ENTRY_ACCOUNT ? View.GONE : View.VISIBLE);
        listView.setOnItemClickListener(null);
        // Clearing the old adapter and item listener keeps taps on stale rows from acting while
        // the new data loads.
        listView.setAdapter(null);
        // A fresh map per request; request adds Action, Token and Serial to it.
        Map<String, String> params = new HashMap<>();
        switch (entry) {
            case ENTRY_ACCOUNT:
                request("UserInfo", params, entry);
                break;
            case ENTRY_GIFT:
                listView.setAdapter(new AiwuSdkGiftAdapter(mContext));
                request("GiftList", params, entry);
                break;
            case ENTRY_VOUCHER:
                listView.setAdapter(new AiwuSdkVoucherAdapter(mContext));
                request("VoucherList", params, entry);
                break;
            case ENTRY_ARTICLE:
                listView.setAdapter(new AiwuSdkArticleAdapter(mContext));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ArticleEntity article = (ArticleEntity) parent.getItemAtPosition(position);
                        if (article != null) {
                            new AlertDialog.Builder(mContext)
                                    .setTitle(article.getTitle())
                                    .setMessage(new RichText(mContext, article.getContent()).getText())
                                    .setPositiveButton("关闭", null)
                                    .show();
                        }
                    }
                });
                // Article, notice and money entries ask only for page 1; no later page is
                // requested anywhere in this class.
                params.put("Page", "1");
                request("ArticleList", params, entry);
                break;
            case ENTRY_NOTICE:
                //看过通知后去掉角标
                FloatBallManager.getInstance().setHasNewNotice(false);
                noticeBadge.setVisibility(View.GONE);
                listView.setAdapter(new AiwuSdkNoticeAdapter(mContext));
                params.put("Page", "1");
                request("NoticeList", params, entry);
                break;
            case ENTRY_MONEY:
                listView.setAdapter(new AiwuSdkMoneyRecordAdapter(mContext, 0));
                params.put("Page", "1");
                request("MoneyLog", params, entry);
                break;
            case ENTRY_CHILD:
                // Tapping a row's change action switches to that sub-account through
                // changeChildAccount.
                AiwuSdkChildManagerAdapter childAdapter = new AiwuSdkChildManagerAdapter(mContext);
                childAdapter.setItemClickListener(new AiwuSdkChildManagerAdapter.ItemClickListener() {
                    @Override
                    public void ChangeAccount(ChildEntity childEntity) {
                        changeChildAccount(childEntity);
                    }
                });
                listView.setAdapter(childAdapter);
                request("AccountList", params, entry);
                break;
            // No adapter yet: showMonthlyCard builds a TableAdapter from the reply.
            case ENTRY_CARD:
                request("MonthlyCard", params, entry);
                break;
            default:
                break;
        }
    }

    /**
     * 请求一个入口的数据（Get.aspx），解析后交给handler
     */
    private void request(String action, Map<String, String> params, final int entry) {
        // HomeUrl is given the handler; an empty base URL ends the request silently, leaving the
        // loading hint on screen.
        String homeUrl = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(homeUrl)) {
            return;
        }
        // Action picks the server query; the stored Token and the Serial value are sent with every
        // call.
        params.put("Action", action);
        params.put("Token", ShareManager.getToken(mContext));
        params.put("Serial", NormalUtil.getUniquePsuedo());
        // Every entry posts to the same Get.aspx endpoint and differs only by Action and Page.
        HttpClient.getInstance().post(homeUrl + "Get.aspx", params, new HttpResultLister() {
            @Override
            public void Success(int code, String result) {
                // Any non-200 status becomes a generic toast, and the entry keeps its loading
                // hint.
                if (code != HttpURLConnection.HTTP_OK) {
                    sendMessage(0, "加载失败，请重新再试");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // A body without Code counts as -1 and falls to the last branch, which shows
                    // the server's Message if there is one.
                    int Code = json.has("Code") ? json.getInt("Code") : -1;
                    if (Code == 0) {
                        // The parsed object goes out with the entry number as what, which
                        // handleMessage matches against currentEntry.
                        sendMessage(entry, parse(entry, json));
                    } else if (Code == TOKEN_INVALID) {
                        // Code 110 marks an expired login: the handler toasts the message, tears
                        // down the menu and ball, and logs out.
                        sendMessage(TOKEN_INVALID, getString(json, "Message"));
                    } else {
                        sendMessage(0, json.has("Message") ? json.getString("Message") : "加载失败，请重新再试");
                    }
                } catch (Exception e) {
                    // Malformed JSON or any exception thrown by parse lands here with the same
                    // toast as a bad status.
                    sendMessage(0, "加载失败，请重新再试");
                }
            }

            @Override
            public void Error(Exception e) {
                sendMessage(0, "网络异常，请稍后再试");
            }
        });
    }

    private void sendMessage(int what, Object obj) {
        // Every result, toast and action passes through the handler, so all UI work happens in
        // handleMessage rather than in the HTTP callbacks.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        _handle.sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // what 0 or -1 toasts the text in obj, 110 handles an expired login, 9 a finished
        // sub-account switch, 10 a card purchase, and anything else is entry data.
        switch (msg.what) {
            case -1:
            case 0:
                if (mContext != null && msg.obj != null) {
                    NormalUtil.showToast(mContext, msg.obj.toString());
                }
                break;
            case TOKEN_INVALID:
                // An empty server message is not shown, but the logout below still happens.
                if (mContext != null && msg.obj != null && !NormalUtil.isEmpty(msg.obj.toString())) {
                    NormalUtil.showToast(mContext, msg.obj.toString());
                }
                // The menu and ball go first, then LoginPresenter runs its own logout.
                onDetachedFromWindow();
                LoginPresenter.getInstance().LogoutForUserCenter();
                break;
            case CHANGE_CHILD:
                // obj is a two-element array: the sub-account name for the toast, then the JSON
                // string handed to the game.
                String[] change = (String[]) msg.obj;
                if (mContext != null) {
                    NormalUtil.showToast(mContext, "已切换到小号：" + change[0]);
                }
                closeMenu();
                if (loginLister != null) {
                    // The game's listener gets the same shape as a login result: code 200 and the
                    // JSON built in changeChildAccount.
                    loginLister.Success(200, change[1]);
                }
                break;
            case RELOAD_CARD:
                // Reloads only if the card entry is still open; otherwise the new state is fetched
                // on the next visit.
                if (currentEntry == ENTRY_CARD) {
                    showEntry(ENTRY_CARD);
                }
                break;
            default:
                // Drops replies that arrive after the menu closed or after the player moved on;
                // e.g. tap Gift then Notice quickly and the Gift reply (what 2) is ignored while
                // currentEntry is 5.
                if (isMenuShowing() && msg.what == currentEntry) {
                    showData(msg.what, msg.obj);
                }
                break;
        }
    }

    /**
     * 把返回的数据放进当前入口的适配器
     */
    @SuppressWarnings("unchecked")
    private void showData(int entry, Object data) {
        // Data arrived, so the loading hint goes away; list entries may bring it back with their
        // own text.
        hintView.setVisibility(View.GONE);
        if (entry == ENTRY_ACCOUNT) {
            // The fresh profile replaces the stored one, so earlier local edits from
            // changeBindIcon or the refresh callbacks give way to server data.
            userInfoEntity = (UserInfoEntity) data;
            renderAccount();
            return;
        }
        if (entry == ENTRY_CARD) {
            showMonthlyCard((MonthlyCardListEntity) data);
            return;
        }
        // Every remaining entry's parse result is a List, possibly empty.
        List list = (List) data;
        StringBuilder hint = new StringBuilder();
        // Voucher hints from the ball manager come first, one per line, before any no-data text;
        // e.g. both hints set and no vouchers gives three lines.
        if (entry == ENTRY_VOUCHER) {
            FloatBallManager ball = FloatBallManager.getInstance();
            if (!NormalUtil.isEmpty(ball.getVoucherHint1())) {
                hint.append(ball.getVoucherHint1());
            }
            if (!NormalUtil.isEmpty(ball.getVoucherHint2())) {
                hint.append(hint.length() > 0 ? "\n" : "").append(ball.getVoucherHint2());
            }
        }
        if (list.isEmpty()) {
            hint.append(hint.length() > 0 ? "\n" : "").append("暂无数据");
        }
        // The hint shows only when there is text, so for example a non-empty gift list leaves it
        // hidden.
        if (hint.length() > 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint.toString());
        }
        // The casts rely on showEntry having set the matching adapter; both ran for the same entry
        // because handleMessage checked currentEntry.
        switch (entry) {
            case ENTRY_GIFT:
                ((AiwuSdkGiftAdapter) listView.getAdapter()).setGiftList(list);
                break;
            case ENTRY_VOUCHER:
                ((AiwuSdkVoucherAdapter) listView.getAdapter()).setVoucherList(list);
                break;
            case ENTRY_ARTICLE:
                ((AiwuSdkArticleAdapter) listView.getAdapter()).setList(list);
                break;
            case ENTRY_NOTICE:
                ((AiwuSdkNoticeAdapter) listView.getAdapter()).setNoticeList(list);
                break;
            case ENTRY_MONEY:
                ((AiwuSdkMoneyRecordAdapter) listView.getAdapter()).setMoneyRecord(list);
                break;
            case ENTRY_CHILD:
                ((AiwuSdkChildManagerAdapter) listView.getAdapter()).setList(list);
                break;
            default:
                break;
        }
    }

    /**
     * 账号信息和可做的修改
     */
    private void renderAccount() {
        // Called after fetches and local edits alike; does nothing unless the account entry is on
        // screen and a profile is loaded.
        if (!isMenuShowing() || currentEntry != ENTRY_ACCOUNT || userInfoEntity == null) {
            return;
        }
        UserInfoEntity user = userInfoEntity;
        // An empty phone number switches both the text line and the button label to the bind
        // variant.
        boolean noPhone = NormalUtil.isEmpty(user.getPhoneNum());
        hintView.setVisibility(View.VISIBLE);
        hintView.setText("账号：" + user.getAccount()
                + "\n昵称：" + user.getNickName()
                + "\n手机：" + (noPhone ? "未绑定" : user.getPhoneNum())
                + "\n实名：" + (user.isRealName() ? "已实名" : "未实名")
                + "\n余额：" + user.getMoney()
                + "\nQQ：" + (user.getQQStatus() ? "已绑定" : "未绑定")
                + "    微信：" + (user.getWeixinStatus() ? "已绑定" : "未绑定"));
        accountArea.setVisibility(View.VISIBLE);
        phoneButton.setText(noPhone ? "绑定手机" : "更换/解绑手机");
        // The real-name button disappears once the account is verified, so that action is offered
        // only to unverified accounts.
        realNameButton.setVisibility(user.isRealName() ? View.GONE : View.VISIBLE);
    }

    /**
     * Compares the clicked view's id with each resource id and opens the matching
     * UserCenterPresenter dialog, passing userCenterLister so edits flow back into the profile.
     */
    private final View.OnClickListener accountClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before the profile loads, or after teardown, do nothing.
            if (userInfoEntity == null || mContext == null) {
                return;
            }
            UserCenterPresenter userCenter = UserCenterPresenter.getInstance(mContext);
            // A null phone becomes empty so the bind or unbind choice below and the account dialog
            // always get a string.
            String phone = userInfoEntity.getPhoneNum() == null ? "" : userInfoEntity.getPhoneNum();
            int id = v.getId();
            if (id == ResourceUtil.getId(mContext, "float_account_nickname")) {
                userCenter.showChangeNickNameDialog(mContext, userInfoEntity.getNickName(), userCenterLister);
            } else if (id == ResourceUtil.getId(mContext, "float_account_account")) {
                userCenter.showChangeAccountDialog(mContext, userInfoEntity.getAccount(), userCenterLister, phone);
            } else if (id == ResourceUtil.getId(mContext, "float_account_password")) {
                // The password dialog gets no listener; the rendered profile has no password line
                // to refresh.
                userCenter.showChangePasswordDialog(mContext);
            } else if (id == ResourceUtil.getId(mContext, "float_account_phone")) {
                if (NormalUtil.isEmpty(phone)) {
                    userCenter.showBindMobileDialog(mContext, userCenterLister);
                } else {
                    userCenter.showUnBindingMobileDialog(mContext, phone, userCenterLister);
                }
            } else if (id == ResourceUtil.getId(mContext, "float_account_realname")) {
                userCenter.showRealNameDialog(mContext, userCenterLister, true, true);
            }
        }
    };

    /**
     * Each callback edits the matching field of the stored profile and redraws; with no profile
     * loaded the change is dropped.
     */
    private final UserCenterLister userCenterLister = new UserCenterLister() {
        @Override
        public void RefreshUserAccount(String account) {
            if (userInfoEntity != null) {
                userInfoEntity.setAccount(account);
                renderAccount();
            }
        }

        @Override
        public void RefreshRealName() {
            if (userInfoEntity != null) {
                userInfoEntity.setRealName(true);
                renderAccount();
            }
        }

        @Override
        public void RefreshBindMobile(String mobile) {
            if (userInfoEntity != null) {
                // A null mobile is stored as empty, which renderAccount shows as not bound and
                // which offers the bind action again.
                userInfoEntity.setPhoneNum(mobile == null ? "" : mobile);
                renderAccount();
            }
        }

        @Override
        public void RefreshNickName(String nickName) {
            if (userInfoEntity != null) {
                userInfoEntity.setNickName(nickName);
                renderAccount();
            }
        }
    };

    /**
     * 月卡：说明 + 价格表，点一行选择支付方式
     */
    private void showMonthlyCard(MonthlyCardListEntity cardList) {
        StringBuilder hint = new StringBuilder();
        if (!NormalUtil.isEmpty(cardList.getExplain())) {
            hint.append(cardList.getExplain()).append("\n");
        }
        // The remaining days always show, even when 0.
        hint.append("月卡剩余：").append(cardList.getSurplusDate()).append("天");
        if (!NormalUtil.isEmpty(cardList.getEndVipDate())) {
            hint.append("（").append(cardList.getEndVipDate()).append("到期）");
        }
        // Amounts are divided by 100 through yuan; e.g. VoucherMoney 500 and MinMoney 3000 give
        // 每日可领5元代金券（满30元可用）.
        if (cardList.getVoucherMoney() > 0) {
            hint.append("\n每日可领").append(yuan(cardList.getVoucherMoney())).append("元代金券（满")
                    .append(yuan(cardList.getMinMoney())).append("元可用）");
        }
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(hint.toString());

        // cards and rows share one order, so a tapped position indexes straight into cards.
        final List<MonthlyCardEntity> cards = cardList.getList();
        List<ValueNameDomain> rows = new ArrayList<>();
        for (MonthlyCardEntity card : cards) {
            // Each row pairs days with price; e.g. Time 30, Money 1800, Give 3 gives 30天 and
            // 18元（赠送3天）.
            rows.add(new ValueNameDomain(card.getTime() + "天",
                    yuan(card.getMoney()) + "元" + (card.getGive() > 0 ? "（赠送" + card.getGive() + "天）" : "")));
        }
        listView.setAdapter(new TableAdapter(mContext, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                payMonthlyCard(cards.get(position));
            }
        });
    }

    private void payMonthlyCard(final MonthlyCardEntity card) {
        // Offers two payment methods by index: 0 goes to Alipay, any other index to WeChat, and
        // both report to cardPayListener with the card id and its price.
        new AlertDialog.Builder(mContext)
                .setTitle("购买" + card.getTime() + "天月卡（" + yuan(card.getMoney()) + "元）")
                .setItems(new String[]{"支付宝支付", "微信支付"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            AliPayPresenter.getInstance().showAliPayDialog(cardPayListener, card.getId(), card.getMoney());
                        } else {
                            AliPayPresenter.getInstance().showWXPayDialog(mContext, cardPayListener, card.getId(), card.getMoney());
                        }
                    }
                })
                .show();
    }

    private final PayListener cardPayListener = new PayListener() {
        @Override
        public void PaySuccess(String msg) {
            // Posts a toast, then a reload; the handler runs them in that order, so the card entry
            // refreshes after the message.
            sendMessage(0, NormalUtil.isEmpty(msg) ? "支付成功" : msg);
            sendMessage(RELOAD_CARD, null);
        }

        @Override
        public void PayFailure(String msg) {
            sendMessage(0, NormalUtil.isEmpty(msg) ? "支付失败" : msg);
        }

        @Override
        public void PayWarning(String msg) {
            // An empty warning shows nothing.
            if (!NormalUtil.isEmpty(msg)) {
                sendMessage(0, msg);
            }
        }
    };

    /**
     * 切换到另一个小号（LoginAccount.aspx），成功后通知游戏的登录监听
     */
    private void changeChildAccount(final ChildEntity childEntity) {
        // Captured now so the callback writes tokens through this same activity even if mContext
        // changes before the reply.
        final Activity activity = mContext;
        String homeUrl = Constant.getInstance().HomeUrl(_handle);
        if (activity == null || StringUtil.isEmpty(homeUrl)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The switch authenticates with TokenTemp, not the Token that Get.aspx calls send.
        params.put("TokenTemp", ShareManager.getTokenTemp(activity));
        params.put("Serial", NormalUtil.getUniquePsuedo());
        params.put("AccountId", childEntity.getAccountId() + "");
        HttpClient.getInstance().post(homeUrl + "LoginAccount.aspx", params, new HttpResultLister() {
            @Override
            public void Success(int code, String result) {
                if (code != HttpURLConnection.HTTP_OK) {
                    sendMessage(0, "切换失败，请重新再试");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int Code = json.has("Code") ? json.getInt("Code") : -1;
                    if (Code == 0) {
                        // getString throws when Token is missing and sends control to the catch;
                        // the helper gives an empty AccountId instead.
                        String Token = json.getString("Token");
                        String AccountId = getString(json, "AccountId");
                        // The new token and sub-account are stored before the handler tells the
                        // game, so code run from the game's Success already sees them.
                        ShareManager.setToken(activity, Token);
                        ShareManager.setUserChildAccountId(activity, childEntity.getAccountId());
                        ShareManager.setUserChildAccountName(activity, childEntity.getAccountName());
                        // The game receives a small JSON string; e.g. Token abc and AccountId 42
                        // give {"Code":"0","Token":"abc","AccountId":"42"}.
                        sendMessage(CHANGE_CHILD, new String[]{childEntity.getAccountName(),
                                "{\"Code\":\"0\",\"Token\":\"" + Token + "\",\"AccountId\":\"" + AccountId + "\"}"});
                    } else if (Code == TOKEN_INVALID) {
                        sendMessage(TOKEN_INVALID, getString(json, "Message"));
                    } else {
                        sendMessage(0, json.has("Message") ? json.getString("Message") : "切换失败，请重新再试");
                    }
                } catch (Exception e) {
                    sendMessage(0, "切换失败，请重新再试");
                }
            }

            @Override
            public void Error(Exception e) {
                sendMessage(0, "切换失败，请重新再试");
            }
        });
    }

    /**
     * 退出登录：通知游戏，关闭菜单、移除悬浮球，再打开登录
     */
    private void logout() {
        // Clears the stored user id and token first so a reopened menu sees no login; then
        // LoginPresenter is told, the menu and ball go, and login reopens only with a listener and
        // a live activity.
        Activity activity = mContext;
        ShareManager.setUserId(activity, "");
        ShareManager.setToken(activity, "");
        userInfoEntity = null;
        LoginPresenter.getInstance().LogoutForUserCenter();
        onDetachedFromWindow();
        if (loginLister != null && activity != null && !activity.isFinishing()) {
            LoginPresenter.getInstance().showAutoLoginDialog(activity, loginLister);
        }
    }

    private static String yuan(int fen) {
        // Whole amounts print without decimals, others through a double; e.g. 600 gives 6, 650
        // gives 6.5 and 5 gives 0.05.
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.valueOf(fen / 100.0);
    }

    //---------------- 解析 ----------------

    private Object parse(int entry, JSONObject json) throws JSONException {
        // The account reply keeps its fields at the top level; every other entry reads the Data
        // array.
        if (entry == ENTRY_ACCOUNT) {
            UserInfoEntity user = new UserInfoEntity();
            user.setUserId(getString(json, "UserId"));
            user.setAccount(getString(json, "Account"));
            user.setNickName(getString(json, "NickName"));
            user.setAvatar(getString(json, "Avatar"));
            user.setMoney(getString(json, "Money"));
            user.setPhoneNum(getString(json, "PhoneNum"));
            user.setRealName(getBoolean(json, "isRealName"));
            user.setFullName(getString(json, "FullName"));
            user.setIdCard(getString(json, "IdCard"));
            user.setNoticeCount(getInt(json, "noticeCount"));
            user.setArticleCount(getInt(json, "articleCount"));
            user.setSurplusDate(getInt(json, "SurplusDate"));
            user.setQQStatus(getBoolean(json, "qqStatus"));
            user.setWeixinStatus(getBoolean(json, "weixinStatus"));
            return user;
        }
        // A missing or non-array Data yields an empty list, which showData turns into the no-data
        // hint.
        JSONArray array = json.optJSONArray("Data");
        if (array == null) {
            array = new JSONArray();
        }
        // The card reply carries summary fields at the top level and its price rows in Data.
        if (entry == ENTRY_CARD) {
            MonthlyCardListEntity cardList = new MonthlyCardListEntity();
            cardList.setBackImg(getString(json, "BackImg"));
            cardList.setIcon(getString(json, "Icon"));
            cardList.setIcon2(getString(json, "Icon2"));
            cardList.setExplain(getString(json, "Explain"));
            cardList.setSurplusDate(getInt(json, "SurplusDate"));
            cardList.setEndVipDate(getString(json, "EndVipDate"));
            cardList.setMinMoney(getInt(json, "MinMoney"));
            cardList.setVoucherMoney(getInt(json, "VoucherMoney"));
            List<MonthlyCardEntity> cards = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                MonthlyCardEntity card = new MonthlyCardEntity();
                card.setId(getInt(item, "Id"));
                card.setMoney(getInt(item, "Money"));
                card.setTime(getInt(item, "Time"));
                card.setGive(getInt(item, "Give"));
                cards.add(card);
            }
            cardList.setList(cards);
            return cardList;
        }
        // Items keep the server's order; an entry without a case below adds nothing.
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an element is not an object, so one bad element fails the
            // whole entry through request's catch.
            JSONObject item = array.getJSONObject(i);
            switch (entry) {
                case ENTRY_GIFT:
                    GiftEntity gift = new GiftEntity();
                    gift.setGiftId(getInt(item, "GiftId"));
                    gift.setGameId(getInt(item, "GameId"));
                    gift.setName(getString(item, "Name"));
                    gift.setNeedMoney(getInt(item, "NeedMoney"));
                    gift.setManuals(getString(item, "Manuals"));
                    gift.setTotal(getInt(item, "Total"));
                    gift.setSurplus(getInt(item, "Surplus"));
                    gift.setValidDate(getString(item, "ValidDate"));
                    gift.setPayStartDate(getString(item, "PayStartDate"));
                    gift.setPayEndDate(getString(item, "PayEndDate"));
                    gift.setGiftCode(getString(item, "GiftCode"));
                    gift.setvContent(getString(item, "vContent"));
                    list.add(gift);
                    break;
                case ENTRY_VOUCHER:
                    VoucherEntity voucher = new VoucherEntity();
                    voucher.setId(getInt(item, "Id"));
                    voucher.setGameId(getInt(item, "GameId"));
                    voucher.setName(getString(item, "Name"));
                    voucher.setMoney(getInt(item, "Money"));
                    voucher.setMinPay(getInt(item, "MinPay"));
                    voucher.setCode(getString(item, "Code"));
                    voucher.setOpen(getBoolean(item, "isOpen"));
                    voucher.setStartDate(getString(item, "StartDate"));
                    voucher.setEndDate(getString(item, "EndDate"));
                    list.add(voucher);
                    break;
                case ENTRY_ARTICLE:
                    ArticleEntity article = new ArticleEntity();
                    article.setArticleId(getInt(item, "articleId"));
                    article.setType(getInt(item, "type"));
                    article.setGameIds(getString(item, "GameIds"));
                    article.setTitle(getString(item, "title"));
                    article.setCover(getString(item, "cover"));
                    article.setClicks(getInt(item, "clicks"));
                    article.setComments(getInt(item, "comments"));
                    article.setStatus(getInt(item, "status"));
                    article.setContent(getString(item, "content"));
                    article.setIcon(getString(item, "icon"));
                    article.setPostDate(getString(item, "postDate"));
                    article.setNickname(getString(item, "nickname"));
                    article.setAvatar(getString(item, "avatar"));
                    article.setUserId(getString(item, "userId"));
                    list.add(article);
                    break;
                case ENTRY_NOTICE:
                    NoticeEntity notice = new NoticeEntity();
                    notice.setNoticeId(getInt(item, "NoticeId"));
                    notice.setNoticeType(getInt(item, "NoticeType"));
                    notice.setFromId(item.has("FromId") ? item.getLong("FromId") : 0);
                    notice.setAvatar(getString(item, "Avatar"));
                    notice.setNickName(getString(item, "NickName"));
                    notice.setContent(getString(item, "Content"));
                    notice.setPostDate(getString(item, "PostDate"));
                    notice.setUserId(getString(item, "UserId"));
                    list.add(notice);
                    break;
                case ENTRY_MONEY:
                    MoneyLogEntity moneyLog = new MoneyLogEntity();
                    moneyLog.setRecordName(getString(item, "RecordName"));
                    moneyLog.setTimeText(getString(item, "TimeText"));
                    // Amount is read as a double, unlike the integer money fields elsewhere in
                    // this parser.
                    moneyLog.setAmount(item.has("Amount") ? item.getDouble("Amount") : 0);
                    moneyLog.setPayType(getString(item, "PayType"));
                    list.add(moneyLog);
                    break;
                case ENTRY_CHILD:
                    ChildEntity child = new ChildEntity();
                    child.setAccountId(item.has("AccountId") ? item.getLong("AccountId") : 0);
                    child.setAccountName(getString(item, "AccountName"));
                    child.setAccountTotalPay(getInt(item, "AccountTotalPay"));
                    child.setCreateTime(getString(item, "CreateTime"));
                    child.setGameStatus(getInt(item, "GameStatus"));
                    child.setMinSaleMoney(getInt(item, "MinSaleMoney"));
                    child.setNoticeCount(getInt(item, "NoticeCount"));
                    child.setRecovery(getInt(item, "Recovery"));
                    child.setRecoveryMoney(getInt(item, "RecoveryMoney"));
                    child.setRedeemMoney(getInt(item, "RedeemMoney"));
                    child.setStatus(getInt(item, "Status"));
                    list.add(child);
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    private static String getString(JSONObject json, String key) throws JSONException {
        // Missing keys and JSON nulls both become empty strings; a non-string value comes back as
        // its text.
        return json.has(key) && !json.isNull(key) ? json.getString(key) : "";
    }

    private static int getInt(JSONObject json, String key) throws JSONException {
        // Missing or null gives 0; a value that cannot be read as a number still throws, which
        // request catches.
        return json.has(key) && !json.isNull(key) ? json.getInt(key) : 0;
    }

    private static boolean getBoolean(JSONObject json, String key) throws JSONException {
        // Missing or null is false; the && stops before getBoolean in those cases.
        return json.has(key) && !json.isNull(key) && json.getBoolean(key);
    }
}
