// Stand-in for kizitonwose CalendarView's ui.DayBinder and ui.ViewContainer.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay

/** Holds the view of one day cell; subclasses keep its child views. */
open class ViewContainer(val view: View)

/** Makes a container for each day cell view ([create]) and fills it for a day ([bind]). */
interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}
