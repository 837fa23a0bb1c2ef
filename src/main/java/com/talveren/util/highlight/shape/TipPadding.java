package com.talveren.util.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talveren.util.highlight.interfaces.HighLightInterface;

/**
 * A rectangle around the lit view, padded by a quarter of its shorter side.
 */
public class TipPadding implements HighLightInterface.HoleShape {

    @Override
    public void draw(Canvas canvas, RectF lit, Paint paint) {
        float pad = Math.min(lit.width(), lit.height()) / 4;
        canvas.drawRect(lit.left - pad, lit.top - pad, lit.right + pad, lit.bottom + pad, paint);
    }
}
