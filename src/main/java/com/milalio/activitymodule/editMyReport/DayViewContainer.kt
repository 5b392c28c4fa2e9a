/*
 * Binds one day cell of the report calendar to EditReportActivity's selectedDate. Tapping the
 * selected day clears the selection. Tapping another day of the shown month stores it, then
 * compares it with activity.today field by field, splitting each "yyyy-MM-dd" string on "-". Past
 * days and today are redrawn as selected, together with the previous selection. Future days open
 * futueDateDialog, and only the previous selection is redrawn.
 */
package com.milalio.activitymodule.editMyReport

import android.view.View
import android.widget.TextView
import com.milalio.R
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import java.util.StringTokenizer

class DayViewContainer(activity: EditReportActivity, view: View) : ViewContainer(view) {
    // Will be set when this container is bound.
    lateinit var day: CalendarDay
    /**
     * The bound view must itself be a TextView, because the cast in init throws otherwise.
     */
    val textView: TextView

    init {
        view.setOnClickListener {

            // Days that belong to the next or previous month do nothing when tapped.
            if (day.owner == DayOwner.THIS_MONTH) {
                if (activity.selectedDate == day.date) {
                    activity.selectedDate = null
                    // Rebinding the cell lets the day binder draw it as unselected.
                    activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDayChanged(day)
                } else {
                  // The old date is kept so its cell can be redrawn without its highlight once the
                  // new date is set.
                  val oldDate = activity.selectedDate
                   activity.selectedDate = day.date
                    if(activity.selectedDate!=null){


                        // LocalDate.toString gives "yyyy-MM-dd", so "2021-03-07" yields the tokens
                        // "2021", "03" and "07", which toInt turns into 2021, 3 and 7. The value
                        // of today must print in the same form.
                        val selectedDate = StringTokenizer(activity.selectedDate.toString(), "-")
                        var selectedYear = selectedDate.nextToken()
                        var selectedMonth = selectedDate.nextToken()
                        var selectedDay = selectedDate.nextToken()

                        val currentDate = StringTokenizer(activity.today.toString(), "-")
                        var currentYear = currentDate.nextToken()
                        var currentMonth = currentDate.nextToken()
                        var currentDay = currentDate.nextToken()


                        // This needs both an earlier month and an earlier year. For example,
                        // 2020-02 against a today of 2021-05 passes, but 2020-08 does not and
                        // falls through to the year check further down.
                        if (selectedMonth.toInt()<currentMonth.toInt()&&selectedYear.toInt()<currentYear.toInt()){
                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            oldDate?.let {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(it)
                            }
                            return@setOnClickListener
                        }
                        else if (selectedMonth.toInt()==currentMonth.toInt() &&selectedYear.toInt()==currentYear.toInt()&&selectedDay.toInt()<=currentDay.toInt()){
                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            oldDate?.let {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(it)
                            }
                            return@setOnClickListener
                        }
                        else if (selectedMonth.toInt()==currentMonth.toInt() &&selectedYear.toInt()==currentYear.toInt()) {
                            activity.futueDateDialog()
                            oldDate?.let {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(it)
                            }
                            return@setOnClickListener
                        }

                        // Any earlier year is in the past, whatever the month.
                        if(selectedYear.toInt()<currentYear.toInt()){

                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            oldDate?.let {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(it)
                            }
                        }
                        else if(selectedMonth.toInt()<currentMonth.toInt()&&selectedYear.toInt()<=currentYear.toInt()){

                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            oldDate?.let {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(it)
                            }
                        }

                        else if(selectedYear.toInt()<=currentYear.toInt()&&selectedMonth.toInt()<=currentMonth.toInt()&&selectedDay.toInt()<=currentDay.toInt()){

                            activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(day.date)
                            oldDate?.let {
                                activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(it)
                            }
                        }
                        else {
                            activity.futueDateDialog()

                            oldDate?.let {
                                 activity.findViewById<CalendarView>(R.id.exOneCalendar).notifyDateChanged(it)
                            }

                        }

                }

                }
            }
        }
        textView = view as TextView
    }
}
