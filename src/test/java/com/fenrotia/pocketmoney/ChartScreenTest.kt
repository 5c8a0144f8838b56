/*
 * Checks the four chart tabs reached from the drawer, and the separate month pie activity, against
 * entries written through helpers. openChart sets the update version, launches the main activity,
 * picks the chart drawer item and selects a tab, keeping the controller in main so a test can
 * pause and resume the activity. choose then switches the drop-down between month, year and
 * all-time views. Amounts are read back from the first data set of each chart as a label or x
 * position paired with an integer, and colours come from the same set. Paging between months and
 * years goes through the buttons held in AppObjects.
 */
package com.fenrotia.pocketmoney

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.fenrotia.pocketmoney.activity.MainActivity
import com.fenrotia.pocketmoney.activity.chart.ChartActivity
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.databinding.ActivityChartBinding
import com.fenrotia.pocketmoney.databinding.FragmentChartBinding
import com.fenrotia.pocketmoney.fragment.ChartFragment
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.util.Calendar

/** The chart tabs and the month pie screen. */
@RunWith(RobolectricTestRunner::class)
class ChartScreenTest {

    /**
     * The zero-based month of today, used to predict the year totals and where this month's bar
     * falls.
     */
    private val month = Calendar.getInstance().get(Calendar.MONTH)
    /**
     * Kept so that a test can pause and resume the main activity after openChart.
     */
    private lateinit var main: ActivityController<MainActivity>

