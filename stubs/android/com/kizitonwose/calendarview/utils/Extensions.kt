// Stand-in for kizitonwose CalendarView's utils extension properties.
package com.kizitonwose.calendarview.utils

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/** The month after this one. */
val YearMonth.next: YearMonth get() = plusMonths(1)

/** The month before this one. */
val YearMonth.previous: YearMonth get() = minusMonths(1)

/** The month this date falls in. */
val LocalDate.yearMonth: YearMonth get() = YearMonth.of(year, month)
