/*
 * Shows a list of balance records, each row with an optional pay-type icon, a name, a signed
 * amount coloured by record kind, and a time trimmed to minutes. Rows are recycled through a
 * ViewHolder kept in the view tag, and setMoneyRecord swaps the backing list and refreshes.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.sdk.model.MoneyLogEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;
import com.norvinor.sdk.presenter.NormalUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 余额
 */
public class AiwuSdkMoneyRecordAdapter extends BaseAdapter {
    /**
     * Used for layout, drawable and id lookups by name.
     */
    private Activity Context;

    /*资金明细*/
    private List<MoneyLogEntity> moneyList= new ArrayList<MoneyLogEntity>();

    private int moneyType = 0;

    private LayoutInflater layoutInflater;

    /**
     * Gets the LayoutInflater from the activity once, so getView can reuse it for every row.
     */
    public AiwuSdkMoneyRecordAdapter(Activity Context,int moneyType) {
        this.Context = Context;
        this.moneyType  = moneyType;
        /*注册LayoutInflater*/
        layoutInflater = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null, so no row is requested.
        return moneyList!=null ? moneyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return moneyList!=null ? moneyList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView when given, then sets divider, icon, name, amount and time for the record
     * at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        if (convertView == null) {
            view = layoutInflater.inflate(
                    ResourceUtil.getLayoutId(this.Context,
                            "aiwu_sdk_money_item_record"), null);

            holder = new ViewHolder();

            holder.rechargeIcon = view.findViewById(ResourceUtil.getId(this.Context, "recharge_icon"));
            holder.recordName = view.findViewById(ResourceUtil.getId(this.Context, "recordName"));
            holder.amount = view.findViewById(ResourceUtil.getId(this.Context, "Amount"));
            holder.timeText = view.findViewById(ResourceUtil.getId(this.Context, "Time"));
            holder.splitLine = view.findViewById(ResourceUtil.getId(this.Context, "splitLine"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }


        // Only the last row hides its divider; with three records, position 2 hides it and
        // positions 0 and 1 show it.
        if (((moneyList !=null) && (moneyList .size() > 0)) && (position == moneyList .size() - 1)) {
            holder.splitLine.setVisibility(View.GONE);
        } else {
            holder.splitLine.setVisibility(View.VISIBLE);
        }

        MoneyLogEntity item = moneyList .get(position);
        // Stays true only when the record has no pay type; such records show no icon and a green
        // positive amount.
        boolean isChongZhi = true;
        String recordName = item.getRecordName();
        if (!NormalUtil.isEmpty(item.getPayType())) {
            // Only the 微信 pay type maps to an icon; other pay types clear the image yet keep the
            // icon view visible.
            if (item.getPayType().equals("微信")) {
                holder.rechargeIcon.setImageResource(ResourceUtil.getDrawableId(this.Context, "aiwu_sdk_wxpay"));
            } else {
                holder.rechargeIcon.setImageDrawable(null);
            }

            holder.rechargeIcon.setVisibility(View.VISIBLE);
            isChongZhi = false;
        }else {
            holder.rechargeIcon.setVisibility(View.GONE);
        }
        holder.recordName.setText(recordName);

        // Positive amounts get a leading plus, while zero and negatives print as stored, e.g. -5
        // shows as "-5".
        if (item.getAmount()>0) {
            holder.amount.setText("+" + item.getAmount());
            if (isChongZhi) {
                holder.amount.setTextColor(Color.parseColor("#06b040"));
            } else {
                holder.amount.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            holder.amount.setText(item.getAmount()+"");
            holder.amount.setTextColor(Color.parseColor("#333333"));
        }

        // Parsing and reformatting cuts the stored time to minutes; text that fails to parse is
        // shown unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINESE);
        try {
            Date dt = sdf.parse(item.getTimeText());
            holder.timeText.setText(sdf.format(dt));
        } catch (Exception ex) {
            holder.timeText.setText(item.getTimeText());
        }

        return view;
    }



    /**
     * A null list is ignored; otherwise the given list replaces the current one by reference and
     * the rows refresh.
     */
    public void setMoneyRecord(List<MoneyLogEntity> moneyRecord) {
        if(moneyRecord!=null) {
            this.moneyList = moneyRecord;
            notifyDataSetChanged();
        }
    }


    /**
     * Cached views of one record row, kept in the view tag for reuse.
     */
    static class ViewHolder {
        ImageView rechargeIcon;
        TextView recordName;
        TextView amount;
        TextView timeText;
        View splitLine;
    }
}
