package com.talveren.util.highlight.position;

import android.graphics.PointF;
import android.graphics.RectF;

import com.talveren.util.highlight.interfaces.HighLightInterface;

/**
 * Puts the tip above the lit view, centred on it, the margin clear of it.
 */
public class TipMargin implements HighLightInterface.TipPlacement {
    private final int margin;

    public TipMargin(int margin) {
        this.margin = margin;
    }

    @Override
    public void place(RectF lit, int tipWidth, int tipHeight, PointF out) {
        out.set(lit.centerX() - tipWidth / 2f, lit.top - margin - tipHeight);
    }
}
