/*
 * Wraps a ListView of the adapter in a PopupWindow; the caller shows popupWindow against an anchor
 * and sets item taps through setOnItemClickListener, which forwards to the list.
 */
package com.talveren.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;

/**
 * A pop-up list shown below a view (popupWindow.showAsDropDown); a tap outside closes it.
 */
public class DropDownMenu {
    public Context context;
    public ListAdapter adapter;
    public ListView listView;
    public PopupWindow popupWindow;

    public DropDownMenu(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setBackgroundResource(R.drawable.widget_dialog_bg);
        // 160 dp wide with height wrapping the rows; the last argument makes the popup focusable,
        // so it takes input while shown.
        popupWindow = new PopupWindow(listView, DensityUtil.dp2px(context, 160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches dismiss the popup rather than passing to the views beneath it.
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
