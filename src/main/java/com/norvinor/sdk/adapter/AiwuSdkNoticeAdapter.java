/*
 * Feeds a list of NoticeEntity records to an AdapterView as shadowed card rows. getView either
 * inflates a row and stores its ViewHolder in the view tag, or reuses that holder from a recycled
 * row. It then binds the entity's name, user id, content and formatted date, and starts an
 * asynchronous avatar download through HttpClient. Rows whose notice type is not -1 show a detail
 * area, and tapping them passes game and account data to NormalUtil.goBtApp. setNoticeList
 * replaces the backing list and asks the view to redraw.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.ImageEncoder;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.NoticeEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.view.CustomImageView;
import com.norvinor.sdk.common.HttpClient;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AiwuSdkNoticeAdapter extends BaseAdapter implements WeakHandler.MessageCallback {
    private Activity Context;
    private String token = "";
    private String gameId = "";
    private AlertDialog alertDialog;
    private Handler _handler = null;
    private boolean mRequestingMoneyLog = false;
    private List<NoticeEntity> noticeList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    /**
     * The game id is read once from the manifest meta-data key "aiwu.GameId" and kept as text.
     * Bundle.getInt returns 0 for a missing key, which gives "0". If getAppInfo returns null,
     * gameId stays "". The token is read once here, so later token changes do not reach this
     * field.
     */
    public AiwuSdkNoticeAdapter(Activity context) {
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
        // setNoticeList accepts null, so the count falls back to 0 rather than throwing.
        return noticeList != null ? noticeList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return noticeList != null ? noticeList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        View view = null;
        // A new row is inflated only when there is nothing to recycle. The holder is saved as the
        // view's tag so that later binds skip the findViewById lookups.
        if (convertView == null) {
            vh = new ViewHolder();
            view = layoutInflater.inflate(ResourceUtil.getLayoutId(Context, "aiwu_sdk_notice_item"), null);
            vh.noticeItem = view.findViewById(ResourceUtil.getId(Context, "notice_item"));
            vh.noticeAvatar = view.findViewById(ResourceUtil.getId(Context, "im_icon"));
            vh.tvName = view.findViewById(ResourceUtil.getId(Context, "tv_name"));
            vh.tvUserId = view.findViewById(ResourceUtil.getId(Context, "tv_userId"));
            vh.tvNoticeContext = view.findViewById(ResourceUtil.getId(Context, "tv_noticeContent"));
            vh.tvTime = view.findViewById(ResourceUtil.getId(Context, "tv_time"));
            vh.detailArea = view.findViewById(ResourceUtil.getId(Context, "detail_area"));
            vh.rightArrow=view.findViewById(ResourceUtil.getId(Context, "notice_right_arrow"));
            view.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final NoticeEntity noticeEntity = noticeList.get(position);
        // A notice type of -1 means there is nothing to open. Both branches set the listener and
        // visibility because a recycled row would otherwise keep the previous notice's click
        // handler and detail area.
        if (noticeEntity.getNoticeType() != -1){
            vh.detailArea.setVisibility(View.VISIBLE);
            vh.noticeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map is built at tap time, so the token, temp token and user id are
                    // current values rather than the constructor's snapshot. The app icon is
                    // encoded into the map on every tap.
                    final HashMap<String, Object> data = new HashMap<>();
                    data.put("loginType", Constant.TYPE_NOTICE);
                    data.put("noticeType", noticeEntity.getNoticeType());
                    data.put("GameIcon", ImageEncoder.encodeBitmap(NormalUtil.getAppIcon(Context)));
                    data.put("GameId",NormalUtil.getAppInfo(Context).metaData.getInt("aiwu.GameId"));
                    data.put("Token",ShareManager.getToken(Context));
                    data.put("TokenTemp",ShareManager.getTokenTemp(Context));
                    data.put("UserId",ShareManager.getUserId(Context));
                    data.put("FromId",noticeEntity.getFromId());
                    NormalUtil.goBtApp(Context, data, "查看通知");
                }
            });
        }else {
            vh.detailArea.setVisibility(View.GONE);
            vh.noticeItem.setOnClickListener(null);
        }

        int shadowColor = Color.parseColor("#85CCCCCC");
        //卡片设置
        ShadowDrawableHelper.setShadowDrawable(vh.noticeItem, Color.WHITE, NormalUtil.dip2px(Context, 5),
                shadowColor,
                NormalUtil.dip2px(Context, 5), 0, 10);
        vh.rightArrow.setColorFilter(ResourceUtil.getColor(Context, "aiwu_sdk_blue_normal"));
        final ViewHolder holder = vh;
        //复用的行：清掉上一条的头像，只接受本条的回调
        holder.noticeAvatar.setTag(noticeEntity);
        holder.noticeAvatar.setImageDrawable(null);
        HttpClient.getInstance().loadBitmap(noticeEntity.getAvatar(), new HttpBitmapLister() {
            @Override
            public void Error(Exception e) {
                if (holder.noticeAvatar.getTag() != noticeEntity) return;
                holder.noticeAvatar.setImageResource(ResourceUtil.getDrawableId(Context, "aiwu_sdk_ic_avatar_empty"));
            }

            @Override
            public void Success(Bitmap bitmap) {
                if (holder.noticeAvatar.getTag() != noticeEntity) return;
                holder.noticeAvatar.setBitmap(bitmap);
            }
        });

        holder.tvName.setText(noticeEntity.getNickName());
        // A user id of "0" hides the id field. Visibility is set in both branches because rows are
        // recycled.
        if(noticeEntity.getUserId().equals("0")){
            holder.tvUserId.setVisibility(View.GONE);
        }else {
            holder.tvUserId.setVisibility(View.VISIBLE);
            holder.tvUserId.setText(noticeEntity.getUserId());
        }
        holder.tvNoticeContext.setText(noticeEntity.getContent());
        holder.tvTime.setText(NormalUtil.GetDateWithChinese(noticeEntity.getPostDate()));
        return view;
    }

    @Override
    public void handleMessage(Message message) {

    }

    static class ViewHolder {
        LinearLayout noticeItem;
        CustomImageView noticeAvatar;
        TextView tvName;
        TextView tvUserId;
        TextView tvNoticeContext;
        TextView tvTime;
        RelativeLayout detailArea;
        ImageView rightArrow;
    }


    /**
     * The given list is stored by reference and a redraw is requested. Passing null leaves the
     * list empty by count.
     */
    public void setNoticeList(List<NoticeEntity> noticeList) {
        this.noticeList = noticeList;
        notifyDataSetChanged();
    }
}
