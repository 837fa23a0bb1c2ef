/*
 * Animates by redrawing itself: each onDraw paints the ring and the arc at the current angle, then
 * moves the angle on and schedules the next frame while the view is shown.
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
 * A busy indicator: an arc that turns around a faint ring for as long as the wheel is shown.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 48 dp square unless the layout fixes the size. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthSpec), resolveSize(size, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the shorter side, and the oval is shrunk by two strokes so the
        // line stays inside the view: for 100 px the stroke is 10 and the oval 80 wide, so the
        // ring spans about 5 to 95.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(0, 0, size - 2 * stroke, size - 2 * stroke);
        // Centres the square oval in a view that may not be square.
        oval.offset((getWidth() - oval.width()) / 2, (getHeight() - oval.height()) / 2);
        paint.setColor(getResources().getColor(R.color.widget_off));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.widget_accent));
        canvas.drawArc(oval, angle, 90, false, paint);
        // Each frame turns the arc 8 degrees about every 16 ms, so 45 frames make one turn,
        // roughly 0.72 s. Once the view is not shown, no frame is posted and the loop stops until
        // the next draw.
        if (isShown()) {
            angle = (angle + 8) % 360;
            postInvalidateDelayed(16);
        }
    }
}
