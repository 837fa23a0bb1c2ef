/*
 * Draws a faint full ring, then an accent arc for the progress, then the number in the middle, all
 * sized from the shorter side of the view so it scales with its layout.
 */
package com.talveren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talveren.greeplus.R;

/**
 * A ring that fills clockwise with the progress (0 to 100) and shows the percentage inside.
 */
public class TasksCompletedView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 shows 100 and -5 shows 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        oval.set(0, 0, size - 2 * stroke, size - 2 * stroke);
        // Centres the square oval in a view that may not be square; the two-stroke margin keeps
        // the line inside.
        oval.offset((getWidth() - oval.width()) / 2, (getHeight() - oval.height()) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(R.color.widget_off));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.widget_accent));
        // The arc starts at -90 degrees, the top, and each percent adds 3.6 degrees, so 25 gives a
        // quarter ring.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        // The style goes back to fill for the text, because the arcs set stroke and the Paint is
        // shared.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4f);
        // The text is a quarter of the size tall, and its baseline is lowered by a twelfth so the
        // digits sit roughly centred: for 120 px, 30 px text with the baseline 10 px below centre.
        canvas.drawText(progress + "%", oval.centerX(), oval.centerY() + size / 12f, paint);
    }
}
