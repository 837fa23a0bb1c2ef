package com.talveren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talveren.greeplus.R;

/**
 * An on/off switch: a track with a round knob, coloured when on. A tap flips it and reports the
 * new state; setting the state from code reports nothing.
 */
public class SwitchView extends View implements View.OnClickListener {

    /**
     * Told of a flip. The screens answer under one of two method names; both are called, so
     * each answers on the one it overrides.
     */
    public abstract static class OnSwitchStateChangeListener {
        public void onStateChanged(boolean isOn) {
        }

        public void onSwitchStateChanged(boolean isOn) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnSwitchStateChangeListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setCheckded(boolean checked) {
        setOn(checked);
    }

    @Override
    public void onClick(View v) {
        setOn(!on);
        if (listener != null) {
            listener.onStateChanged(on);
            listener.onSwitchStateChanged(on);
        }
    }

    /** 48 x 28 dp unless the layout fixes the size. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * dp), widthSpec), resolveSize((int) (28 * dp), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        track.set(0, 0, w, h);
        paint.setColor(getResources().getColor(on ? R.color.widget_accent : R.color.widget_off));
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(getResources().getColor(R.color.widget_surface));
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2 - h / 10, paint);
    }
}
