// Stand-in for asksira LoopingViewPager: a ViewPager that, with an infinite LoopingPagerAdapter, turns the
// copies at both ends (positions 0 and size + 1) into the real last and first pages (positions size and 1).
package com.asksira.loopingviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class LoopingViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private val loopSize get() = (adapter as? LoopingPagerAdapter<*>)?.takeIf { it.isInfinite }?.itemList?.size

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == SCROLL_STATE_IDLE) setCurrentItem(currentItem, false)
            }
        })
    }

    /** Sets the adapter; an infinite one starts on its first real page, position 1. */
    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if (loopSize != null) super.setCurrentItem(1, false)
    }

    override fun setCurrentItem(item: Int) = setCurrentItem(item, true)

    /** Goes to [item]; on an infinite adapter an end copy is replaced by the real page it shows. */
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        val n = loopSize
        when {
            n != null && item <= 0 -> super.setCurrentItem(n, false)
            n != null && item > n -> super.setCurrentItem(1, false)
            else -> super.setCurrentItem(item, smoothScroll)
        }
    }
}
