/*
 * Decodes a GIF from a raw resource into a Movie and redraws it every animation frame, taking the
 * frame time from the uptime since setMovieResource.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays a GIF from a raw resource in a loop, centred in the view. */
public class GifView extends View {

    private Movie movie;
    private long start;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int rawRes) {
        movie = Movie.decodeStream(getResources().openRawResource(rawRes));
        // Restarting the clock here makes a new resource play from its first frame.
        start = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null)
            return;
        int duration = movie.duration();
        // Elapsed time modulo duration loops the animation: 2500 ms into a 1000 ms GIF shows the
        // frame at 500 ms; a zero duration shows frame 0.
        movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        // Only an animated movie keeps requesting frames; a still one is drawn once.
        if (duration > 0)
            postInvalidateOnAnimation();
    }
}
