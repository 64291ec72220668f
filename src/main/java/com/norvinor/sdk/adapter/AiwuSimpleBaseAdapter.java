/*
 * Backs an Android list widget with a generic list. Subclasses supply a row layout id and fill
 * each row; getView inflates a row when none is recycled and passes it, wrapped in a ViewHolder,
 * to getItemView. Each mutator changes the list and then calls notifyDataSetChanged so the widget
 * redraws.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AiwuSimpleBaseAdapter<T> extends BaseAdapter {
    protected Context context;

    protected List<T> data;

    public AiwuSimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // The caller's list is kept, not copied, so later changes to it show through here; null
        // becomes an empty list.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public void replaceAll(List<T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null, while negative ones reach List.get and throw.
        if (position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attachToRoot false applies the parent's layout params but leaves
            // adding the row to the widget.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(getItemResource(), parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }
        return getItemView(position, convertView, holder);
    }

    /**
     * item布局文件
     * */
    public abstract int getItemResource();

    /**
     * 控件的赋值操作
     */
    public abstract View getItemView(int position, View convertView, ViewHolder holder);


    public void remove(T bean) {
        // Removes the first equal element; if none matches the list is unchanged, yet a redraw is
        // still requested.
        data.remove(bean);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private View convertView;
        private SparseArray<View> views;

        public ViewHolder(View convertView) {
            views = new SparseArray<>();
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // Views are cached by id, so findViewById runs once per id per holder; a null result
            // is searched for again next time.
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked: a view of another type fails with ClassCastException where
            // the caller assigns it.
            return (V) view;
        }

        public ViewHolder setText(int id, String text) {
            // Each setter returns the holder so calls can be chained.
            TextView tv = getView(id);
            tv.setText(text);
            return this;
        }

        public ViewHolder setImageBitmap(int id, Bitmap bitmap) {
            ImageView iv = getView(id);
            iv.setImageBitmap(bitmap);
            return this;
        }

        public ViewHolder setImageResource(int id, int resId) {
            ImageView iv = getView(id);
            iv.setImageResource(resId);
            return this;
        }
    }
}
