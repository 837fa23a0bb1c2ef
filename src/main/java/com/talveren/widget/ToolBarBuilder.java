package com.talveren.widget;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;

/**
 * Builds the title bar of a ToolBarActivity: a back button on the left, the title in the middle
 * and a text button on the right.
 */
public class ToolBarBuilder {
    public Toolbar toolbar;
    public View backView;
    private TextView tvTitle;
    public TextView tvRight;

    public ToolBarBuilder(Activity activity, LinearLayout root) {
        toolbar = new Toolbar(activity);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(activity, 48)));
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.toolbar_bg));
        int size = DensityUtil.dp2px(activity, 48);
        int pad = DensityUtil.dp2px(activity, 12);

        ImageView back = new ImageView(activity);
        back.setPadding(pad, pad, pad, pad);
        back.setContentDescription(activity.getString(R.string.GR_Back));
        backView = back;
        toolbar.addView(back, new Toolbar.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        tvTitle = new TextView(activity);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.toolbar_text));
        tvTitle.setSingleLine(true);
        toolbar.addView(tvTitle, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        tvRight = new TextView(activity);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setTextColor(ContextCompat.getColor(activity, R.color.toolbar_text));
        tvRight.setPadding(pad, 0, pad, 0);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setVisibility(View.GONE);
        toolbar.addView(tvRight, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /** 0 shows the default back arrow. */
    public void setLeftIcon(int resId) {
        ((ImageView) backView).setImageResource(resId == 0 ? R.drawable.ic_toolbar_back : resId);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
