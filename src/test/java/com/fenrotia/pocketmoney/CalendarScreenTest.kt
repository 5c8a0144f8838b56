/*
 * Exercises MainActivity's calendar. Entries are put into Realm, the drawer opens the calendar,
 * and the test reads the day grid, its cells and the price label. Cells are found through
 * CalendarAdapter.dayString, the grid's list of yyyy-MM-dd dates, shifted by the first visible
 * position because GridView children are only the cells on screen. The first test follows a tapped
 * day to its entry list, EditActivity and the bottom sheet, then moves back a month. The second
 * sets the period start day to 15 and checks that the grid and the sum cover that period.
 */
package com.fenrotia.pocketmoney

import android.widget.GridView
import android.widget.TextView
import com.fenrotia.pocketmoney.activity.EditActivity
import com.fenrotia.pocketmoney.activity.MainActivity
import com.fenrotia.pocketmoney.common.AppObjects
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Calendar
import java.util.Date

/** The calendar. */
@RunWith(RobolectricTestRunner::class)
class CalendarScreenTest {

    /**
     * performIdentifierAction runs the drawer item as a tap would.
     */
    private fun MainActivity.openCalendar() {
        findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_calendar, 0)
        frames()
    }

    private fun MainActivity.cellTexts(date: Date): List<String> {
        val grid = findViewById<GridView>(R.id.grid_calendar)
        // getChildAt takes a child index, not an adapter position. For example, with
        // firstVisiblePosition 7, the cell at position 10 is child 3.
        val cell = grid.getChildAt(CalendarAdapter.dayString.indexOf(fmt(date, "yyyy-MM-dd")) - grid.firstVisiblePosition)
        return listOf(R.id.date, R.id.income, R.id.outgo).map { cell.findViewById<TextView>(it).text.toString() }
    }

    private fun MainActivity.price() = findViewById<TextView>(R.id.calendar_price_text).text.toString()

    @Test
    fun calendarShowsDaySumsAndListsATappedDay() {
        val activity = start()
        put(day(0, 3), -1500)
        put(day(0, 3), 300, "返金")
        put(day(0, 10), 5000, "給料")
        put(day(-1, 20), -800, "交通費")
        activity.openCalendar()

        val week = activity.findViewById<GridView>(R.id.grid_calendar_week)
        // The week header starts on Sunday, matching the first date in dayString.
        assertEquals("日月火水木金土".map { "$it" }, AppHost.visibleTexts(week))
        assertEquals(DayOfWeek.SUNDAY, LocalDate.parse(CalendarAdapter.dayString[0]).dayOfWeek)
        // The 3rd shows income 300 and outgo -1,500 separately. The 10th has no outgo, so that
        // text is empty.
        assertEquals(listOf("3", "300", "-1,500"), activity.cellTexts(day(0, 3)))
        assertEquals(listOf("10", "5,000", ""), activity.cellTexts(day(0, 10)))
        // The month total is 5,000 + 300 - 1,500 = 3,800. The balance is 3,000 because it also
        // counts last month's -800.
        assertEquals("残高 3,000  月合計 3,800", activity.price())

        // A tap on the 3rd lists its entries; a tap on one opens it in EditActivity.
        val grid = activity.findViewById<GridView>(R.id.grid_calendar)
        val pos = CalendarAdapter.dayString.indexOf(fmt(day(0, 3), "yyyy-MM-dd"))
        // The position indexes the adapter, while the view passed is the child found with the same
        // offset as in cellTexts.
        grid.performItemClick(grid.getChildAt(pos - grid.firstVisiblePosition), pos, 0)
        frames()
        val list = activity.findViewById<StickyListHeadersListView>(R.id.calendar_list)
        val texts = AppHost.visibleTexts(list)
        // "食費" is the entry put without a category, and -1,200 is the day's net: -1,500 + 300.
        assertTrue(texts.containsAll(listOf("食費", "返金", "-1,200")))
        assertFalse(texts.contains("給料"))
        // wrappedList is the plain ListView inside the sticky-header view, and item clicks go to
        // it.
        val rows = list.wrappedList
        rows.performItemClick(rows.getChildAt(0), 0, 0)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(EditActivity::class.java.name, started.component!!.className)
        // EditActivity gets the entry through the static editData.
        assertEquals("食費", EditActivity.editData!!.category)

        // The up button opens the sheet and closes it again.
        val sheet = BottomSheetBehavior.from(list)
        tap(activity.findViewById(R.id.upButton))
        // A long idle gives the sheet's animation time to settle.
        frames(1000)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        tap(activity.findViewById(R.id.upButton))
        frames(1000)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)

        tap(AppObjects.monthPreviousButton)
        assertEquals(fmt(day(-1, 1)), AppObjects.currentMonthText.text.toString())
        assertEquals(listOf("20", "", "-800"), activity.cellTexts(day(-1, 20)))
        // Last month shows only -800, while the balance stays 3,000, so the balance does not
        // follow the shown month.
        assertEquals("残高 3,000  月合計 -800", activity.price())
    }

    @Test
    fun startDaySettingMakesTheGridCoverThePeriod() {
        // Periods start on the 15th, and key_total_assets false leaves the balance out of the
        // label.
        setPref(R.string.key_list_preference, 15)
        setPref(R.string.key_total_assets, false)
        // Past the 15th, the shown month is next month. For example, on 20 March shown is 1, the
        // label reads April, and the grid covers 16 March to 15 April.
        val shown = if (Calendar.getInstance().get(Calendar.DATE) > 15) 1 else 0
        put(day(shown - 1, 15), -100)
        put(day(shown - 1, 16), -200)
        put(day(shown, 15), -300)
        val activity = start()
        activity.openCalendar()
        // The label is the first day of the month that names the period.
        assertEquals(fmt(day(shown, 1)), AppObjects.currentMonthText.text.toString())
        val days = CalendarAdapter.dayString
        assertTrue(days.first() <= fmt(day(shown - 1, 16), "yyyy-MM-dd"))
        assertTrue(days.last() >= fmt(day(shown, 15), "yyyy-MM-dd"))
        assertEquals(listOf("16", "", "-200"), activity.cellTexts(day(shown - 1, 16)))
        // Only the 16th and the 15th fall inside: -200 + -300 = -500. The -100 on the earlier 15th
        // belongs to the previous period.
        assertEquals("月合計 -500", activity.price())
    }
}
