/*
 * Each layout pass places every lit rect in this layer's coordinates and sets each tip beside it
 * through its placement, clamped inside the layer. Drawing fills an offscreen layer with the mask
 * colour, erases each hole shape from it, then draws the tips on top. The lit rects are filled
 * only in onLayout, so the holes follow the targets after each layout.
 */
package com.talveren.util.highlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talveren.util.highlight.HighLight;

import java.util.List;

/**
 * The guide layer: it paints the mask with a hole for every lit view and lays each tip beside
 * its view (kept inside the layer). isNext is the guide's flag, kept for its owner.
 */
public class HightLightView extends FrameLayout {
    public boolean isNext;
    private final int maskColor;
    private final List<HighLight.ViewRect> viewRects;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF corner = new PointF();
    private final int[] here = new int[2];
    private final int[] there = new int[2];

    public HightLightView(Context context, HighLight highLight, int maskColor,
            List<HighLight.ViewRect> viewRects, boolean isNext) {
        super(context);
        this.maskColor = maskColor;
        this.viewRects = viewRects;
        this.isNext = isNext;
        // CLEAR turns the pixels it covers fully transparent, which is what cuts the holes.
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Inflates the tip layout of every lit view into the layer. */
    public void addTipViews() {
        for (HighLight.ViewRect rect : viewRects) {
            rect.tip = LayoutInflater.from(getContext()).inflate(rect.tipLayout, this, false);
            addView(rect.tip);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both positions are in window coordinates, so their difference places the target inside
        // this layer. A layer at (0, 72) and a target at (20, 200) give a lit rect starting at
        // (20, 128).
        getLocationInWindow(here);
        for (HighLight.ViewRect rect : viewRects) {
            rect.target.getLocationInWindow(there);
            float x = there[0] - here[0];
            float y = there[1] - here[1];
            rect.lit.set(x, y, x + rect.target.getWidth(), y + rect.target.getHeight());
            if (rect.tip != null) {
                int w = rect.tip.getMeasuredWidth();
                int h = rect.tip.getMeasuredHeight();
                rect.placement.place(rect.lit, w, h, corner);
                // Keeps the tip inside the layer: with a layer 1080 wide, a tip 300 wide and
                // corner.x 900, l = min(900, 780) = 780. A tip wider than the layer starts at 0.
                int l = (int) Math.max(0, Math.min(corner.x, getWidth() - w));
                int t = (int) Math.max(0, Math.min(corner.y, getHeight() - h));
                rect.tip.layout(l, t, l + w, t + h);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask goes into its own offscreen layer so that CLEAR erases only the mask; without
        // it the hole would also erase the window's pixels below.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(maskColor);
        for (HighLight.ViewRect rect : viewRects) {
            rect.shape.draw(canvas, rect.lit, clear);
        }
        canvas.restoreToCount(saved);
        // Children are drawn after the layer is restored, so the tips sit on top of the mask and
        // are not cut by the holes.
        super.dispatchDraw(canvas);
    }
}
