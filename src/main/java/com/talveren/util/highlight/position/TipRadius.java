package com.talveren.util.highlight.position;

import android.graphics.PointF;
import android.graphics.RectF;

import com.talveren.util.highlight.interfaces.HighLightInterface;

/**
 * Puts the tip straight above the centre of the lit view, the radius away from that centre (for
 * a round target of that radius).
 */
public class TipRadius implements HighLightInterface.TipPlacement {
    private final int radius;

    public TipRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void place(RectF lit, int tipWidth, int tipHeight, PointF out) {
        out.set(lit.centerX() - tipWidth / 2f, lit.centerY() - radius - tipHeight);
    }
}
