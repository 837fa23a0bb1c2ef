/*
 * Swaps a view's background for a drawable that paints a blurred shadow in the bean's colour,
 * moved by dx and dy, and draws the old background inside the room left for that shadow. The
 * drawable reports that room as padding, which the view takes as its own padding when it is set as
 * the background, so the content also sits inside the inset box.
 */
package com.talveren.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talveren.bean.ShadowBean;

/**
 * Gives a tile a soft shadow: the view's background is drawn inset, over a shadow of the bean's
 * colour and radius, moved by dx and dy.
 */
public class ShadowUtil {

    /**
     * With no background, a white ColorDrawable is used as the inner one. Paint shadow layers on
     * shapes are drawn only in software rendering on older platforms, so the view is moved to a
     * software layer first.
     */
    public static void applyShadow(ShadowBean bean, View view, float dx, float dy) {
        Drawable inner = view.getBackground() != null ? view.getBackground() : new ColorDrawable(Color.WHITE);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bean.getShadowColor(), bean.getShadowRadius(), dx, dy, inner));
    }

    public static void setShadow(ShadowBean bean, View view, float dx, float dy) {
        applyShadow(bean, view, dx, dy);
    }

    private static class ShadowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;
        private final float dx;
        private final float dy;
        private final Drawable inner;

        ShadowDrawable(int color, float radius, float dx, float dy, Drawable inner) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.inner = inner;
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(radius, dx, dy, color);
        }

        /** The room the shadow takes on each side. */
        @Override
        public boolean getPadding(Rect padding) {
            padding.set(inset(-dx), inset(-dy), inset(dx), inset(dy));
            return true;
        }

        /**
         * Room on one side: the radius plus the part of the offset that pushes the shadow that
         * way. For radius 8 and dx 3, the left gets ceil(8 + 0) = 8 and the right gets ceil(8 + 3)
         * = 11.
         */
        private int inset(float offset) {
            return (int) Math.ceil(radius + Math.max(0f, offset));
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            Rect box = new Rect(bounds.left + inset(-dx), bounds.top + inset(-dy),
                    bounds.right - inset(dx), bounds.bottom - inset(dy));
            // The white rectangle only casts the shadow; the inner drawable is drawn over the same
            // box and covers it.
            canvas.drawRect(new RectF(box), paint);
            inner.setBounds(box);
            inner.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the blurred edge blends with whatever lies below.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
