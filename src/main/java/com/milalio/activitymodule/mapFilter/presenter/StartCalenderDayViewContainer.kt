/*
 * Handles taps on day cells of the exOneCalendar calendar and stores the pick in the activity's
 * selectedDate. The shape matches the end-date container, but the limit is today and the flag is
 * flagdiffstatus. Tapping the selected day again clears it. Otherwise the new date is accepted
 * when its year, month and day tokens are not after today. On acceptance, flagdiffstatus is set to
 * false and both cells are redrawn. A later date triggers futueDateDialog and reverts the
 * selection.
 */
package com.milalio.activitymodule.mapFilter.presenter

import android.view.View
import android.widget.TextView
import com.milalio.R
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import java.util.StringTokenizer

/**
 * Each container wires its own listener in init, and the bound day is read only when the click
 * fires.
 */
class StartCalenderDayViewContainer(activity: MapFilterActivity, view: View) : ViewContainer(view) {
    /**
     * Throws ClassCastException when the inflated day view is not a TextView.
     */
    val textView = view as TextView
    /**
     * The calendar's binder has to assign this before any tap, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var day: CalendarDay

    init {
        view.setOnClickListener {

            // Only cells owned by the displayed month respond. Leading and trailing days from
            // neighbouring months ignore the tap.
            if (day.owner == DayOwner.THIS_MONTH) {
                // Deselecting redraws just this day and leaves flagdiffstatus untouched.
                if (activity.selectedDate == day.date) {
                    activity.selectedDate = null
                    activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDayChanged(day)
                } else {
                    // Needed to restore the selection after a rejected date and to unmark the
                    // prior cell.
                    val oldDate = activity.selectedDate
                    activity.selectedDate = day.date
                    val lastTime = activity.selectedDate.toString()

                    if (activity.selectedDate != null) {
                        // Split "yyyy-MM-dd" of the selected date and of today into year, month and day.
                        val st1 = StringTokenizer(lastTime, "-")
                        val cal1 = st1.nextToken()
                        val cal11 = st1.nextToken()
                        val cal12 = st1.nextToken()


                        val st2 = StringTokenizer(activity.today.toString(), "-")
                        val cal2 = st2.nextToken()
                        val cal21 = st2.nextToken()
                        val cal22 = st2.nextToken()


                        // The branch order matters. With today in year Y, month M and day D, a tap
                        // on month M of year Y with day at most D passes the second test. A later
                        // day in month M falls into the third, and any month of year Y plus one
                        // falls through to the last else.
                        if (cal11.toInt() < cal21.toInt() && (cal1.toInt() < cal2.toInt())) {


                            // Every accepted branch writes false here, and no branch in this file
                            // writes true.
                            activity.flagdiffstatus = false
                            activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)

                            // The old cell is redrawn after the new one so both reflect the
                            // changed selectedDate.
                            oldDate?.let { activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(it) }
                        } else if (cal11.toInt() == cal21.toInt() && cal1.toInt() == cal2.toInt() && cal12.toInt() <= cal22.toInt()) {


                            activity.flagdiffstatus = false
                            activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)

                            oldDate?.let { activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(it) }
                        } else if (cal11.toInt() == cal21.toInt() && cal1.toInt() == cal2.toInt() && cal12.toInt() > cal22.toInt()) {
                            // Same year and month with a later day is a future date. selectedDate
                            // goes back to the old date, and only the old cell is rebound.
                            activity.futueDateDialog()
                            activity.selectedDate = oldDate

                            oldDate?.let { activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(it) }
                        } else if (cal1.toInt() < cal2.toInt()) {


                            // A past year passes here even when its month or day numbers exceed
                            // today's.
                            activity.flagdiffstatus = false
                            activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)

                            oldDate?.let { activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(it) }
                        } else if (cal11.toInt() < cal21.toInt() && cal1.toInt() <= cal2.toInt()) {


                            activity.flagdiffstatus = false
                            activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)

                            oldDate?.let { activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(it) }
                        } else if (cal1.toInt() <= cal2.toInt() && cal11.toInt() <= cal21.toInt() && cal12.toInt() <= cal22.toInt()) {


                            activity.flagdiffstatus = false
                            activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)

                            oldDate?.let { activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(it) }
                        } else {
                            // A future date never changes the new cell's look, so only the
                            // restored old date needs rebinding.
                            activity.futueDateDialog()
                            activity.selectedDate = oldDate

                            oldDate?.let { activity.findViewById<com.kizitonwose.calendarview.CalendarView>(R.id.exOneCalendar).notifyDateChanged(it) }
                        }
                    }

                }
            }
        }
    }
}
