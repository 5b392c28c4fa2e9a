/*
 * Handles clicks on one day cell of the exOneCalendar view, reading and writing selectedDate and
 * today on SubmitCrimeReportActivity. The calendar sets day when it binds the container, and
 * textView is the cell view itself, so the day layout's root must be a TextView. A click compares
 * the clicked date with today by year, month and day, parsed as integers from their dash-separated
 * text. It then either keeps the new selection and redraws the new and old cells, or restores the
 * old date, calls futueDateDialog and redraws only the old cell.
 */
package com.milalio.activitymodule.submitCrimeReport

import android.view.View
import android.widget.TextView

import com.milalio.R
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer

import java.util.StringTokenizer

/**
 * Day cell of the report date calendar. A click toggles the selection of a day of
 * the current month and shows the future date dialog for days after today.
 */
class DayViewContainer(activity: SubmitCrimeReportActivity,view: View) : ViewContainer(view) {
    lateinit var day: CalendarDay // Will be set when this container is bound.
    val textView: TextView = view as TextView

    init {
        view.setOnClickListener {
            // Days shown from the previous or next month ignore clicks.
            if (day.owner == DayOwner.THIS_MONTH) {
                // A second click on the selected day clears the selection and redraws only that
                // cell.
                if (activity.selectedDate == day.date) {
                    activity.selectedDate = null
                    activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDayChanged(day)
                } else {
                    // Kept so the old cell can be redrawn, or put back when the click is refused.
                    val oldDate = activity.selectedDate
                    activity.selectedDate = day.date
                    if (activity.selectedDate!=null) {
                        // Split both dates into year, month and day to compare them
                        val st = StringTokenizer(activity.selectedDate.toString(), "-")
                        // Tokens are read in order as year, month and day: N1 to N3 for the
                        // clicked date, T1 to T3 for today.
                        val N1 = st.nextToken()
                        val N2 = st.nextToken()
                        val N3 = st.nextToken()

                        val todayDate = StringTokenizer(activity.today.toString(), "-")
                        val T1 = todayDate.nextToken()
                        val T2 = todayDate.nextToken()
                        val T3 = todayDate.nextToken()

                        // Past days and today keep the clicked day and redraw both the new and the
                        // old day. Future days restore the old date, show the dialog and redraw only
                        // the old day.
                        if(Integer.parseInt(N2)<Integer.parseInt(T2)&&Integer.parseInt(N1)<Integer.parseInt(T1)){
                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            if (oldDate != null) {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(oldDate)
                            }
                        }else if(Integer.parseInt(N2)==Integer.parseInt(T2)&&Integer.parseInt(N1)==Integer.parseInt(T1)&&Integer.parseInt(N3)<=Integer.parseInt(T3)){
                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            if (oldDate != null) {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(oldDate)
                            }
                        }else if(Integer.parseInt(N2)==Integer.parseInt(T2)&&Integer.parseInt(N1)==Integer.parseInt(T1)&&Integer.parseInt(N3)>Integer.parseInt(T3)){
                            // Restoring oldDate undoes the assignment above, so the refused day
                            // does not stay selected.
                            activity.selectedDate = oldDate
                            activity.futueDateDialog()
                            if (oldDate != null) {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(oldDate)
                            }
                        }else if(Integer.parseInt(N1)<Integer.parseInt(T1)){
                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            if (oldDate != null) {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(oldDate)
                            }
                        }else if(Integer.parseInt(N2)<Integer.parseInt(T2)&&Integer.parseInt(N1)<=Integer.parseInt(T1)){
                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            if (oldDate != null) {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(oldDate)
                            }
                        }
                        else if(Integer.parseInt(N1)<=Integer.parseInt(T1)&&Integer.parseInt(N2)<=Integer.parseInt(T2)&&Integer.parseInt(N3)<=Integer.parseInt(T3)){
                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            if (oldDate != null) {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(oldDate)
                            }
                        }else{
                            activity.selectedDate = oldDate
                            activity.futueDateDialog()
                            if (oldDate != null) {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(oldDate)
                            }
                        }
                    }
                }
            }
        }
    }
}
