package com.talveren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talveren.greeplus.R;

/**
 * A wheel of the numbers 0 to count - 1 (shown with two digits) that turns round as the user
 * drags it up or down. Five rows show; the middle one is the picked value.
 */
public class PickerView extends View {
    private static final int ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count = 1;
    private int selected;
    /** How far the rows are dragged from their rest place, in pixels (down is positive). */
    private float offset;
    private float lastY;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the numbers 0 to count - 1 with selected in the middle. */
    public void setRange(int count, int selected) {
        this.count = count;
        this.selected = selected;
        offset = 0;
        invalidate();
    }

    /** The picked value. */
    public int getCurrentPostion() {
        return selected;
    }

    private float rowHeight() {
        return getHeight() / (float) ROWS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // a row dragged past half its height makes its neighbour the middle one
                while (row > 0 && offset > row / 2) {
                    selected = (selected - 1 + count) % count;
                    offset -= row;
                }
                while (row > 0 && offset < -row / 2) {
                    selected = (selected + 1) % count;
                    offset += row;
                }
                break;
            default:
                offset = 0;
                break;
        }
        invalidate();
        return true;
    }

    /** 64 x 200 dp unless the layout fixes the size. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (64 * dp), widthSpec), resolveSize((int) (200 * dp), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = -ROWS / 2; i <= ROWS / 2; i++) {
            float y = getHeight() / 2f + i * row + offset;
            float nearness = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (row * 3));
            paint.setTextSize(row * (0.3f + 0.4f * nearness));
            paint.setColor(getResources().getColor(i == 0 ? R.color.widget_accent : R.color.widget_hint));
            paint.setAlpha((int) (80 + 175 * nearness));
            int value = ((selected + i) % count + count) % count;
            canvas.drawText(String.format("%02d", value), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }
}
