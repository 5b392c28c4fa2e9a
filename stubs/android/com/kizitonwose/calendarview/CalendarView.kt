// Stand-in for kizitonwose CalendarView: shows one month at a time as week rows of day cells,
// each inflated from dayViewResource (XML attribute app:cv_dayViewResource) and filled by dayBinder.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Layout of a day cell, from the attribute cv_dayViewResource; 0 gives a plain TextView. */
    var dayViewResource: Int = attrs?.let { a ->
        (0 until a.attributeCount).firstOrNull { a.getAttributeName(it) == "cv_dayViewResource" }
            ?.let { a.getAttributeResourceValue(it, 0) }
    } ?: 0
        set(value) { field = value; render() }

    /** Week rows a month may take; this view always shows whole months. */
    val maxRowCount: Int = 6

    /** Creates and binds the day cells; setting it redraws the shown month. */
    var dayBinder: DayBinder<*>? = null
        set(value) { field = value; render() }

    /** Told the shown month when it changes, and at once when set. */
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null
        set(value) { field = value; month?.let { value?.invoke(it) } }

    private var range: ClosedRange<YearMonth>? = null
    private var firstDay = DayOfWeek.MONDAY
    private var month: CalendarMonth? = null
    private val cells = ArrayList<Pair<CalendarDay, ViewContainer>>()

    init { orientation = VERTICAL }

    /** Sets the months that can be shown and the first day of each week, and shows [startMonth]. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        range = startMonth..endMonth
        firstDay = firstDayOfWeek
        month = null
        show(startMonth)
    }

    /** Shows [month] if it lies within the set-up range. */
    fun scrollToMonth(month: YearMonth) = show(month)

    /** Same as [scrollToMonth]; the month changes without animation. */
    fun smoothScrollToMonth(month: YearMonth) = show(month)

    /** The month shown, or null before [setup]. */
    fun findFirstVisibleMonth(): CalendarMonth? = month

    /** Binds again every shown cell of [date]. */
    fun notifyDateChanged(date: LocalDate) = cells.filter { it.first.date == date }.forEach(::bind)

    /** Binds again the cell of [day] if it is shown. */
    fun notifyDayChanged(day: CalendarDay) = cells.filter { it.first == day }.forEach(::bind)

    private fun show(ym: YearMonth) {
        if (range?.contains(ym) != true || month?.yearMonth == ym) return
        var d = ym.atDay(1).with(TemporalAdjusters.previousOrSame(firstDay))
        val weeks = ArrayList<List<CalendarDay>>()
        while (!d.isAfter(ym.atEndOfMonth())) {
            weeks.add((0L until 7L).map { d.plusDays(it) }.map {
                val m = YearMonth.from(it)
                CalendarDay(it, if (m < ym) DayOwner.PREVIOUS_MONTH else if (m > ym) DayOwner.NEXT_MONTH else DayOwner.THIS_MONTH)
            })
            d = d.plusWeeks(1)
        }
        val shown = CalendarMonth(ym, weeks)
        month = shown
        render()
        monthScrollListener?.invoke(shown)
    }

    /** Cells are made and bound when the view is next measured, as the real one's RecyclerView binds on layout. */
    private var stale = false

    private fun render() {
        stale = true
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (stale) build()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun build() {
        stale = false
        removeAllViews()
        cells.clear()
        val binder = dayBinder ?: return
        for (week in month?.weekDays ?: return) {
            val row = LinearLayout(context)
            for (day in week) {
                val view = if (dayViewResource != 0) LayoutInflater.from(context).inflate(dayViewResource, row, false)
                else TextView(context).apply { gravity = Gravity.CENTER; layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT) }
                row.addView(view, (view.layoutParams as LayoutParams).apply { width = 0; weight = 1f })
                val cell = day to binder.create(view)
                cells += cell
                bind(cell)
            }
            addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bind(cell: Pair<CalendarDay, ViewContainer>) =
        (dayBinder as DayBinder<ViewContainer>?)?.bind(cell.second, cell.first)
}
