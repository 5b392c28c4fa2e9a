// Stand-in for asksira LoopingPagerAdapter: pages over itemList; when isInfinite, position 0 repeats the
// last item and position size + 1 the first, so LoopingViewPager can wrap around.
package com.asksira.loopingviewpager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class LoopingPagerAdapter<T>(val context: Context, val itemList: ArrayList<T>, val isInfinite: Boolean) :
    PagerAdapter() {

    /** Kind of page for the item at [listPosition], passed to [inflateView] and [bindView]. */
    open fun getItemViewType(listPosition: Int): Int = 0

    /** Makes the page view for the item at [listPosition]. */
    abstract fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View

    /** Fills [convertView] with the item at [listPosition]. */
    abstract fun bindView(convertView: View, listPosition: Int, viewType: Int)

    override fun getCount() = if (isInfinite && itemList.isNotEmpty()) itemList.size + 2 else itemList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val n = itemList.size
        val listPosition = if (isInfinite) (position - 1 + n) % n else position
        val type = getItemViewType(listPosition)
        return inflateView(type, container, listPosition).also {
            bindView(it, listPosition, type)
            container.addView(it)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun isViewFromObject(view: View, obj: Any) = view === obj
}
