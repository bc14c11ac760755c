/*
 * Draws a hue-gradient arc with a white thumb and turns touches on the arc into a progress value
 * for the listener. onSizeChanged sizes the arc and builds the gradient, onDraw places the thumb
 * from progress, and onTouchEvent sets progress from the touched angle. Angles follow Canvas, with
 * 0 degrees at three o'clock, growing clockwise.
 */
package com.galsaza.view.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circular colour picker: a 270 degree arc of hues, open at the bottom, with a thumb. The
 * progress (0..100) runs clockwise from the arc's start.
 */
public class ColorArcSeekBar extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(ColorArcSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(ColorArcSeekBar seekBar);

        void onStopTrackingTouch(ColorArcSeekBar seekBar);
    }

    /**
     * 135 degrees is the lower left; a 270 degree sweep ends at 45 degrees, the lower right,
     * leaving the gap at the bottom.
     */
    private static final float START = 135, SWEEP = 270;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int progress;
    private OnSeekArcChangeListener listener;

    public ColorArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float stroke = Math.min(w, h) / 10f;
        // Leaves room for the stroke and the thumb: a 200 by 200 view gets stroke 20 and radius
        // 80, so the drawn band spans 70..90 from the centre.
        float r = Math.min(w, h) / 2f - stroke;
        arc.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        arcPaint.setStrokeWidth(stroke);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++)
            hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
        SweepGradient gradient = new SweepGradient(w / 2f, h / 2f, hues, null);
        arcPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arc, START, SWEEP, false, arcPaint);
        // Progress 50 gives 135 + 135 = 270 degrees, the top of the arc.
        double a = Math.toRadians(START + SWEEP * progress / 100f);
        float r = arc.width() / 2;
        canvas.drawCircle((float) (arc.centerX() + r * Math.cos(a)), (float) (arc.centerY() + r * Math.sin(a)),
                arcPaint.getStrokeWidth() / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                // fall through: the touched point sets the progress
            case MotionEvent.ACTION_MOVE:
                double deg = Math.toDegrees(Math.atan2(event.getY() - arc.centerY(), event.getX() - arc.centerX()));
                // Shifts the angle to run from the arc's start in 0..360: a touch straight above
                // the centre has atan2 -90, giving 135 and progress 50; below the centre 90 gives
                // 315, past the sweep, so touches in the gap are ignored.
                double along = ((deg - START) % 360 + 360) % 360;
                if (along <= SWEEP) {
                    progress = (int) Math.round(along * 100 / SWEEP);
                    invalidate();
                    if (listener != null)
                        listener.onProgressChanged(this, progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }
}
