// Stand-in for rambler SwipeLayout: a FrameLayout whose child with android:layout_gravity left (or start) sits
// beyond the left edge and whose child with right (or end) sits beyond the right edge; a horizontal swipe
// slides all children to reveal one of them. Children without such gravity form the centre.
package ru.rambler.libs.swipe_layout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Told when a swipe begins, when a side view shows in full, and when it is left open on release. */
    interface OnSwipeListener {
        fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean)
        fun onSwipeClampReached(swipeLayout: SwipeLayout, moveToRight: Boolean)
        fun onLeftStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean)
        fun onRightStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean)
    }

    private var listener: OnSwipeListener? = null
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var swiping = false
    private var offset = 0f
    private var anim: ValueAnimator? = null

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        this.listener = listener
    }

    /** Slides the children back to their resting place, animated. */
    fun animateReset() = animateTo(0f)

    private fun side(v: View): Int {
        val g = (v.layoutParams as LayoutParams).gravity
        return if (g == -1) 0 else Gravity.getAbsoluteGravity(g, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
    }

    private fun sideWidth(g: Int) = (0 until childCount).map(::getChildAt).firstOrNull { side(it) == g }?.width ?: 0

    /** Lays out as a FrameLayout, then moves the side views beyond the edges. */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        for (v in (0 until childCount).map(::getChildAt)) when (side(v)) {
            Gravity.LEFT -> v.offsetLeftAndRight(-v.right)
            Gravity.RIGHT -> v.offsetLeftAndRight(width - v.left)
        }
    }

    private fun setOffset(o: Float) {
        offset = o
        for (i in 0 until childCount) getChildAt(i).translationX = o
    }

    private fun animateTo(target: Float) {
        anim?.cancel()
        anim = ValueAnimator.ofFloat(offset, target).apply {
            addUpdateListener { setOffset(it.animatedValue as Float) }
            start()
        }
    }

    private fun track(e: MotionEvent) {
        val dx = e.x - downX
        if (!swiping && abs(dx) > slop && abs(dx) > abs(e.y - downY)) {
            swiping = true
            parent?.requestDisallowInterceptTouchEvent(true)
            listener?.onBeginSwipe(this, dx > 0)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x; downY = e.y; startOffset = offset; swiping = false
                anim?.cancel()
            }
            MotionEvent.ACTION_MOVE -> track(e)
        }
        return swiping
    }

    /** Follows the finger within the side views' widths; on release opens the side more than half shown, else resets. */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        val left = sideWidth(Gravity.LEFT).toFloat()
        val right = sideWidth(Gravity.RIGHT).toFloat()
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                track(e)
                if (swiping) {
                    val o = (startOffset + e.x - downX).coerceIn(-right, left)
                    if (o != offset && o != 0f && (o == left || o == -right)) listener?.onSwipeClampReached(this, o > 0)
                    setOffset(o)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (swiping) {
                swiping = false
                when {
                    left > 0 && offset > left / 2 -> animateTo(left).also { listener?.onLeftStickyEdge(this, true) }
                    right > 0 && offset < -right / 2 -> animateTo(-right).also { listener?.onRightStickyEdge(this, false) }
                    else -> animateReset()
                }
            }
        }
        return true
    }
}
