package com.talveren.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talveren.greeplus.R;
import com.talveren.lib.utils.DensityUtil;

/**
 * A small red label (such as "New") laid over a corner or side of another view.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(R.color.widget_badge));
        shape.setCornerRadius(DensityUtil.dp2px(context, 9));
        setBackground(shape);
        setTextColor(getResources().getColor(R.color.widget_surface));
        int pad = DensityUtil.dp2px(context, 5);
        setPadding(pad, 0, pad, 0);
        setGravity(Gravity.CENTER);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    /**
     * Lays the badge over the target: the target's place in its parent goes to a frame holding
     * the target and the badge.
     */
    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        FrameLayout frame = new FrameLayout(getContext());
        parent.removeView(target);
        parent.addView(frame, index, target.getLayoutParams());
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this);
    }

    /** Gravity within the target, such as Gravity.END | Gravity.TOP. */
    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(DensityUtil.dp2px(getContext(), left), DensityUtil.dp2px(getContext(), top),
                DensityUtil.dp2px(getContext(), right), DensityUtil.dp2px(getContext(), bottom));
        setLayoutParams(params);
    }
}
