/*
 * Backs a list of gift packs in which each row shows a pack's name and content, and then either
 * its remaining share as a progress bar with a take button, or its issued code with a copy button.
 * Tapping take, in the row or in the detail dialog opened from the row, posts a getGiftCode
 * request to the home URL plus Get.aspx. The reply callbacks store the returned code on the
 * GiftEntity and post to a WeakHandler whose handleMessage, implemented here, shows toasts, copies
 * codes, closes the dialog and refreshes rows. One mRequestingGiftCode flag is shared by every row
 * and the dialog, so taps made while a request is pending are ignored.
 */
package com.norvinor.sdk.adapter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.GiftEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.presenter.LoginPresenter;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.CustomProgressBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 礼包
 */
public class AiwuSdkGiftAdapter extends BaseAdapter implements WeakHandler.MessageCallback {


    /**
     * Used for resource lookups by name, system services, toasts and building the detail dialog.
     */
    private Activity Context;

    /**
     * gameId is filled from the app meta-data in the constructor and stays empty when no app info
     * is returned, in which case requestGift binds nothing. token is read once here, while the
     * dialog path reads it again on each open.
     */
    private String token = "", gameId = "";
    /**
     * Wraps this adapter as the callback, so posted messages end in handleMessage: what 0 carries
     * toast text, what 1 asks for a refresh, and what 2 carries the entity whose new code is
     * copied.
     */
    private Handler _handler = null;

    /**
     * Set before each post and cleared in both callbacks, or at once when the URL is empty, so a
     * second tap during a pending request returns early.
     */
    private boolean mRequestingGiftCode = false;

    /*明细dialog*/
    private AlertDialog alertDialog;
    /**
     * Starts empty so getCount is 0 until setGiftList supplies rows; getView indexes it directly
     * by position.
     */
    private List<GiftEntity> giftList= new ArrayList<GiftEntity>();

    private LayoutInflater layoutInflater;

