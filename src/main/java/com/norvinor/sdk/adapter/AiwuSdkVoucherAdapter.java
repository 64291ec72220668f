/*
 * Shows claimable vouchers as shadowed cards, each with a claim button. A voucher whose code is
 * non-empty is drawn as already claimed, with no click handler. The others get a handler that
 * either shows a customer-service dialog or posts a getVoucherCode request. Network results are
 * turned into WeakHandler messages: handleMessage shows a toast for what -1, and for what 1 marks
 * the row's voucher with a code and redraws, so getView then renders that row as claimed. The
 * mRequestingFlag field is shared by every row and allows only one claim in progress at a time.
 */
package com.norvinor.sdk.adapter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.activity.WebActivity;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.view.ColorRelativeLayout;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AiwuSdkVoucherAdapter extends BaseAdapter implements WeakHandler.MessageCallback {
    private Activity Context;
    private LayoutInflater layoutInflater;
    private String token = "";
    private String gameId = "";
    private Handler _handler = null;
    private List<VoucherEntity> voucherList = new ArrayList<>();

    /**
     * gameId ends up as "0" when the "aiwu.GameId" meta-data key is missing, because Bundle.getInt
     * defaults to 0. It stays "" when getAppInfo returns null.
     */
    public AiwuSdkVoucherAdapter(Activity context) {
        this.Context = context;
        ApplicationInfo appInfo = NormalUtil.getAppInfo(Context);
        if (appInfo != null) {
            gameId = "" + appInfo.metaData.getInt("aiwu.GameId");
        }
        _handler = new WeakHandler<>(this);
        token = ShareManager.getToken(Context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // There is no null check here because voucherList starts as an empty list and
        // setVoucherList ignores null.
        return voucherList.size();
    }

    @Override
    public Object getItem(int i) {
        return voucherList != null ? voucherList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * This flag is true while a claim is being handled. Every exit from the click path clears it:
     * after the dialog, on an empty home URL, in Error and in Success. A second tap on any row
     * during a request is ignored.
     */
    private boolean mRequestingFlag = false;

    static class ViewHolder {
        RelativeLayout parentView;
        TextView moneyView;
        TextView hintView;
        TextView nameView;
        TextView timeView;
        TextView receiveView;
        ColorRelativeLayout receiveParentView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        View view = null;
        if (convertView == null) {
            vh = new ViewHolder();
            view = layoutInflater.inflate(ResourceUtil.getLayoutId(Context, "aiwu_sdk_item_voucher"), null);
            vh.parentView = view.findViewById(ResourceUtil.getId(Context, "parent_view"));
            vh.moneyView = view.findViewById(ResourceUtil.getId(Context, "tv_voucher_money"));
            vh.hintView = view.findViewById(ResourceUtil.getId(Context, "tv_voucher_hint"));
            vh.nameView = view.findViewById(ResourceUtil.getId(Context, "tv_voucher_name"));
            vh.timeView = view.findViewById(ResourceUtil.getId(Context, "tv_voucher_time"));
            vh.receiveView = view.findViewById(ResourceUtil.getId(Context, "receive_view"));
            vh.receiveParentView = view.findViewById(ResourceUtil.getId(Context, "crl"));
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final VoucherEntity voucherEntity = voucherList.get(position);
        int shadowColor = Color.parseColor("#63DDDDDD");
        //卡片设置
        ShadowDrawableHelper.setShadowDrawable(vh.parentView, Color.WHITE, NormalUtil.dip2px(Context, 5),
                shadowColor,
                NormalUtil.dip2px(Context, 5), 0, NormalUtil.dip2px(Context, 5));
        vh.moneyView.setText(voucherEntity.getVoucherMoneyString());
        vh.hintView.setText(voucherEntity.getVoucherHintString());
        vh.nameView.setText(voucherEntity.getVoucherNameString());
        // An entity with a non-empty code counts as claimed. The listener is removed because
        // recycled rows may carry a claim handler from a previous voucher.
        if (!StringUtil.isEmpty(voucherEntity.getCode())) {
            vh.receiveParentView.setColor(Color.parseColor("#DDDDDD"));
            vh.receiveView.setText("已领取");
            vh.timeView.setText(voucherEntity.getVoucherTimeString(true));
            vh.receiveParentView.setOnClickListener(null);
        } else {
            vh.timeView.setText(voucherEntity.getVoucherTimeString(false));
            vh.receiveParentView.setColor(Color.parseColor("#1872e6"));
            vh.receiveView.setText("领取");
            // The listener captures this row's final position and entity. A claim result therefore
            // refers to the index the row had when it was bound.
            vh.receiveParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRequestingFlag) {
                        return;
                    }
                    mRequestingFlag = true;
                    // A voucher that is not open cannot be claimed here, so a dialog offers the
                    // support page instead. The flag is released right after the dialog is shown
                    // because no request is sent.
                    if (!voucherEntity.isOpen()) {
                        NormalUtil.showCustomDialog(Context, "温馨提示", "此代金券比较特殊，请联系客服领取", "联系客服", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Context, WebActivity.class);
                                intent.putExtra("extra_title", "客服中心");
                                // The home URL is fetched when the dialog button is tapped. If it
                                // is empty, nothing opens. The support address is built by
                                // removing "/v1" and then appending "kefu/kefu.html"; for example,
                                // "base/v1/" becomes "base/kefu/kefu.html".
                                String homeUrl = Constant.getInstance().HomeUrl(_handler);
                                if (StringUtil.isEmpty(homeUrl)) {
                                    return;
                                }
                                intent.putExtra("extra_url", homeUrl.replace("/v1", "") + "kefu/kefu.html");
                                Context.startActivity(intent);
                            }
                        }, "取消", null, true, true, null, null);
                        mRequestingFlag = false;
                        return;
                    }
                    // Without a home URL no request can be built, so the flag is released and the
                    // tap ends silently.
                    String homeUrl = Constant.getInstance().HomeUrl(_handler);
                    if (StringUtil.isEmpty(homeUrl)) {
                        mRequestingFlag = false;
                        return;
                    }
                    Map<String, String> requestParam = new HashMap<>();
                    requestParam.put("Action", "getVoucherCode");
                    requestParam.put("GameId", voucherEntity.getGameId() + "");
                    requestParam.put("Serial", NormalUtil.getUniquePsuedo());
                    requestParam.put("Token", ShareManager.getToken(Context));
                    requestParam.put("VoucherId", voucherEntity.getId() + "");
                    HttpClient.getInstance().post(homeUrl + "Post.aspx", requestParam, new HttpResultLister() {
                        @Override
                        public void Error(Exception e) {
                            mRequestingFlag = false;
                            _handler.sendMessage(_handler.obtainMessage(-1, "网络异常，请稍后再试"));
                        }

                        @Override
                        public void Success(int code, String result) {
                            // The flag is cleared before the result is parsed, so the next tap is
                            // accepted whatever the outcome. Non-200 responses end with no user
                            // feedback.
                            mRequestingFlag = false;
                            if (code == HttpURLConnection.HTTP_OK) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // A missing "Code" field counts as -1, which is a failure. A
                                    // failure with no "Message" field shows nothing. A body that
                                    // is not valid JSON is caught and ends the callback without
                                    // any message.
                                    int resultCode = jsonObject.has("Code") ? jsonObject.getInt("Code") : -1;
                                    if (resultCode != 0) {
                                        if (jsonObject.has("Message")) {
                                            Message message = new Message();
                                            message.what = -1;
                                            message.obj = jsonObject.getString("Message");
                                            _handler.sendMessage(message);
                                        }
                                    } else {
                                        Message message = new Message();
                                        message.what = 1;
                                        // Only the position is sent, not the entity. handleMessage
                                        // looks it up again in whatever list is current at that
                                        // moment.
                                        message.obj = position;
                                        _handler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                }
            });
        }
        return view;
    }

    @Override
    public void handleMessage(Message message) {
        // For what -1, obj is the text to show in a toast. For what 1, obj is the boxed row index
        // from the success callback.
        switch (message.what) {
            case -1:
                NormalUtil.showToast(Context, message.obj.toString());
                break;
            case 1:
                int position = (int) message.obj;
                // Any non-empty code makes getView treat the voucher as claimed. After
                // notifyDataSetChanged, the row redraws grey with no click handler.
                voucherList.get(position).setCode("ssss");
                notifyDataSetChanged();
                NormalUtil.showToast(Context, "领取成功");
                break;
            default:
                break;
        }
    }

    /**
     * Null is ignored and the previous list is kept, which keeps the unchecked getCount working.
     */
    public void setVoucherList(List<VoucherEntity> voucherList) {
        if (voucherList == null) {
            return;
        }
        this.voucherList = voucherList;
        notifyDataSetChanged();
    }

}
