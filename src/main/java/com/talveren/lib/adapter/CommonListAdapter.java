package com.talveren.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows all use one layout; subclasses fill a row in convert.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;
    private final int itemLayout;

    public CommonListAdapter(Context context, List<T> data, int itemLayout) {
        this.context = context;
        this.data = data;
        this.itemLayout = itemLayout;
    }

    public abstract void convert(ViewHolder2 holder, T item);

    /** Shows the given list instead of the current one. */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = convertView == null
                ? new ViewHolder2(LayoutInflater.from(context).inflate(itemLayout, parent, false))
                : (ViewHolder2) convertView.getTag();
        convert(holder, getItem(position));
        return holder.itemView;
    }
}
