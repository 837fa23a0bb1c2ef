package com.talveren.util.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talveren.util.highlight.interfaces.HighLightInterface;

/**
 * An oval around the lit view, wider by dx and taller by dy on each side.
 */
public class TipSize implements HighLightInterface.HoleShape {
    private final int dx;
    private final int dy;

    public TipSize(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void draw(Canvas canvas, RectF lit, Paint paint) {
        canvas.drawOval(new RectF(lit.left - dx, lit.top - dy, lit.right + dx, lit.bottom + dy), paint);
    }
}
