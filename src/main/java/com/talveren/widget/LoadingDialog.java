/*
 * Builds its content in code: a vertical, centred box holding a ProgressWheel and a text line. The
 * caller writes the text through the public messageView and shows it with setHasMessage.
 */
package com.talveren.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;

/**
 * A spinning wheel in a small box, with an optional line of text below it.
 */
public class LoadingDialog extends Dialog {
    public TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.widget_dialog);
        // The 16 dp padding also sets the box's minimum width, eight times the padding, which is
        // 128 dp.
        int pad = DensityUtil.dp2px(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(pad * 8);
        box.setBackgroundResource(R.drawable.widget_dialog_bg);
        int size = DensityUtil.dp2px(context, 48);
        // The wheel is fixed at 48 dp square regardless of its own measuring.
        box.addView(new ProgressWheel(context), new LinearLayout.LayoutParams(size, size));
        messageView = new TextView(context);
        messageView.setTextColor(context.getResources().getColor(R.color.widget_text));
        // Half the padding, 8 dp, separates the text from the wheel.
        messageView.setPadding(0, pad / 2, 0, 0);
        // Hidden at first, so setting text alone shows nothing until setHasMessage(true).
        messageView.setVisibility(View.GONE);
        box.addView(messageView);
        setContentView(box);
    }

    /** Shows or hides the text line. */
    public void setHasMessage(boolean hasMessage) {
        messageView.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
    }

    /** Whether the back key closes the dialog. */
    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
