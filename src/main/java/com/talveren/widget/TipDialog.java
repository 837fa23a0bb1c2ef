package com.talveren.widget;

import android.content.Context;

import com.talveren.greeplus.R;

/**
 * Explains how members join a home before the user invites one; its one button goes on.
 * Its {@code listener} is a TipListener (it stands in for ConfirmDialog's field of that name).
 */
public class TipDialog extends ConfirmDialog {

    public interface TipListener {
        void onConfirm();
    }

    public TipListener listener;

    public TipDialog(Context context) {
        super(context);
        setMessage(R.string.widget_member_tip);
        setType(1);
    }

    @Override
    protected boolean answer(boolean confirmed) {
        if (listener != null && confirmed) {
            listener.onConfirm();
        }
        return true;
    }
}
