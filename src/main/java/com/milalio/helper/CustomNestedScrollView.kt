/*
 * A NestedScrollView whose scrolling can be switched off at runtime. When enableScrolling is
 * false, both touch methods return false: the view intercepts nothing, so children still get
 * events, and it consumes no drags.
 */
package com.milalio.helper

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView : NestedScrollView {
    /**
     * Java callers see the getter as isEnableScrolling().
     */
    @get:JvmName("isEnableScrolling")
    var enableScrolling = true


    constructor(mContext: Context) : super(mContext)

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs)

    constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        mContext,
        attrs,
        defStyleAttr
    )

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (enableScrolling) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (enableScrolling) {
            super.onTouchEvent(ev)
        } else false
    }
}