    /** MainActivity -> drawer "chart" -> the tab at [tab]. */
    private fun openChart(tab: Int): FragmentChartBinding {
        setPref(R.string.key_update_info_version, "1.7.0")
        main = AppHost.launch()
        val activity = main.get()
        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_chart, 0)
        frames()
        val b = (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as ChartFragment).binding
        // As the tests use them, tab 0 is the income and spending pie, 1 the spending bars, 2 the
        // category pie and 3 the balance bars.
        b.tabLayout.getTabAt(tab)!!.select()
        frames()
        return b
    }

    private fun choose(b: FragmentChartBinding, position: Int) {
        // As used below, position 0 is the month view, 1 the year view and 2 all time.
        b.chartDropDown.setSelection(position, true)
        frames()
    }

    /** Each entry of the chart's first data set as (label or x) to value. */
    private fun Chart<*>.values() = (0 until data.getDataSetByIndex(0).entryCount).map {
        // Pie entries are keyed by their label, bar entries by x truncated to an int.
        val e = data.getDataSetByIndex(0).getEntryForIndex(it)
        (if (e is PieEntry) e.label else "${e.x.toInt()}") to e.y.toInt()
    }

    /**
     * Only twelve colours are read, matching the twelve monthly bars of the balance chart.
     */
    private fun Chart<*>.colors() = (0 until 12).map { data.getDataSetByIndex(0).getColor(it) }

    @Test
    fun incomeAndSpendingPieByMonthYearAndAll() {
        // The refund of 300 counts as income: 収入 is 5000 + 300 = 5300, and the month total is 5300
        // - 1500 = 3,800.
        put(day(0, 3), -1500)
        put(day(0, 3), 300, "返金")
        put(day(0, 10), 5000, "給料")
        put(day(-1, 20), -800, "交通費")
        val b = openChart(0)
        assertEquals(listOf("収入" to 5300, "支出" to 1500), b.pieChart.values())
        assertEquals("月合計 3,800", b.chartSumMonth.text.toString())

        tap(AppObjects.monthPreviousButton)
        // One month back holds only the 800 of spending, and income still appears as a 0 entry.
        assertEquals(listOf("収入" to 0, "支出" to 800), b.pieChart.values())
        assertEquals("月合計 -800", b.chartSumMonth.text.toString())
        tap(AppObjects.monthPreviousButton)
        // Two months back has no entries, so the no-data text shows and the pie is INVISIBLE.
        assertEquals(View.VISIBLE, b.chartNoDataText.visibility)
        assertEquals(View.INVISIBLE, b.pieChart.visibility)
        assertEquals("月合計 0", b.chartSumMonth.text.toString())

        choose(b, 1)
        // Last month's -800 belongs to this year unless this is January: 3,800 - 800 = 3,000,
        // otherwise 3,800.
        assertEquals(if (month > 0) "年合計 3,000" else "年合計 3,800", b.chartSumMonth.text.toString())
        // Two years back, then away and back: the year shown stays the paged one.
        tap(AppObjects.monthPreviousButton)
        tap(AppObjects.monthPreviousButton)
        main.pause().resume()
        frames()
        // The year text matches the year 24 months back, so pausing and resuming did not reset the
        // paging.
        assertEquals(fmt(day(-24, 1), "yyyy"), AppObjects.currentMonthText.text.toString())
        assertEquals("年合計 0", b.chartSumMonth.text.toString())
        choose(b, 2)
        // All time sums every entry, 5300 - 1500 - 800 = 3,000, and the previous button is hidden
        // because there is nothing to page.
        assertEquals("累計 3,000", b.chartSumMonth.text.toString())
        assertEquals(View.INVISIBLE, AppObjects.monthPreviousButton.visibility)
    }

    @Test
    fun spendingBarsPerDayAndPerMonthShowATappedAmountInRed() {
        put(day(0, 10), -1000)
        put(day(0, 3), -1500)
        put(day(0, 3), -500)
        put(day(0, 5), 3000, "給料")
        val b = openChart(1)
        // Bars in date order, each under its own day's label.
        assertEquals(listOf("0" to 2000, "1" to 1000), b.barChart.values())
        // Day labels are zero-padded.
        assertEquals(listOf("03", "10"), (0..1).map { b.barChart.xAxis.valueFormatter.getFormattedValue(it.toFloat(), null) })
        assertEquals("月合計 -3,000", b.chartSumMonth.text.toString())
        b.barChart.highlightValue(1f, 0)
        // Highlighting x 1 puts that bar's amount, without its sign, in the text, coloured red.
        assertEquals("1,000", b.outgoMoneyText.text.toString())
        assertEquals(color(R.color.colorFlatRed), b.outgoMoneyText.currentTextColor)

        // In the year view only this month's bar is nonzero, 1000 + 1500 + 500 = 3000; the income
        // of 給料 is left out.
        choose(b, 1)
        assertEquals((0..11).map { "$it" to if (it == month) 3000 else 0 }, b.barChart.values())
        assertEquals("12", b.barChart.xAxis.valueFormatter.getFormattedValue(11f, null))
    }

    @Test
    fun categoryPieLargestFirstWithListAndSelection() {
        put(day(0, 3), -1000, "外食")
        put(day(0, 4), -1500)
        put(day(0, 5), -2000)
        put(day(0, 6), 300, "返金")
        put(day(0, 7), 5000, "給料")
        val b = openChart(2)
        // The two entries without a category are merged under 食費, 1500 + 2000 = 3500, and come
        // before 外食; income is left out of the spending pie.
        assertEquals(listOf("食費" to 3500, "外食" to 1000), b.contentPieChart.values())
        assertEquals(listOf("食費", "-3,500", "外食", "-1,000"), AppHost.visibleTexts(b.contentsChartRecyclerView))
        assertEquals("月合計 -4,500", b.contentPieChart.centerText.toString())
        // Highlighting index 1 puts that slice's name and amount in the centre; index 5 has no
        // slice, and the centre then shows the total under a 合計 label.
        b.contentPieChart.highlightValue(1f, 0)
        frames()
        assertEquals("外食\n-1,000", b.contentPieChart.centerText.toString())
        b.contentPieChart.highlightValue(5f, 0)
        frames()
        assertEquals("合計\n-4,500", b.contentPieChart.centerText.toString())

        // The toggle is a radio group of BootstrapButtons, which act on touches.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            b.chartIncomeButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        }
        frames()
        // In the income view 給料 comes before 返金, largest first, and the amounts are positive.
        assertEquals(listOf("給料" to 5000, "返金" to 300), b.contentPieChart.values())
        assertEquals(listOf("給料", "5,000", "返金", "300"), AppHost.visibleTexts(b.contentsChartRecyclerView))
        b.contentPieChart.highlightValue(0f, 0)
        frames()
        assertEquals("給料\n5,000", b.contentPieChart.centerText.toString())
    }

    @Test
    fun balanceBarsRunFromTheFirstEntry() {
        // The first entry falls in December of last year, and the others in February and April of
        // this year (indices 1 and 3); the balance is 500 - 800 = -300 at 1 and -300 + 5000 = 4700
        // at 3.
        put(day(-1 - month, 1), 500)
        put(day(1 - month, 10), -800)
        put(day(3 - month, 5), 5000)
        val b = openChart(3)
        val bars = b.barChart
        assertEquals((0..11).map { "$it" to mapOf(1 to -300, 3 to 4700).getOrDefault(it, 0) }, bars.values())
        val clear = color(R.color.colorClear)
        // Red marks the negative balance at 1 and green the positive one at 3; every other bar,
        // including those at 0, is colorClear.
        assertEquals(listOf(clear, color(R.color.colorFlatRed), clear, color(R.color.colorFlatGreen)) + List(8) { clear }, bars.colors())
    }

    @Test
    fun monthPieScreenPagesAndShowsNoData() {
        start()
        put(day(0, 3), -1500)
        put(day(0, 10), 5000, "給料")
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ChartActivity::class.java, Intent(app, ChartActivity::class.java)).setup().get()
        // Binds the activity's content root to reach its views through a generated binding.
        val b = ActivityChartBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertEquals(listOf("収入" to 5000, "支出" to 1500), b.pieChart.values())
        // 5000 - 1500 = 3,500 for this month.
        assertEquals("月合計 3,500", b.chartSumValue.text.toString())
        assertEquals(fmt(day(0, 1)), b.currentMonthText.text.toString())
        tap(b.previousButton)
        assertEquals(fmt(day(-1, 1)), b.currentMonthText.text.toString())
        assertEquals(View.VISIBLE, b.noDataText.visibility)
        assertEquals("月合計 0", b.chartSumValue.text.toString())
    }
}
