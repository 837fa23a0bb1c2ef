package com.talveren.util.highlight.position;

import android.graphics.PointF;
import android.graphics.RectF;

import com.talveren.util.highlight.interfaces.HighLightInterface;

/**
 * Puts the tip below the lit view, centred on it, moved down by the offset (up when negative).
 */
public class TipOffset implements HighLightInterface.TipPlacement {
    private final int offset;

    public TipOffset() {
        this(0);
    }

    public TipOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void place(RectF lit, int tipWidth, int tipHeight, PointF out) {
        out.set(lit.centerX() - tipWidth / 2f, lit.bottom + offset);
    }
}
