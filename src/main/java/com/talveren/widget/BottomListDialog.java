package com.talveren.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a title and one confirm button, at the bottom of the screen. The confirm button
 * calls {@code onConfirmClickListener}, and closes the dialog only while {@code autoDismiss} is set.
 */
public class BottomListDialog extends ConfirmDialog {
    public boolean autoDismiss = true;
    public TextView confirmButton = positiveButton;
    public View.OnClickListener onConfirmClickListener;

    public BottomListDialog(Context context, BaseAdapter adapter) {
        super(context);
        setType(1);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        setCustomView(list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean answer(boolean confirmed) {
        if (onConfirmClickListener != null) {
            onConfirmClickListener.onClick(confirmButton);
        }
        return autoDismiss;
    }
}
