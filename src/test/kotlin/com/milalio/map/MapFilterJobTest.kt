package com.milalio.map

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.CalendarView
import com.milalio.MilaLio
import com.milalio.R
import com.milalio.activitymodule.mapFilter.CategoryListFilterActivity
import com.milalio.activitymodule.mapFilter.presenter.MapFilterActivity
import com.milalio.activitymodule.tab.TabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.YearMonth
import java.time.LocalDate

/** The map filter (days, dates, crime categories) picks the pins the map asks for and shows. */
class MapFilterJobTest : MapTest() {

    /** The signed-in map tab with its first [count] reports shown. */
    private fun mapWith(count: Int): TabActivity {
        fixAt(sandton)
        return launch(TabActivity::class.java).also { t -> waitUntil { runCatching { shown(t.mapFragment).size == count }.getOrDefault(false) } }
    }

    /** Opens the filter screen with the map's filter button. */
    private fun openFilter(tab: TabActivity): Pair<Intent, MapFilterActivity> {
        tapFilter(tab)
        return openFor(tab, MapFilterActivity::class.java)
    }

    /** Applies the filter and waits until the map shows the reports [ids]. */
    private fun apply(tab: TabActivity, opened: Pair<Intent, MapFilterActivity>, vararg ids: Int) {
        opened.second.findViewById<View>(R.id.btn_applyFilters).performClick()
        back(tab, opened.first, opened.second)
        waitUntil { shown(tab.mapFragment) == ids.toSet() }
    }

    /** Opens the crime categories of [filter], loaded. */
    private fun openCategories(filter: MapFilterActivity): Pair<Intent, CategoryListFilterActivity> {
        filter.findViewById<View>(R.id.txt_select_crime_categoury).performClick()
        return openFor(filter, CategoryListFilterActivity::class.java).also { (_, c) ->
            waitUntil { c.findViewById<RecyclerView>(R.id.crimeList).adapter?.itemCount == 8 }
        }
    }

    private fun TextView.shows() = text.toString()

    @Test
    fun daysAndCategoriesPickThePins() {
        val me = signedInUser()
        val assault = report(me, 3, sandton, ago(10))
        val murder = report(me, 1, soweto, ago(45))
        val oldAssault = report(me, 3, cbd, ago(100))
        val burglary = report(me, 9, sandton.copy(latitude = -26.15), ago(5))
        val tab = mapWith(4)

        // The filter opens on the last 30 days.
        val first = openFilter(tab)
        assertEquals("30 days selected", first.second.findViewById<TextView>(R.id.txt_days_range).shows())
        apply(tab, first, assault.id, burglary.id)

        // 60 days, of murders and assaults only.
        val second = openFilter(tab)
        second.second.findViewById<View>(R.id.btn_60_days).performClick()
        assertEquals("60 days selected", second.second.findViewById<TextView>(R.id.txt_days_range).shows())
        val (catRequest, categories) = openCategories(second.second)
        categories.findViewById<View>(R.id.selectNon).performClick()
        idle()
        for (name in listOf("Murder", "Assault")) (withText(categories.window.decorView, name)!!.parent as View).performClick().also { idle() }
        categories.findViewById<View>(R.id.btn_done).performClick()
        back(second.second, catRequest, categories)
        assertEquals("2 Crimes", second.second.findViewById<TextView>(R.id.txt_show_selected).shows())
        apply(tab, second, assault.id, murder.id)
        assertEquals("1,3", MilaLio.dataManager.getFilterData().categouryId)

        // The filter keeps its categories; 120 days brings the older assault in.
        val third = openFilter(tab)
        assertEquals("2 Crimes", third.second.findViewById<TextView>(R.id.txt_show_selected).shows())
        third.second.findViewById<View>(R.id.btn_120_days).performClick()
        apply(tab, third, assault.id, murder.id, oldAssault.id)
    }

    /** Rules: a range picked in the calendars (end, then start); an end before the start and a future day refused. */
    @Test
    fun customDatesPickThePinsAndBadDatesAreRefused() {
        val me = signedInUser()
        val inside = report(me, 3, sandton, ago(15))
        report(me, 3, soweto, ago(28))
        report(me, 3, cbd, ago(2))
        val tab = mapWith(3)
        val opened = openFilter(tab)
        val filter = opened.second

        /** Opens the calendar of [card] if closed, turns it to the month of [day] and taps the day. */
        fun pick(card: Int, cal: Int, left: Int, right: Int, day: LocalDate) {
            val calendar = filter.findViewById<CalendarView>(cal)
            if (!calendar.isShown) filter.findViewById<View>(card).performClick()
            val ym = YearMonth.of(day.year, day.monthValue)
            while (calendar.findFirstVisibleMonth()!!.yearMonth != ym)
                filter.findViewById<View>(if (calendar.findFirstVisibleMonth()!!.yearMonth > ym) left else right).performClick()
            idle()
            withText(calendar, "${day.dayOfMonth}")!!.performClick()
            idle()
        }
        fun end(day: LocalDate) = pick(R.id.crd_endDate, R.id.exOneCalendar1, R.id.iv_left1, R.id.iv_right1, day)
        end(LocalDate.now().plusMonths(1).withDayOfMonth(1))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("Date cannot be in the future"))
        dialog.findViewById<View>(R.id.ok).performClick()
        end(ago(40))
        assertEquals("End date must be greater than start date", ShadowToast.getTextOfLatestToast())
        end(ago(5).withDayOfMonth(1 + ago(5).dayOfMonth % 2))
        end(ago(5)) // moved within the month: the day left is drawn again and must not move the end
        pick(R.id.crd_startDate, R.id.exOneCalendar, R.id.iv_left, R.id.iv_right, ago(25))
        assertEquals("20 days selected", filter.findViewById<TextView>(R.id.txt_days_range).shows())

        apply(tab, opened, inside.id)
        assertEquals("", MilaLio.dataManager.getFilterData().duration)
    }

    /** Rules: the category list needs one choice; Cancel clears the filter and the map shows every pin again. */
    @Test
    fun categoriesNeedOneChoiceAndCancelClearsTheFilter() {
        val me = signedInUser()
        val old = report(me, 3, soweto, ago(90))
        val recent = report(me, 3, sandton, ago(2))
        val tab = mapWith(2)
        apply(tab, openFilter(tab), recent.id)

        val opened = openFilter(tab)
        val (catRequest, categories) = openCategories(opened.second)
        categories.findViewById<View>(R.id.selectNon).performClick()
        categories.findViewById<View>(R.id.btn_done).performClick()
        assertEquals("You need to select at least one filter option", ShadowToast.getTextOfLatestToast())
        assertFalse(categories.isFinishing)
        categories.findViewById<View>(R.id.back).performClick()
        back(opened.second, catRequest, categories)
        assertEquals("All Crimes", opened.second.findViewById<TextView>(R.id.txt_show_selected).shows())

        opened.second.findViewById<View>(R.id.cancel).performClick()
        back(tab, opened.first, opened.second)
        waitUntil { shown(tab.mapFragment) == setOf(old.id, recent.id) }
        assertEquals("", MilaLio.dataManager.getFilterData().date_from)
    }
}
