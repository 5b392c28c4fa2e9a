// Stand-in for jaygoo RangeSeekBar's OnRangeChangedListener (Java, so Kotlin callers may take the view as nullable or not).
package com.jaygoo.widget;

/** Told when a RangeSeekBar's values change and when a drag starts and stops. */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
