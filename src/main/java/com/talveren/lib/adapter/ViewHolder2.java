package com.talveren.lib.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the views of one list row, looked up once by id.
 */
public class ViewHolder2 {
    private final SparseArray<View> views = new SparseArray<>();
    final View itemView;

    ViewHolder2(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
