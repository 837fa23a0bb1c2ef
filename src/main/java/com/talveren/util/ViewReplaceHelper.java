package com.talveren.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts an inflated layout in the place of a view of an attached hierarchy (same parent, position
 * and layout params), and puts the view back. Replacing again swaps the layout shown in the
 * target's place, so the target is kept to be restored.
 */
public class ViewReplaceHelper {
    private final Activity activity;
    private View target;
    private View current;

    public ViewReplaceHelper(Activity activity) {
        this.activity = activity;
    }

    public void replaceView(View target, int layoutRes) {
        View shown = current != null && this.target == target ? current : target;
        View view = activity.getLayoutInflater().inflate(layoutRes, (ViewGroup) shown.getParent(), false);
        swap(shown, view);
        this.target = target;
        current = view;
    }

    public void replace(View target, int layoutRes) {
        replaceView(target, layoutRes);
    }

    /** Puts the replaced view back; nothing happens when none is replaced. */
    public void restoreView() {
        if (current != null) {
            swap(current, target);
            current = null;
        }
    }

    public void restore() {
        restoreView();
    }

    private static void swap(View out, View in) {
        ViewGroup parent = (ViewGroup) out.getParent();
        int index = parent.indexOfChild(out);
        ViewGroup.LayoutParams params = out.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(in, index, params);
    }
}