    /**
     * Must be built from an Activity, because the dialog, toasts and resource lookups all use it.
     */
    public AiwuSdkGiftAdapter(Activity ctx) {
        this.Context = ctx;
        ApplicationInfo appInfo = NormalUtil.getAppInfo(Context);
        if (appInfo != null) {
            // Bundle.getInt yields 0 for an absent key, so gameId then becomes "0" rather than
            // empty, and requests still bind.
            gameId = appInfo.metaData.getInt("aiwu.GameId") + "";
        }

        // Created before any row is bound, since every request callback posts through it.
        _handler = new WeakHandler<>(this);
        token = ShareManager.getToken(this.Context);

        /*注册LayoutInflater*/
        layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Binds the row's take view to post getGiftCode for this gift. The params are built once at
     * bind time from the constructor's token and gameId. A reply with Code 0 stores Message as the
     * code and sends what 1, so the row is rebound showing the code; any other code toasts
     * Message.
     */
    private void requestGift(TextView mTv_giftTake, int giftId, GiftEntity giftEntity) {
        if (!NormalUtil.isEmpty(gameId)) {
            final Map<String, String> params = new HashMap<>();
            params.put("Token", token);
            params.put("Action", "getGiftCode");
            params.put("Serial", NormalUtil.getUniquePsuedo());
            params.put("GameId", gameId);
            params.put("GiftId", giftId + "");

            // getView calls this on every bind, so the listener is replaced each time a recycled
            // row shows a new entity.
            mTv_giftTake.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mRequestingGiftCode) {
                        return;
                    }
                    mRequestingGiftCode = true;

                    // HomeUrl receives the handler; an empty result aborts the tap and clears the
                    // flag so later taps can retry.
                    String url = Constant.getInstance().HomeUrl(_handler);
                    if (StringUtil.isEmpty(url)) {
                        mRequestingGiftCode = false;
                        return;
                    }
                    HttpClient.getInstance().post(url + "Get.aspx", params,  new HttpResultLister() {
                        @Override
                        public void Success(int status, String result) {
                            mRequestingGiftCode = false;
                            // Responses that are not 200, and bodies that fail JSON parsing, end
                            // silently apart from the flag already being cleared.
                            if (status == HttpURLConnection.HTTP_OK) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // Code defaults to -1 when the reply lacks it, which takes the
                                    // error branch and toasts Message.
                                    int Code = -1;
                                    String serverMessage = "";

                                    if (json.has("Code")) {
                                        Code = json.getInt("Code");
                                    }
                                    // When Message is absent nothing is stored or shown, even if
                                    // Code is 0.
                                    if (json.has("Message")) {

                                        if (Code == 0) {
                                            if (giftEntity != null) {
                                                giftEntity.setGiftCode(json.getString("Message"));
                                                // Only a refresh is requested here; the rebind then
                                                // takes the copy branch because the entity now has a
                                                // code.
                                                _handler.sendEmptyMessage(1);
                                            }
                                        } else if (json.has("Message")) {
                                            serverMessage = json.getString("Message");
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = serverMessage;
                                            _handler.sendMessage(msg);
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        }

                        @Override
                        public void Error(Exception ex) {
                            mRequestingGiftCode = false;
                            // obtainMessage(0, text) lands in the toast case of handleMessage.
                            _handler.sendMessage(_handler.obtainMessage(0, "网络异常，请稍后再试"));
                        }
                    });

                }
            });
        }
    }

    @Override
    public int getCount() {
        // The null check keeps the list safe to query before or without data.
        return giftList != null ? giftList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return giftList != null ? giftList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list has no stable ids to rely on.
        return 0;
    }

    /**
     * Reuses convertView when given, reading its ViewHolder from the tag, and otherwise inflates
     * the item layout resolved by name. Each bind rewires the detail, take and copy listeners for
     * the entity at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Only assigned in the branch where the entity has no code yet.
        int surplusPercent;
        if (convertView == null) {
            view = layoutInflater.inflate(
                    ResourceUtil.getLayoutId(Context, "aiwu_sdk_gift_item"),
                    null);
            holder = new ViewHolder();
            holder.giftTitle = view.findViewById(ResourceUtil.getId(Context, "gift_title"));
            holder.middleContent = view.findViewById(ResourceUtil.getId(Context, "middle_content"));
            holder.bottomContent = view.findViewById(ResourceUtil.getId(Context, "bottom_content"));
            holder.cpb = view.findViewById(ResourceUtil.getId(Context, "cpbar"));
            holder.giftTake = view.findViewById(ResourceUtil.getId(Context, "gift_take"));
            holder.llDetail = view.findViewById(ResourceUtil.getId(Context, "ll_detail"));
            holder.rightContent = view.findViewById(ResourceUtil.getId(Context, "right_content"));
            holder.rechargeTagView = view.findViewById(ResourceUtil.getId(Context, "tv_gift_recharge_tag"));
            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }


        // Final so the anonymous listeners below can capture the entity bound at this position.
        final GiftEntity giftEntity = giftList.get(position);

        // A new dialog is built on each tap and stored in alertDialog, so handleMessage case 2 can
        // cancel the most recently opened one.
        holder.llDetail.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View windowView = layoutInflater.inflate(
                        ResourceUtil.getLayoutId(Context, "aiwu_sdk_gift_detail"),
                        null);

                alertDialog = new AlertDialog.Builder(Context, ResourceUtil.getStyleId(Context,"aiwu_sdk_myCorDialog1")).create();
                // Shown before getWindow and setContentView so the window exists and the detail
                // layout replaces the builder's default content.
                alertDialog.show();
                Window window = alertDialog.getWindow();
                alertDialog.setCanceledOnTouchOutside(true);
                if (window != null) {
                    /*本页面赋值给windowVIew*/
                    window.setContentView(windowView);
                    // Clearing this flag lets the dialog window take input-method focus.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.getDecorView().setPadding(10, 10, 10, 10);
                }

                final TextView tv_gift_title =  windowView.findViewById(ResourceUtil.getId(Context,  "gift_title"));
                TextView tv_giftcontent = windowView.findViewById(ResourceUtil.getId(Context, "tv_giftcontent"));
                TextView tv_giftvalidate = windowView.findViewById(ResourceUtil.getId(Context, "giftvaliddate"));
                TextView tv_manuals =  windowView.findViewById(ResourceUtil.getId(Context,"tv_giftmanuals"));
                final ColorPressChangeButton btn_gift_take = windowView.findViewById(ResourceUtil.getId(Context, "btn_gift_take"));

                View ll_recharge =  windowView.findViewById(ResourceUtil.getId(Context, "ll_recharge"));
                TextView tv_recharge_money = windowView.findViewById(ResourceUtil.getId(Context,  "recharge_money"));
                TextView tv_gift_validate1 = windowView.findViewById(ResourceUtil.getId(Context,  "giftvaliddate1"));
                TextView tv_recharge_start_date =  windowView.findViewById(ResourceUtil.getId(Context,  "recharge_start_date"));
                TextView tv_recharge_end_date =  windowView.findViewById(ResourceUtil.getId(Context,  "recharge_end_date"));
                View ll_vaild_date = windowView.findViewById(ResourceUtil.getId(Context, "vaild_date"));



                // Unlike requestGift, these params read the token fresh and take the game id from
                // the entity.
                if (giftEntity != null) {
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("Token", ShareManager.getToken(Context));
                    params.put("Action", "getGiftCode");
                    params.put("Serial", NormalUtil.getUniquePsuedo());
                    params.put("GameId", giftEntity.getGameId() + "");
                    params.put("GiftId", giftEntity.getGiftId() + "");


                    tv_gift_title.setText(giftEntity.getName());
                    tv_giftcontent.setText(giftEntity.getvContent());

                    // A positive NeedMoney marks a recharge pack: the recharge block with amount
                    // and pay period is shown in place of the plain validity row.
                    if (giftEntity.getNeedMoney() > 0) {
                        ll_recharge.setVisibility(View.VISIBLE);
                        ll_vaild_date.setVisibility(View.GONE);
                        // Integer division drops the remainder, so 1050 shows as 10元 and 99 as 0元.
                        tv_recharge_money.setText((giftEntity.getNeedMoney() / 100) + "元");
                        tv_gift_validate1.setText(giftEntity.getValidDate());
                        tv_recharge_start_date.setText(giftEntity.getPayStartDate());
                        tv_recharge_end_date.setText(giftEntity.getPayEndDate());
                    } else {
                        ll_recharge.setVisibility(View.GONE);
                        ll_vaild_date.setVisibility(View.VISIBLE);
                        tv_giftvalidate.setText(giftEntity.getValidDate());
                    }
                    // Written in both branches, so giftvaliddate1 always holds the validity date
                    // even when its block is hidden.
                    tv_gift_validate1.setText(giftEntity.getValidDate());
                    tv_manuals.setText(giftEntity.getManuals());

                    //已经拥有礼包码时按钮改为复制
                    if (!NormalUtil.isEmpty(giftEntity.getGiftCode())) {

                        // With a code already held, the button only copies it and no request is
                        // made.
                        btn_gift_take.setText("复制礼包码");
                        btn_gift_take.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboard = (ClipboardManager) Context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The code serves as both the clip label and its text.
                                clipboard.setPrimaryClip(ClipData.newPlainText(giftEntity.getGiftCode(), giftEntity.getGiftCode()));
                                NormalUtil.showToast(Context, "礼包码复制成功，祝您游戏愉快");
                            }
                        });
                    } else {
                        //向服务端中请礼包
                        btn_gift_take.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Checks the same flag as the row take buttons, so a row request
                                // and a dialog request cannot overlap.
                                if (mRequestingGiftCode) {
                                    return;
                                }
                                mRequestingGiftCode = true;

                                final String url = Constant.getInstance().HomeUrl(_handler);
                                if (StringUtil.isEmpty(url)) {
                                    mRequestingGiftCode = false;
                                    return;
                                }

                                // Posts the params built when the dialog opened, so the token sent
                                // is the one current at that moment.
                                HttpClient.getInstance().post(url + "Get.aspx", params, new HttpResultLister() {
                                    @Override
                                    public void Success(int status, String result) {
                                        mRequestingGiftCode = false;

                                        if (status == HttpURLConnection.HTTP_OK) {
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                int Code = -1;
                                                String serverMessage = "";

                                                if (json.has("Code")) {
                                                    Code = json.getInt("Code");
                                                }
                                                if (json.has("Message")) {

                                                    if (Code == 0) {
                                                        if (giftEntity != null) {
                                                            Message msg = new Message();
                                                            msg.what = 2;
                                                            giftEntity.setGiftCode(json.getString("Message"));
                                                            // The local count drops by one so the refreshed
                                                            // row's percentage reflects the taken code without
                                                            // reloading, for example surplus 5 becomes 4.
                                                            giftEntity.setSurplus(giftEntity.getSurplus() - 1);
                                                            msg.obj = giftEntity;
                                                            // What 2 makes the handler copy the new code, cancel
                                                            // the dialog and refresh the list.
                                                            _handler.sendMessage(msg);
                                                        }
                                                    } else if (Code == 110) {
                                                        // 110 时提示后退出登录
                                                        if (json.has("Message")) {
                                                            serverMessage = json.getString("Message");
                                                            Message msg = new Message();
                                                            msg.what = 0;
                                                            msg.obj = serverMessage;
                                                            _handler.sendMessage(msg);
                                                        }
                                                        // Logout is called here on every Code 110 reply,
                                                        // after the toast message has been queued.
                                                        LoginPresenter.getInstance().LogoutForUserCenter();
                                                    } else if (json.has("Message")) {
                                                        serverMessage = json.getString("Message");
                                                        Message msg = new Message();
                                                        msg.what = 0;
                                                        msg.obj = serverMessage;
                                                        _handler.sendMessage(msg);
                                                    }
                                                }
                                            } catch (Exception ex) {
                                            }
                                        }
                                    }
                                    @Override
                                    public void Error(Exception ex) {
                                        // Clearing the flag on network failure lets the user tap
                                        // again.
                                        mRequestingGiftCode = false;
                                        _handler.sendMessage(_handler.obtainMessage(0, "网络异常，请稍后再试"));
                                    }

                                });
                            }
                        });
                    }
                }
            }
        });

        holder.giftTitle.setText(giftEntity.getName());
        holder.bottomContent.setText(giftEntity.getvContent());
        // Without a code the row shows the take label and the remaining share; with one it shows
        // the code and a copy button.
        if (NormalUtil.isEmpty(giftEntity.getGiftCode())) {
            holder.giftTake.setText("领取");
            holder.middleContent.setVisibility(View.GONE);
            int total = giftEntity.getTotal();
            int surplus = giftEntity.getSurplus();
            if (total == 0) {
                surplusPercent = 0;
            } else {
                // Integer division rounds down, e.g. surplus 37 of total 120 gives 3700 / 120 =
                // 30; a total of 0 is sent to the branch above to avoid division by zero.
                surplusPercent = (surplus * 100) / total;
            }
            holder.cpb.setProgress(surplusPercent, 100);
            holder.cpb.setVisibility(View.VISIBLE);
            holder.rightContent.setText("剩余" + surplusPercent + "%");
            holder.rightContent.setVisibility(View.VISIBLE);

            // Binding the take listener here is why recycled rows get a listener for their current
            // gift.
            requestGift(holder.giftTake, giftEntity.getGiftId(),giftEntity);

        } else {
            holder.middleContent.setVisibility(View.VISIBLE);
            // Html.fromHtml puts the code on a second line in the accent colour.
            holder.middleContent.setText(Html.fromHtml("礼包码<br /><font color=\"#5d9cec\">" + giftEntity.getGiftCode() + "</font>"));
            holder.middleContent.setTypeface(Typeface.SERIF);
            holder.cpb.setVisibility(View.GONE);
            holder.rightContent.setVisibility(View.GONE);
            holder.giftTake.setText("复制");

            holder.giftTake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) Context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(giftEntity.getGiftCode(), giftEntity.getGiftCode()));
                    NormalUtil.showToast(Context, "礼包码复制成功，祝您游戏愉快");
                }
            });
        }

        // The recharge tag follows the same NeedMoney test used in the detail dialog.
        if (giftEntity.getNeedMoney() > 0) {
            holder.rechargeTagView.setVisibility(View.VISIBLE);
        } else {
            holder.rechargeTagView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Dispatches messages posted by the request callbacks; any what value not listed is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The empty block has no break, so -1 falls through and is handled as a toast.
            case -1: {
            }
            case 0: {
                if (msg.obj != null) {
                    NormalUtil.showToast(Context, msg.obj.toString());
                }
                break;
            }
            case 1: {
                notifyDataSetChanged();
                break;
            }
            case 2: {
                try {
                    // A null or wrongly typed obj throws here and is swallowed by the empty catch,
                    // skipping the copy and refresh.
                    GiftEntity giftEntity = (GiftEntity) msg.obj;
                    ClipboardManager clipboard = (ClipboardManager) Context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(giftEntity.getGiftCode(), giftEntity.getGiftCode()));
                    NormalUtil.showToast(Context, "礼包码复制成功，祝您游戏愉快");
                    // Only the dialog last stored in alertDialog is cancelled.
                    if(alertDialog!=null)alertDialog.cancel();
                    notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
            // Ends case 2, since its block holds no break of its own.
            break;
            default:
                break;
        }
    }



    /**
     * A null list is ignored and the current rows kept; otherwise the caller's list is held by
     * reference and the view refreshes.
     */
    public void setGiftList(List<GiftEntity> giftList) {
        if(giftList!=null) {
            this.giftList = giftList;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's views, stored as the view tag, so recycled rows reuse their lookups.
     */
    static class ViewHolder {
        TextView giftTitle;
        TextView middleContent;
        TextView bottomContent;
        CustomProgressBar cpb;
        TextView giftTake;
        LinearLayout llDetail;
        TextView rightContent;
        TextView rechargeTagView;
    }
}
