/*
 * Stand-in for the GifView widget (com.ant.liao.GifView), which no registry serves. It plays the
 * GIF resource it is given, scaled into its show area: a and b are the show size in pixels and c
 * the rectangle drawn into (when a and b are 0 it takes the GIF's own size). Where the platform
 * cannot play GIFs (Movie gives nothing) it shows the first frame.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    public int a;
    public int b;
    public Rect c;

    private Movie movie;
    private Bitmap frame;
    private long start;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts playing the GIF in the raw or drawable resource resId. */
    public void setGifImage(int resId) {
        try (InputStream in = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(in);
        } catch (IOException e) {
            movie = null;
        }
        if (movie == null || movie.width() == 0) {
            movie = null;
            frame = BitmapFactory.decodeResource(getResources(), resId);
        }
        start = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = a > 0 ? a : movie != null ? movie.width() : frame != null ? frame.getWidth() : 0;
        int h = b > 0 ? b : movie != null ? movie.height() : frame != null ? frame.getHeight() : 0;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect area = c != null ? c : new Rect(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (movie == null) {
            if (frame != null) {
                canvas.save();
                canvas.translate(getPaddingLeft(), getPaddingTop());
                canvas.drawBitmap(frame, null, area, null);
                canvas.restore();
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (start == 0) {
            start = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - start) % duration));
        canvas.save();
        canvas.translate(getPaddingLeft() + area.left, getPaddingTop() + area.top);
        canvas.scale((float) area.width() / movie.width(), (float) area.height() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
