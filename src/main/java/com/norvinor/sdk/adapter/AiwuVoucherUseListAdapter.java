/*
 * Binds vouchers in a list used to pick one voucher for a payment, on top of
 * AiwuSimpleBaseAdapter, which supplies the row view and its holder. Each row layout contains
 * three card variants, and getItemView makes exactly one of them visible. The unusable card is
 * shown when isNoUse is true. Otherwise the usable card is shown if chargeMoney reaches the
 * voucher's minimum pay, and a below-minimum card filled through the "_1" view ids is shown if it
 * does not. A check mark appears on the row whose id matches the selected voucher. Both setters
 * only store their value, and rows reflect it the next time they are bound.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.view.shadow.ShadowDrawableHelper;

import java.util.List;

public class AiwuVoucherUseListAdapter extends AiwuSimpleBaseAdapter {
    /**
     * The amount being paid, compared against each voucher's minimum. It stays 0 until
     * setChargeMoney is called, so any voucher with a positive minimum shows the below-minimum
     * card.
     */
    private int chargeMoney;//充值金额
    private VoucherEntity selectedVoucherEntity=null;

    public AiwuVoucherUseListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getItemResource() {
        return ResourceUtil.getLayoutId(context, "aiwu_sdk_item_use_voucher");
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        VoucherEntity voucher=(VoucherEntity)data.get(position);
        RelativeLayout usableView=(RelativeLayout)holder.getView(ResourceUtil.getId(context,"needShadow1"));
        RelativeLayout belowMinPayView=(RelativeLayout)holder.getView(ResourceUtil.getId(context,"needShadow2"));
        RelativeLayout unusableView=(RelativeLayout)holder.getView(ResourceUtil.getId(context,"needShadow3"));
        View ivSelected=holder.getView(ResourceUtil.getId(context,"iv_selected"));
        // Selection is matched by id rather than by reference, so an equal voucher from a reloaded
        // list still shows as selected. With no selection, every mark is hidden.
        if(selectedVoucherEntity!=null){
            if(selectedVoucherEntity.getId()==voucher.getId()){
                ivSelected.setVisibility(View.VISIBLE);
            }else {
                ivSelected.setVisibility(View.GONE);
            }
        }else {
            ivSelected.setVisibility(View.GONE);
        }
        int shadowColor = Color.parseColor("#63DDDDDD");
        //卡片设置正常状态
        ShadowDrawableHelper.setShadowDrawable(usableView, Color.WHITE, NormalUtil.dip2px(context, 5),
                shadowColor,
                NormalUtil.dip2px(context, 5), 0, NormalUtil.dip2px(context, 5));
        ShadowDrawableHelper.setShadowDrawable(belowMinPayView, Color.WHITE, NormalUtil.dip2px(context, 5),
                shadowColor,
                NormalUtil.dip2px(context, 5), 0, NormalUtil.dip2px(context, 5));
        ShadowDrawableHelper.setShadowDrawable(unusableView, Color.WHITE, NormalUtil.dip2px(context, 5),
                shadowColor,
                NormalUtil.dip2px(context, 5), 0, NormalUtil.dip2px(context, 5));
        // The unusable card gets no text here, only visibility changes.
        if(voucher.isNoUse()){//是否无法使用
            unusableView.setVisibility(View.VISIBLE);
            usableView.setVisibility(View.GONE);
            belowMinPayView.setVisibility(View.GONE);
        }else {
            unusableView.setVisibility(View.GONE);
            // The comparison is inclusive. With a minimum pay of 50, a charge of 50 shows the
            // usable card, while a charge of 30 shows the below-minimum card.
            if(chargeMoney>=voucher.getMinPay()){
                belowMinPayView.setVisibility(View.GONE);
                usableView.setVisibility(View.VISIBLE);
                holder.setText(ResourceUtil.getId(context,"tv_voucher_money"),voucher.getVoucherMoneyString());
                holder.setText(ResourceUtil.getId(context,"tv_voucher_hint"),voucher.getVoucherHintString());
                holder.setText(ResourceUtil.getId(context,"tv_voucher_name"),voucher.getVoucherNameString());
                holder.setText(ResourceUtil.getId(context,"tv_voucher_time"),voucher.getVoucherTimeString(true));
            }else {
                belowMinPayView.setVisibility(View.VISIBLE);
                usableView.setVisibility(View.GONE);
                holder.setText(ResourceUtil.getId(context,"tv_voucher_money_1"),voucher.getVoucherMoneyString());
                holder.setText(ResourceUtil.getId(context,"tv_voucher_hint_1"),voucher.getVoucherHintString());
                holder.setText(ResourceUtil.getId(context,"tv_voucher_name_1"),voucher.getVoucherNameString());
                holder.setText(ResourceUtil.getId(context,"tv_voucher_time_1"),voucher.getVoucherTimeString(true));
            }
        }
        // The base class's convertView is returned, and the holder's views belong to it.
        return convertView;
    }

    public void setChargeMoney(int chargeMoney){
        this.chargeMoney=chargeMoney;
    }

    public void setSelectedVoucherEntity(VoucherEntity entity){
        selectedVoucherEntity=entity;
    }
}
