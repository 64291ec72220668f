/*
 * Shows ValueNameDomain pairs as two-column table rows, with the name on the left and the value on
 * the right. Text is always black, and the background alternates between a light grey and white by
 * position. There is no holder, so every bind looks up the views again with findViewById. The list
 * is kept as passed and must not be null.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.norvinor.sdk.model.ValueNameDomain;
import com.norvinor.sdk.util.resource.ResourceUtil;

import java.util.List;

public class TableAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<ValueNameDomain> data;

    /**
     * Both colours are fixed at construction and shared by every row.
     */
    private final int color;
    private final int normalGray;

    public TableAdapter(Context context, List<ValueNameDomain> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        color = Color.BLACK;
        normalGray = Color.parseColor("#f0f2f5");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(ResourceUtil.getLayoutId(context, "aiwu_sdk_table_item"), null);
        }

        TableRow tableRow = convertView.findViewById(ResourceUtil.getId(context, "tr_vipRow"));
        // The margins are reset on each bind, leaving a 1-pixel top gap between stacked rows. The
        // cast requires the row's layout params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tableRow.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 1;
        layoutParams.bottomMargin = 0;
        tableRow.setLayoutParams(layoutParams);

        TextView tv_vipLevel = convertView.findViewById(ResourceUtil.getId(context, "tv_vipLevel"));
        tv_vipLevel.setText(data.get(position).getName());
        tv_vipLevel.setTextColor(color);

        TextView tv_vipPrice = convertView.findViewById(ResourceUtil.getId(context, "tv_vipPrice"));
        tv_vipPrice.setText(data.get(position).getValue());
        tv_vipPrice.setTextColor(color);

        // Even positions get grey and odd positions get white: row 0 is grey, row 1 white, row 2
        // grey. Both cells are set in each branch so recycled rows do not keep the wrong shade.
        if (position % 2 == 0) {
            tv_vipLevel.setBackgroundColor(normalGray);
            tv_vipPrice.setBackgroundColor(normalGray);
        } else {
            tv_vipLevel.setBackgroundColor(Color.WHITE);
            tv_vipPrice.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

}
