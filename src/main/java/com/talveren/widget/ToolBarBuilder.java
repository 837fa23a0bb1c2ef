/*
 * Builds a 48 dp Toolbar in code with four children: a back ImageView and a left TextView at the
 * start, a single-line title in the centre and a right TextView at the end. The caller takes the
 * result from the public toolbar field and wires it up through the setters, most of which forward
 * to a few real ones. The two side texts start hidden and appear once their text is set; the back
 * image is visible from the start but blank until setLeftIcon.
 */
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
 * Builds the title bar of a ToolBarActivity: a back button and a text button on the left, the
 * title in the middle and a text button on the right. A text button shows once its text is set.
 */
public class ToolBarBuilder {
    public Toolbar toolbar;
    public View backView;
    private TextView tvTitle;
    private TextView tvLeft;
    public TextView tvRight;

    public ToolBarBuilder(Activity activity, LinearLayout root) {
        toolbar = new Toolbar(activity);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(activity, 48)));
        // Zero insets let the back button sit flush against the start edge instead of after the
        // Toolbar's default inset.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.toolbar_bg));
        // A 48 dp square back button with 12 dp padding leaves 24 dp for the icon.
        int size = DensityUtil.dp2px(activity, 48);
        int pad = DensityUtil.dp2px(activity, 12);

        ImageView back = new ImageView(activity);
        back.setPadding(pad, pad, pad, pad);
        // Gives screen readers a label, since the button shows only an image.
        back.setContentDescription(activity.getString(R.string.GR_Back));
        backView = back;
        toolbar.addView(back, new Toolbar.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));

        tvLeft = new TextView(activity);
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvLeft.setTextColor(ContextCompat.getColor(activity, R.color.toolbar_text));
        tvLeft.setPadding(pad, 0, pad, 0);
        tvLeft.setGravity(Gravity.CENTER);
        tvLeft.setVisibility(View.GONE);
        toolbar.addView(tvLeft, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        tvTitle = new TextView(activity);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.toolbar_text));
        tvTitle.setSingleLine(true);
        // Gravity.CENTER in Toolbar.LayoutParams centres the title in the bar instead of placing
        // it after the start children.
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

    /** For the back button and the left text. */
    public void setLeftClickListener(View.OnClickListener listener) {
        // One listener serves both left views; calling setLeftTextClickListener afterwards
        // replaces it on the text only.
        backView.setOnClickListener(listener);
        tvLeft.setOnClickListener(listener);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    /** The back button's visibility. */
    public void setBackVisibility(int visibility) {
        // Only the back image is affected; the left text keeps its own visibility, set through
        // setLeftTextVisibility or setLeftText.
        backView.setVisibility(visibility);
    }

    public void setNavigationVisibility(int visibility) {
        setBackVisibility(visibility);
    }

    public void setLeftVisibility(int visibility) {
        setBackVisibility(visibility);
    }

    public void setLeftIconVisibility(int visibility) {
        setBackVisibility(visibility);
    }

    public void setSecondaryVisibility(int visibility) {
        setBackVisibility(visibility);
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
        // Setting the text also shows the view, so a text hidden by setLeftTextVisibility comes
        // back on the next setLeftText.
        tvLeft.setVisibility(View.VISIBLE);
    }

    public void setLeftText(int resId) {
        setLeftText(tvLeft.getContext().getString(resId));
    }

    public void setLeftTextClickListener(View.OnClickListener listener) {
        tvLeft.setOnClickListener(listener);
    }

    public void setLeftTextVisibility(int visibility) {
        tvLeft.setVisibility(visibility);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resId) {
        // There is no title visibility setter; the title view stays visible and only its text
        // changes.
        tvTitle.setText(resId);
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
        // As with the left text, setting text shows the view; setRightVisibility can hide it again
        // afterwards.
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setRightText(int resId) {
        setRightText(tvRight.getContext().getString(resId));
    }

    public void setMenuText(int resId) {
        setRightText(resId);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        // Right-side taps go to the text view only; setRightTextClickListener and
        // setOnMenuClickListener forward here.
        tvRight.setOnClickListener(listener);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setOnMenuClickListener(View.OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setRightVisibility(int visibility) {
        tvRight.setVisibility(visibility);
    }

    public void setRightTextVisibility(int visibility) {
        setRightVisibility(visibility);
    }

    public void setRightViewVisibility(int visibility) {
        setRightVisibility(visibility);
    }
}
