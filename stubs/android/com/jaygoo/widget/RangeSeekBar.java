// Stand-in for jaygoo RangeSeekBar: a bar between the XML attributes rsb_min and rsb_max (default 0 and 100)
// with one thumb, or two when rsb_mode is 2 (range); thumbs are dragged by touch and show their indicator text.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Every thumb move, whether from setValue or a drag, passes through set, which clamps both values
 * into min..max, redraws and tells the listener. This stub reads only rsb_min, rsb_max and
 * rsb_mode, and it draws one light grey line with dark grey circles. The library also reads colour
 * and drawable attributes and colours the part of the bar between the thumbs.
 */
public class RangeSeekBar extends View {
    /** One thumb: its value and the text drawn above it. */
    public class SeekBar {
        float value;
        String indicatorText;

        /** Sets the text drawn above this thumb. */
        public void setIndicatorText(String text) {
            indicatorText = text;
            invalidate();
        }
    }

    private float min = 0, max = 100;
    private boolean range;
    private final SeekBar left = new SeekBar(), right = new SeekBar();
    private SeekBar drag;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name.equals("rsb_min")) min = attrs.getAttributeFloatValue(i, min);
            else if (name.equals("rsb_max")) max = attrs.getAttributeFloatValue(i, max);
            else if (name.equals("rsb_mode")) range = attrs.getAttributeIntValue(i, 1) == 2;
        }
        left.value = min;
        right.value = max;
        paint.setTextSize(12 * dp);
    }

    public SeekBar getLeftSeekBar() {
        return left;
    }

    public SeekBar getRightSeekBar() {
        return right;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** Moves the left (or only) thumb to [value]. */
    public void setValue(float value) {
        set(value, right.value, false);
    }

    /** Moves the thumbs to [leftValue] and [rightValue]. */
    public void setValue(float leftValue, float rightValue) {
        set(leftValue, rightValue, false);
    }

    private void set(float l, float r, boolean fromUser) {
        left.value = Math.max(min, Math.min(max, l));
        right.value = Math.max(min, Math.min(max, r));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left.value, right.value, fromUser);
    }

    private float x(float value) {
        float r = 10 * dp, x0 = getPaddingLeft() + r;
        return x0 + (getWidth() - getPaddingRight() - r - x0) * (max > min ? (value - min) / (max - min) : 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (40 * dp) + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 10 * dp, cy = getHeight() - getPaddingBottom() - r;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2 * dp);
        canvas.drawLine(x(min), cy, x(max), cy, paint);
        for (SeekBar b : range ? new SeekBar[]{left, right} : new SeekBar[]{left}) {
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(x(b.value), cy, r, paint);
            if (b.indicatorText != null)
                canvas.drawText(b.indicatorText, x(b.value) - paint.measureText(b.indicatorText) / 2, cy - r - 4 * dp, paint);
        }
    }

    /** A press takes the nearer thumb; dragging moves it, keeping the left thumb at or before the right one. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float v = min + (max - min) * Math.max(0, Math.min(1, (e.getX() - x(min)) / Math.max(1, x(max) - x(min))));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drag = !range || v <= (left.value + right.value) / 2 ? left : right;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, drag == left);
            case MotionEvent.ACTION_MOVE:
                if (drag == left) set(range ? Math.min(v, right.value) : v, right.value, true);
                else if (drag == right) set(left.value, Math.max(v, left.value), true);
                return drag != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag != null && listener != null) listener.onStopTrackingTouch(this, drag == left);
                drag = null;
                return true;
        }
        return false;
    }
}
