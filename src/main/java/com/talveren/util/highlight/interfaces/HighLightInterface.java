package com.talveren.util.highlight.interfaces;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The parts a HighLight guide is put together from.
 */
public interface HighLightInterface {

    /** Called once the screen is laid out, when the tips can be added and shown. */
    interface OnReadyCallback {
        void onReady();
    }

    /** Where a tip goes next to the lit view. */
    interface TipPlacement {
        /** Sets out to the top-left corner of a tip of the given size beside the lit rect. */
        void place(RectF lit, int tipWidth, int tipHeight, PointF out);
    }

    /** The hole that lets the lit view show through the mask. */
    interface HoleShape {
        /** Draws the hole around the lit rect with the clearing paint. */
        void draw(Canvas canvas, RectF lit, Paint paint);
    }
}
