/*
 * Cuts a hole the exact size of the lit view, with corners rounded in proportion to its shorter
 * side.
 */
package com.talveren.util.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talveren.util.highlight.interfaces.HighLightInterface;

/**
 * A rounded rectangle the size of the lit view.
 */
public class TipShape implements HighLightInterface.HoleShape {

    @Override
    public void draw(Canvas canvas, RectF lit, Paint paint) {
        // A 120 by 60 view gets corners of radius 60 / 6 = 10.
        float corner = Math.min(lit.width(), lit.height()) / 6;
        canvas.drawRoundRect(lit, corner, corner, paint);
    }
}
