package com.talveren.util.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talveren.greeplus.R;
import com.talveren.util.highlight.interfaces.HighLightInterface;
import com.talveren.util.highlight.view.HightLightView;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide: a dark mask over the screen with holes that let chosen views show through,
 * each with a tip layout beside it. The owner sets {@link #layoutMessage} (what {@link #MSG_READY},
 * obj an OnReadyCallback, from {@link #handler}); after each layout of the anchor, until the guide
 * shows, a copy of it is sent and the callback adds the tips and puts up a HightLightView.
 * {@link #remove()} takes the guide down for good.
 */
public class HighLight {
    public static final int MSG_READY = 68;

    /** One lit view with its tip. */
    public static class ViewRect {
        public final View target;
        public final int tipLayout;
        public final HighLightInterface.TipPlacement placement;
        public final HighLightInterface.HoleShape shape;
        /** The target's bounds in the HightLightView, worked out when it is laid out. */
        public final RectF lit = new RectF();
        public View tip;

        ViewRect(View target, int tipLayout, HighLightInterface.TipPlacement placement,
                HighLightInterface.HoleShape shape) {
            this.target = target;
            this.tipLayout = tipLayout;
            this.placement = placement;
            this.shape = shape;
        }
    }

    public Context context;
    /** The view the mask covers: the activity's content view. */
    public View anchor;
    public boolean autoRemove = true;
    public boolean intercept = true;
    public boolean showing;
    public boolean isNext;
    public int maskColor;
    public List<ViewRect> viewRects = new ArrayList<>();
    public HightLightView hightLightView;
    public Message layoutMessage;
    /** Sent (a copy) by the owner each time the guide is shown; may stay null. */
    public Message showMessage;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_READY && !showing) {
                ((HighLightInterface.OnReadyCallback) msg.obj).onReady();
            }
        }
    };
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (showing) {
                anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else if (layoutMessage != null) {
                Message.obtain(layoutMessage).sendToTarget();
            }
        }
    };

    public HighLight(Context activity) {
        context = activity;
        maskColor = activity.getResources().getColor(R.color.widget_mask);
        anchor = ((Activity) activity).findViewById(android.R.id.content);
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** Lights target with the shape and puts the tip layout beside it where placement says. */
    public HighLight addTip(View target, int tipLayout, HighLightInterface.TipPlacement placement,
            HighLightInterface.HoleShape shape) {
        viewRects.add(new ViewRect(target, tipLayout, placement, shape));
        return this;
    }

    /** The guide layer now on screen, or null. */
    public HightLightView getHightLightView() {
        return hightLightView != null ? hightLightView
                : (HightLightView) ((Activity) context).findViewById(R.id.high_light_view);
    }

    /** Takes the guide down; it does not come back. */
    public void remove() {
        layoutMessage = null;
        handler.removeMessages(MSG_READY);
        anchor.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        HightLightView view = getHightLightView();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        hightLightView = null;
        showing = false;
        viewRects.clear();
    }
}
