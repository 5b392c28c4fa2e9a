// Stand-in for kizitonwose CalendarView's model classes (CalendarDay, DayOwner, CalendarMonth).
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/** Which month a shown day belongs to, relative to the month being shown. */
enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

/** One day cell: its [date] and whether it belongs to the shown month ([owner]). */
data class CalendarDay(val date: LocalDate, val owner: DayOwner)

/** A month as shown: [weekDays] holds its week rows, each of seven days, in- and out-dates included. */
data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>)
