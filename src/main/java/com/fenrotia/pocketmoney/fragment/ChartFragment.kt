/*
 * Shows a tabbed analysis of the MoneyData records in the default Realm, with four views: income
 * against expense as a pie, expenses per day or per month as bars, each category's share as a pie
 * with a list, and a twelve-month running balance as bars. Each tab keeps its own date cursors in
 * the fields below. The previous and next buttons from AppObjects shift the active tab's cursor,
 * and the dropdown chooses month, year or cumulative scope. Every redraw goes through one of four
 * search functions, which read the dropdown position themselves, query Realm, and then either fill
 * a chart or show the no-data text. settingCharts runs before the first search so styling and
 * listeners exist, and settingDropDown runs after each tab change to swap the filter list.
 */
package com.fenrotia.pocketmoney.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.YenValueFormatter
import com.fenrotia.pocketmoney.adapters.ChartContentsAdapter
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.data.MoneyData
import com.fenrotia.pocketmoney.databinding.FragmentChartBinding
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.android.material.tabs.TabLayout
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds only view state and date cursors. All figures are recomputed from Realm on each search,
 * apart from contentsVal and contentsSumMoney, which keep the last category query for the pie's
 * selection handler.
 */
class ChartFragment : Fragment() {

    /**
     * Assigned in onCreateView. Every other member reads it, so none of them may run before
     * onCreateView.
     */
    lateinit var binding: FragmentChartBinding

    private lateinit var rootView: View
    private lateinit var resultContentPieData: RealmResults<MoneyData>

    /**
     * Tab identifiers. Each rawValue is stored as a tab's tag and compared with selectIndex, so
     * the numbers must stay distinct.
     */
    enum class ChartType(val rawValue:Int){
        Pie(0),
        Bar(1),
        Contents(2),
        Balance(3)
    }

    /**
     * rawValue of the tab last selected. It starts at Pie to match the first tab added in
     * onCreateView.
     */
    var selectIndex = ChartType.Pie.rawValue

    /**
     * Raw money total of the last category query. The category pie's deselect handler uses it to
     * restore the total in the center text.
     */
    var contentsSumMoney = 0

    /**
     * Seven independent cursors, one per tab and scope, so stepping months in one tab leaves the
     * others unchanged. Balance has only one cursor because its tab hides the dropdown and always
     * steps by year.
     */
    var currentMonthPieDate = Date()
    var currentYearPieDate = Date()
    var currentMonthBarDate = Date()
    var currentYearBarDate = Date()
    var currentMonthContentPieDate = Date()
    var currentYearContentPieDate = Date()
    var currentBalanceBarDate = Date()

    /**
     * Groups thousands with commas and prints no fraction digits, so 1234567f becomes "1,234,567".
     */
    val moneyFormat = DecimalFormat("###,###,##0")

    /**
     * Category entries in the order last given to the category pie. The pie's selection handler
     * indexes this list with the highlighted x, so it must be replaced together with the chart
     * data.
     */
    private var contentsVal: ArrayList<PieEntry> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentChartBinding.inflate(layoutInflater)
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity as Context)
        // Reads the stored start-day preference. "99" is the fallback and means no custom start
        // day, which leaves every cursor on today.
        var startString = preferences.getString(resources.getString(R.string.key_list_preference), "99") ?: "99"
        if (startString != "99") {
            val c = Calendar.getInstance()
            c.time = currentMonthPieDate
            val start = startString.toInt()
            // When today's day of the month is past the start day, every cursor moves one month
            // ahead. For example, with start day 25 and today the 28th of March, all cursors point
            // to April. The month boundaries themselves come later from AppObjects.changeDate.
            if (c.get(Calendar.DATE) > start) {
                val cNext = Calendar.getInstance()
                cNext.time = currentMonthPieDate
                cNext.add(Calendar.MONTH, 1)
                currentMonthPieDate = cNext.time
                currentYearPieDate = cNext.time
                currentMonthBarDate = cNext.time
                currentYearBarDate = cNext.time
                currentMonthContentPieDate = cNext.time
                currentYearContentPieDate = cNext.time
                currentBalanceBarDate = cNext.time
            }
        }

        // This button comes from AppObjects rather than from binding, so its visibility outlives
        // this fragment (see onStop). The handler steps back the active tab's cursor in the
        // dropdown's scope and redraws. At dropdown position 2 no branch matches, so currentDate
        // stays at now, which the cumulative searches ignore.
        val previousButton = AppObjects.monthPreviousButton
        previousButton.setSafeClickListener {
            var currentDate = Date()
            if (selectIndex == ChartType.Pie.rawValue){
                when (binding.chartDropDown.selectedItemPosition) {
                    0 -> {
                        currentMonthPieDate = currentMonthPieDate.addDate(Calendar.MONTH, -1)
                        currentDate = currentMonthPieDate
                    }
                    1 -> {
                        currentYearPieDate = currentYearPieDate.addDate(Calendar.YEAR, -1)
                        currentDate = currentYearPieDate
                    }
                }
                searchPieData(currentDate)
            }
            else if (selectIndex == ChartType.Bar.rawValue){
                when (binding.chartDropDown.selectedItemPosition) {
                    0 -> {
                        currentMonthBarDate = currentMonthBarDate.addDate(Calendar.MONTH, -1)
                        currentDate = currentMonthBarDate
                    }
                    1 -> {
                        currentYearBarDate = currentYearBarDate.addDate(Calendar.YEAR, -1)
                        currentDate = currentYearBarDate
                    }
                }
                searchBarData(currentDate)
            }
            else if (selectIndex == ChartType.Contents.rawValue){
                when (binding.chartDropDown.selectedItemPosition) {
                    0 -> {
                        currentMonthContentPieDate = currentMonthContentPieDate.addDate(Calendar.MONTH, -1)
                        currentDate = currentMonthContentPieDate
                    }
                    1 -> {
                        currentYearContentPieDate = currentYearContentPieDate.addDate(Calendar.YEAR, -1)
                        currentDate = currentYearContentPieDate
                    }
                }
                // The income toggle's selected state picks the record kind: 1 for income, 0 for
                // expense.
                val dataKindTmp = if (binding.chartIncomeButton.isSelected) 1 else 0
                searchContentPieData(currentDate, dataKindTmp)
            }
            else if (selectIndex == ChartType.Balance.rawValue){
                // Balance always moves by a whole year because its chart covers twelve months.
                currentBalanceBarDate =  currentBalanceBarDate.addDate(Calendar.YEAR, -1)
                searchBalanceBarData(currentBalanceBarDate)
            }
        }

        // Mirror of the previous handler with +1 steps. The two must stay symmetric so that going
        // back and then forward returns to the same cursor.
        val nextButton = AppObjects.monthNextButton
        nextButton.setSafeClickListener {
            var currentDate = Date()
            if (selectIndex == ChartType.Pie.rawValue){
                when (binding.chartDropDown.selectedItemPosition) {
                    0 -> {
                        currentMonthPieDate = currentMonthPieDate.addDate(Calendar.MONTH, +1)
                        currentDate = currentMonthPieDate
                    }
                    1 -> {
                        currentYearPieDate = currentYearPieDate.addDate(Calendar.YEAR, +1)
                        currentDate = currentYearPieDate
                    }
                }
                searchPieData(currentDate)
            }
            else if (selectIndex == ChartType.Bar.rawValue){
                when (binding.chartDropDown.selectedItemPosition) {
                    0 -> {
                        currentMonthBarDate = currentMonthBarDate.addDate(Calendar.MONTH, +1)
                        currentDate = currentMonthBarDate
                    }
                    1 -> {
                        currentYearBarDate = currentYearBarDate.addDate(Calendar.YEAR, +1)
                        currentDate = currentYearBarDate
                    }
                }
                searchBarData(currentDate)
            }
            else if (selectIndex == ChartType.Contents.rawValue){
                when (binding.chartDropDown.selectedItemPosition) {
                    0 -> {
                        currentMonthContentPieDate = currentMonthContentPieDate.addDate(Calendar.MONTH, +1)
                        currentDate = currentMonthContentPieDate
                    }
                    1 -> {
                        currentYearContentPieDate = currentYearContentPieDate.addDate(Calendar.YEAR, +1)
                        currentDate = currentYearContentPieDate
                    }
                }
                val dataKindTmp = if (binding.chartIncomeButton.isSelected) 1 else 0
                searchContentPieData(currentDate, dataKindTmp)
            }
            else if (selectIndex == ChartType.Balance.rawValue){
                currentBalanceBarDate =  currentBalanceBarDate.addDate(Calendar.YEAR, +1)
                searchBalanceBarData(currentBalanceBarDate)
            }
        }

        // Chart styling and the value-selected listeners are set before the first query, so the
        // initial draw already uses them.
        settingCharts()

        // TabLayout selects the first tab added, and the tab listener is attached only afterwards.
        // This call therefore draws the initial pie, since onTabSelected does not fire for that
        // first tab.
        searchPieData(currentMonthPieDate)
        binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("収支").setTag(ChartType.Pie.rawValue))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("支出").setTag(ChartType.Bar.rawValue))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("項目別").setTag(ChartType.Contents.rawValue))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("残高推移").setTag(ChartType.Balance.rawValue))
        // Each branch redraws the chosen tab from its own cursor and then sets which views are
        // visible. The search runs while the dropdown still holds the previous tab's position,
        // which settingDropDown may change afterwards.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.tag == ChartType.Pie.rawValue){
                    when (binding.chartDropDown.selectedItemPosition) {
                        0 -> {
                            searchPieData(currentMonthPieDate)
                        }
                        1 -> {
                            searchPieData(currentYearPieDate)
                        }
                        2 -> {
                            searchPieData(Date())
                        }
                    }
                    binding.barChart.visibility = View.INVISIBLE
                    binding.outgoMoneyText.visibility = View.INVISIBLE
                    binding.contentPieChart.visibility = View.INVISIBLE
                    binding.contentsChartRecyclerView.visibility = View.INVISIBLE
                    binding.chartTopView.visibility = View.VISIBLE
                    binding.chartSumMonth.visibility = View.VISIBLE
                    binding.chartGroupButton.visibility = View.INVISIBLE
                    binding.chartDropDown.visibility = View.VISIBLE
                }
                else if (tab.tag == ChartType.Bar.rawValue){
                    // Position 2 has no branch here. Coming from a cumulative Pie or Contents tab,
                    // nothing is drawn until settingDropDown maps the position to year and the
                    // dropdown listener redraws.
                    when (binding.chartDropDown.selectedItemPosition) {
                        0 -> {
                            searchBarData(currentMonthBarDate)
                        }
                        1 -> {
                            searchBarData(currentYearBarDate)
                        }
                    }
                    binding.pieChart.visibility = View.INVISIBLE
                    binding.contentPieChart.visibility = View.INVISIBLE
                    binding.contentsChartRecyclerView.visibility = View.INVISIBLE
                    binding.chartTopView.visibility = View.VISIBLE
                    binding.chartSumMonth.visibility = View.VISIBLE
                    binding.chartGroupButton.visibility = View.INVISIBLE
                    binding.chartDropDown.visibility = View.VISIBLE
                    // These lines run after the search, which had made the buttons visible, so the
                    // Bar tab opens with the stepping buttons hidden.
                    previousButton.visibility = View.INVISIBLE
                    nextButton.visibility = View.INVISIBLE
                }
                else if (tab.tag == ChartType.Contents.rawValue){
                    val dataKindTmp = if (binding.chartIncomeButton.isSelected) 1 else 0
                    when (binding.chartDropDown.selectedItemPosition) {
                        0 -> {
                            searchContentPieData(currentMonthContentPieDate, dataKindTmp)
                        }
                        1 -> {
                            searchContentPieData(currentYearContentPieDate, dataKindTmp)
                        }
                        2 -> {
                            searchContentPieData(Date(), dataKindTmp)
                        }
                    }
                    binding.contentsChartRecyclerView.visibility = View.VISIBLE
                    binding.pieChart.visibility = View.INVISIBLE
                    binding.barChart.visibility = View.INVISIBLE
                    binding.outgoMoneyText.visibility = View.INVISIBLE
                    // GONE, unlike the INVISIBLE used by the other tabs, frees the top view's
                    // space for the category list.
                    binding.chartTopView.visibility = View.GONE
                    binding.chartSumMonth.visibility = View.INVISIBLE
                    binding.chartGroupButton.visibility = View.VISIBLE
                    binding.chartDropDown.visibility = View.VISIBLE
                }
                else if (tab.tag == ChartType.Balance.rawValue){
                    // Balance has no scope choice. It always draws from its year cursor and hides
                    // the dropdown.
                    searchBalanceBarData(currentBalanceBarDate)
                    binding.pieChart.visibility = View.INVISIBLE
                    binding.contentPieChart.visibility = View.INVISIBLE
                    binding.contentsChartRecyclerView.visibility = View.INVISIBLE
                    binding.chartTopView.visibility = View.INVISIBLE
                    binding.chartSumMonth.visibility = View.VISIBLE
                    binding.chartGroupButton.visibility = View.INVISIBLE
                    binding.chartDropDown.visibility = View.INVISIBLE
                    // Shown again because the Bar tab hides them, while the balance chart can
                    // always step by year.
                    previousButton.visibility = View.VISIBLE
                    nextButton.visibility = View.VISIBLE
                }
                // Assigned only after the redraw. settingDropDown reads it to choose the filter
                // list for the new tab. The cast to Int holds because every tag was set from an
                // Int rawValue.
                selectIndex = tab.tag as Int
                settingDropDown()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // RecyclerViewを配置
        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.contentsChartRecyclerView.layoutManager = manager
        binding.contentsChartRecyclerView.addItemDecoration(
            DividerItemDecoration(
                context, manager.orientation
            )
        )
        binding.contentsChartRecyclerView.setHasFixedSize(true)

        // The expense toggle decides the record kind. Checked means expense (0) with the danger
        // brand; unchecked means income (1) with the primary brand. Each case re-queries in the
        // dropdown's current scope.
        binding.chartOutgoButton.setOnCheckedChangedListener{ button, isChecked ->
            if (isChecked){
                binding.chartGroupButton.setBootstrapBrand(DefaultBootstrapBrand.DANGER)
                when (binding.chartDropDown.selectedItemPosition) {
                    0 -> {
                        searchContentPieData(currentMonthContentPieDate, 0)
                    }
                    1 -> {
                        searchContentPieData(currentYearContentPieDate, 0)
                    }
                    2 -> {
                        searchContentPieData(Date(), 0)
                    }
                }
            }
            else {
                binding.chartGroupButton.setBootstrapBrand(DefaultBootstrapBrand.PRIMARY)
                when (binding.chartDropDown.selectedItemPosition) {
                    0 -> {
                        searchContentPieData(currentMonthContentPieDate, 1)
                    }
                    1 -> {
                        searchContentPieData(currentYearContentPieDate, 1)
                    }
                    2 -> {
                        searchContentPieData(Date(), 1)
                    }
                }
            }
        }

        // Builds the first dropdown list for the Pie tab and attaches its item listener.
        settingDropDown()

        return binding.root
    }

    /**
     * Shifts a Date by a Calendar field and amount. Calendar clamps the day, so January 31 plus
     * one month gives the last day of February.
     */
    private fun Date.addDate(field: Int, amount: Int): Date =
        Calendar.getInstance().run {
            time = this@addDate
            this.add(field, amount)
            time
        }

    /**
     * Rebuilds the dropdown adapter for the active tab while keeping the chosen scope, then
     * reattaches the item listener and restores the position. searchBarData has no cumulative
     * branch, so on the Bar tab position 2 is mapped to 1 (year). Balance has no branch here and
     * keeps chart_filter_list, although its dropdown is hidden.
     */
    fun settingDropDown(){
        var selectedPosition = binding.chartDropDown.selectedItemPosition
        var list = R.array.chart_filter_list
        when(selectIndex){
            ChartType.Pie.rawValue -> {
                list = R.array.chart_filter_list
            }
            ChartType.Bar.rawValue -> {
                list = R.array.chart_filter_list2
                if (selectedPosition == 2) selectedPosition = 1
            }
            ChartType.Contents.rawValue -> {
                list = R.array.chart_filter_list
            }
        }
        // The adapter is only rebuilt while an activity is attached; without one the previous
        // adapter stays in place.
        activity?.let {
            ArrayAdapter.createFromResource(it, list, android.R.layout.simple_spinner_item)
                .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    binding.chartDropDown.adapter = this }
        }

        // Redraws the active tab when the scope changes. It reads selectedItemPosition rather than
        // the position argument, and has no Balance branch because that tab hides the dropdown.
        // Position 2 leaves currentDate at now, which the cumulative searches ignore.
        binding.chartDropDown.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                var currentDate = Date()
                if (selectIndex == ChartType.Pie.rawValue){
                    when (binding.chartDropDown.selectedItemPosition) {
                        0 -> {
                            currentDate = currentMonthPieDate
                        }
                        1 -> {
                            currentDate = currentYearPieDate
                        }
                    }
                    searchPieData(currentDate)
                }
                else if (selectIndex == ChartType.Bar.rawValue){
                    when (binding.chartDropDown.selectedItemPosition) {
                        0 -> {
                            currentDate = currentMonthBarDate
                        }
                        1 -> {
                            currentDate = currentYearBarDate
                        }
                    }
                    searchBarData(currentDate)
                }
                else if (selectIndex == ChartType.Contents.rawValue){
                    when (binding.chartDropDown.selectedItemPosition) {
                        0 -> {
                            currentDate = currentMonthContentPieDate
                        }
                        1 -> {
                            currentDate = currentYearContentPieDate
                        }
                    }
                    val dataKindTmp = if (binding.chartIncomeButton.isSelected) 1 else 0
                    searchContentPieData(currentDate, dataKindTmp)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // The listener is set before the saved position is restored, so the kept scope is applied
        // to the new list.
        binding.chartDropDown.setSelection(selectedPosition)
    }

    /**
     * Sets the fixed styling and the selection listeners of the three charts once. The searches
     * afterwards only replace chart data.
     */
    private fun settingCharts(){
        // The income/expense pie is drawn solid; the hole and circle radii only take effect if the
        // hole is enabled.
        binding.pieChart.isDrawHoleEnabled = false
        binding.pieChart.holeRadius = 50f
        binding.pieChart.transparentCircleRadius = 55f
        binding.pieChart.rotationAngle = 270f
        binding.pieChart.isRotationEnabled = true

        binding.pieChart.legend.isEnabled = true

        binding.pieChart.invalidate()
        binding.pieChart.animateXY(1000, 1000)
        binding.pieChart.description.isEnabled = false

        // The left axis starts at zero and labels whole numbers, so 1500.7 shows as "1500".
        binding.barChart.axisLeft.run {
            axisMinimum = 0f
            labelCount = 5
            setDrawTopYLabelEntry(true)
            valueFormatter =
                IAxisValueFormatter { value, _ -> "" + value.toInt() }
        }

        // The right axis is kept but fully hidden: no labels, grid lines or zero line.
        binding.barChart.axisRight.run {
            setDrawLabels(false)
            setDrawGridLines(false)
            setDrawZeroLine(false)
            setDrawTopYLabelEntry(true)
        }

        binding.barChart.run {
            setDrawValueAboveBar(true)
            description.isEnabled = false
            isClickable = true
            legend.isEnabled = false
            setScaleEnabled(false)
            animateY(1200, Easing.EasingOption.Linear)
        }
        // Tapping a bar shows its value in outgoMoneyText. On the Balance tab the text is green
        // above zero and red at or below zero; on the other tabs it is always red. Colors are
        // resolved only while a context exists.
        binding.barChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                binding.outgoMoneyText.text = moneyFormat.format(e.y)
                if (context != null) {
                    if (selectIndex == ChartType.Balance.rawValue){
                        if (e.y > 0){
                            binding.outgoMoneyText.setTextColor(ContextCompat.getColor(context!!,R.color.colorFlatGreen))
                        }
                        else {
                            binding.outgoMoneyText.setTextColor(ContextCompat.getColor(context!!,R.color.colorFlatRed))
                        }
                    }
                    else {
                        binding.outgoMoneyText.setTextColor(ContextCompat.getColor(context!!,R.color.colorFlatRed))
                    }
                }
            }

            override fun onNothingSelected() {

            }
        })

        // The category pie shows percentages in the slices and the label plus amount in its center
        // hole, so legend, entry labels and rotation are turned off.
        binding.contentPieChart.isDrawHoleEnabled = true
        binding.contentPieChart.holeRadius = 50f
        binding.contentPieChart.transparentCircleRadius = 55f
        binding.contentPieChart.rotationAngle = 270f
        binding.contentPieChart.isRotationEnabled = false

        binding.contentPieChart.legend.isEnabled = false
        binding.contentPieChart.description.isEnabled = false
        binding.contentPieChart.setUsePercentValues(true)
        binding.contentPieChart.setDrawEntryLabels(false)
        binding.contentPieChart.setDrawCenterText(true)
        binding.contentPieChart.animateXY(1000, 1000)

        binding.contentPieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // Pie highlights carry the slice index in x, which matches contentsVal because
                // both hold the same sorted list. For expenses a minus sign is prefixed, so a
                // slice labelled Food with value 3200 shows "Food\n-3,200".
                var entry = contentsVal[h.x.toInt()]
                val dataKindTmp = if (binding.chartIncomeButton.isSelected) 1 else 0
                // Center-text updates are posted to the main dispatcher.
                GlobalScope.launch(Dispatchers.Main) {
                    if (dataKindTmp == 0) {
                        val centerText=String.format("%s\n-%,d", entry.label, e.y.toInt())
                        binding.contentPieChart.setCenterText(centerText)
                    } else {
                        val centerText=String.format("%s\n%,d", entry.label, e.y.toInt())
                        binding.contentPieChart.setCenterText(centerText)
                    }
                }
            }
            // Deselecting a slice restores the total from contentsSumMoney; a total of 12000 shows
            // as "合計\n12,000".
            override fun onNothingSelected() {
                GlobalScope.launch(Dispatchers.Main) {
                    val centerText=String.format("合計\n%,d", contentsSumMoney)
                    binding.contentPieChart.setCenterText(centerText)
                }
            }
        })
    }

    /**
     * Draws income against expense for the scope set in the dropdown. Month scope formats the date
     * as yyyy/MM and asks AppObjects.changeDate for the start (true) and end (false) bounds. Year
     * scope uses AppObjects.makeYearStartEndDays. Cumulative scope ignores the date and hides the
     * stepping buttons.
     */
    fun searchPieData(date: Date) {
        val realm = Realm.getDefaultInstance()
        val chartDateText = AppObjects.currentMonthText
        val previousButton = AppObjects.monthPreviousButton
        val nextButton = AppObjects.monthNextButton

        lateinit var resultsData: RealmResults<MoneyData>
        var sumTitle = ""
        var sumDefault = ""
        when(binding.chartDropDown.selectedItemPosition){
             0 -> {
                 val outputDateFormat = SimpleDateFormat("yyyy/MM", Locale.JAPAN)
                 val dateString = outputDateFormat.format(date)
                 activity?.let {
                     val startDate = AppObjects.changeDate(it, dateString, true)
                     val endDate = AppObjects.changeDate(it, dateString, false)
                     // Realm's between is inclusive at both bounds, so records on the boundary
                     // dates are counted.
                     resultsData = realm.where(MoneyData::class.java).between("date", startDate, endDate).findAll()
                     chartDateText.text = dateString
                     nextButton.visibility = View.VISIBLE
                     previousButton.visibility = View.VISIBLE
                 }
                 // %,d groups digits, so 123456 prints as "月合計 123,456".
                 sumTitle = "月合計 %,d"
                 sumDefault = "月合計 0"
             }
             1 -> {
                 val outputDateFormat = SimpleDateFormat("yyyy", Locale.JAPAN)
                 val dateString = outputDateFormat.format(date)
                 chartDateText.text = dateString
                 nextButton.visibility = View.VISIBLE
                 previousButton.visibility = View.VISIBLE
                 // The year's first and last bounds come back as a pair built from the given date.
                 val (startDate,endDate) = AppObjects.makeYearStartEndDays(date)
                 resultsData = realm.where(MoneyData::class.java).between("date",startDate, endDate).findAll()
                 sumTitle = "年合計 %,d"
                 sumDefault = "年合計 0"
             }
            2 -> {
                chartDateText.text = "累計"
                nextButton.visibility = View.INVISIBLE
                previousButton.visibility = View.INVISIBLE
                resultsData = realm.where(MoneyData::class.java).findAll()
                // Cumulative scope sets no sumDefault, so with no records at all the sum label is
                // cleared.
                sumTitle = "累計 %,d"
            }
        }

        // With no records the pie is hidden and the no-data text shown, and the function returns
        // before building any entries.
        if (resultsData.isEmpty()) {
            binding.pieChart.visibility = View.INVISIBLE
            binding.chartSumMonth.text = sumDefault
            binding.outgoMoneyText.visibility = View.INVISIBLE
            binding.chartNoDataText.visibility = View.VISIBLE
            return
        } else {
            val entries: java.util.ArrayList<PieEntry> = java.util.ArrayList()

            // Expense rows (dataKind 0) are summed and negated; income rows (1) are summed as they
            // are. For example, expense rows totalling -30000 and income of 50000 give minusSum
            // 30000 and amountSum 20000.
            val minusSum = (resultsData.where().equalTo("dataKind", 0).findAll().sum("money").toDouble()) * (-1)

            val plusSum = (resultsData.where().equalTo("dataKind", 1).findAll().sum("money").toDouble())

            val amountSum = (plusSum - minusSum).toInt()
            // Formatting is skipped when no pattern was set for the scope.
            if (sumTitle.length > 0){
                val monthSum = String.format(sumTitle, amountSum)
                binding.chartSumMonth.text = monthSum
            }

            // Both slice values are truncated to whole numbers. The third argument is the entry's
            // data object: 0f for income, 1f for expense.
            entries.add(PieEntry(plusSum.toInt().toFloat(), "収入", 0f))
            entries.add(PieEntry(minusSum.toInt().toFloat(), "支出", 1f))

            val pieDataSet = PieDataSet(entries,"")
            pieDataSet.sliceSpace = 5f
            pieDataSet.selectionShift = 1f
            // The colors are resource IDs resolved through the activity, applied in entry order:
            // blue for income, red for expense.
            pieDataSet.setColors(intArrayOf(R.color.colorFlatBlue, R.color.colorFlatRed), activity)
            pieDataSet.setDrawValues(true)

            val pieData = PieData(pieDataSet)
            pieData.setValueFormatter(YenValueFormatter())
            pieData.setValueTextSize(20f)
            pieData.setValueTextColor(Color.WHITE)
            binding.pieChart.visibility = View.VISIBLE
            binding.pieChart.data = pieData
            binding.pieChart.invalidate()
            binding.pieChart.animateXY(1000, 1000)

            binding.chartNoDataText.visibility = View.INVISIBLE
        }
    }

    /**
     * Draws bars of expense records (dataKind 0) only. Position 2 returns at once and leaves the
     * chart as it was.
     */
    fun searchBarData(date: Date){
        val realm = Realm.getDefaultInstance()
        val chartDateText = AppObjects.currentMonthText
        val previousButton = AppObjects.monthPreviousButton
        val nextButton = AppObjects.monthNextButton

        lateinit var resultsData: RealmResults<MoneyData>
        var sumTitle = ""
        var sumDefault = ""

        when(binding.chartDropDown.selectedItemPosition){
            0 -> {
                val outputDateFormat = SimpleDateFormat("yyyy/MM", Locale.JAPAN)
                val dateString = outputDateFormat.format(date)
                activity?.let {
                    val startDate = AppObjects.changeDate(it, dateString, true)
                    val endDate = AppObjects.changeDate(it, dateString, false)
                    resultsData = realm.where(MoneyData::class.java).between("date", startDate, endDate).equalTo("dataKind", 0).findAll()
                    chartDateText.text = dateString
                    nextButton.visibility = View.VISIBLE
                    previousButton.visibility = View.VISIBLE
                }
                sumTitle = "月合計 %,d"
                sumDefault = "月合計 0"
            }
            1 -> {
                val outputDateFormat = SimpleDateFormat("yyyy", Locale.JAPAN)
                val dateString = outputDateFormat.format(date)
                chartDateText.text = dateString
                nextButton.visibility = View.VISIBLE
                previousButton.visibility = View.VISIBLE
                val (startDate,endDate) = AppObjects.makeYearStartEndDays(date)
                resultsData = realm.where(MoneyData::class.java).between("date",startDate, endDate).equalTo("dataKind", 0).findAll()
                sumTitle = "年合計 %,d"
                sumDefault = "年合計 0"
            }
            2 -> return
        }

        if (resultsData.isEmpty()) {
            binding.barChart.visibility = View.INVISIBLE
            binding.chartSumMonth.text = sumDefault
            binding.outgoMoneyText.visibility = View.INVISIBLE
            binding.chartNoDataText.visibility = View.VISIBLE
            return
        } else {
            if (sumTitle.length > 0){
                // The total is the raw sum of money, without the negation applied to the bars
                // below.
                val outgoSum = (resultsData.sum("money").toInt())
                val monthSum = String.format(sumTitle, outgoSum)
                binding.chartSumMonth.text = monthSum
            }

            val dateList: MutableList<String> = ArrayList()
            val dayDates: MutableList<Date> = ArrayList()
            val entries: java.util.ArrayList<BarEntry> = java.util.ArrayList()
            when(binding.chartDropDown.selectedItemPosition){
                0 -> {
                    val outputDateFormat = SimpleDateFormat("dd", Locale.JAPAN)
                    // Rows are sorted by date so the days come out in order. Each "dd" label is
                    // added once, and the Date of the first row on that day is kept as its key.
                    for (item in resultsData.sort("date", Sort.ASCENDING)) { // すべてのデータを繰り返す
                        val dateString = outputDateFormat.format(item.date)
                        if (!dateList.contains(dateString)) {
                            dateList.add(dateString)
                            dayDates.add(item.date)
                        }
                    }
                    for ((i, dayDate) in dayDates.withIndex()) {
                        // Each bar sums the rows whose date equals that kept Date and negates the
                        // result. Bar i sits at x = i, under the label dateList[i].
                        val minusSum = (resultsData.where().equalTo("date", dayDate).sum("money").toDouble()) * (-1)
                        entries.add(BarEntry(i.toFloat(),minusSum.toFloat()))
                    }
                }
                1 -> {
                    // Year scope always draws twelve bars labelled 1 to 12; months without
                    // expenses give a zero bar.
                    for (i in 1..12){
                        dateList.add(i.toString())
                    }

                    val calendar = GregorianCalendar.getInstance()
                    calendar.time = date

                    val dateAmountFormat = SimpleDateFormat("yyyy/MM", Locale.JAPAN)
                    activity?.let {
                        for (i in 0..11) {
                            // Calendar months are zero-based, so i = 0 is January. Setting the day
                            // to 1 as well keeps a cursor on the 31st from spilling into the next
                            // month; i = 1 in 2024 formats as "2024/02".
                            calendar[Calendar.MONTH] = i
                            calendar[Calendar.DATE] = 1

                            val dateString = dateAmountFormat.format(calendar.time)
                            val startDate = AppObjects.changeDate(it, dateString, true)
                            val endDate = AppObjects.changeDate(it, dateString, false)
                            var minusSum =
                                (resultsData.where().between("date", startDate, endDate).sum("money")
                                    .toDouble())
                            minusSum *= (-1)
                            entries.add(BarEntry(i.toFloat(), minusSum.toFloat()))
                        }
                    }
                }
            }

            val xAis = binding.barChart.xAxis
            // Index labels map each bar's x to dateList. The label count equals the bar count, so
            // every bar gets a label.
            xAis.valueFormatter = IndexAxisValueFormatter(dateList)
            xAis.position = XAxis.XAxisPosition.BOTTOM
            xAis.setLabelCount(dateList.size)
            xAis.setDrawLabels(true)
            xAis.setDrawGridLines(false)
            xAis.setDrawAxisLine(true)

            val barDataSet = BarDataSet(entries, "")
            barDataSet.setDrawValues(false)
            // A single red color resource is used for all expense bars.
            barDataSet.setColors(intArrayOf(R.color.colorFlatRed), activity)

            val barData: ArrayList<BarDataSet> = ArrayList()
            barData.add(barDataSet)

            binding.barChart.visibility = View.VISIBLE
            binding.barChart.data = BarData(barData)
            binding.barChart.invalidate()
            binding.barChart.animateXY(1000, 1000)

            binding.outgoMoneyText.visibility = View.VISIBLE
            // Cleared until the user taps a bar, which fills it through the bar chart's listener.
            binding.outgoMoneyText.text = ""

            binding.chartNoDataText.visibility = View.INVISIBLE
        }
    }

    /**
     * Draws the running balance at the end of each month of currentBalanceBarDate's year. Every
     * shown caller passes that same cursor, which is also used for the year label.
     */
    fun searchBalanceBarData(date: Date){
        val realm = Realm.getDefaultInstance()

        val outputDateFormat = SimpleDateFormat("yyyy", Locale.JAPAN)
        val dateString = outputDateFormat.format(date)
        AppObjects.currentMonthText.text = dateString

        // All records, oldest first, so first() is the start of every running sum.
        val results = realm.where(MoneyData::class.java).findAll().sort("date", Sort.ASCENDING)
        if (results.isEmpty()) {
            binding.barChart.visibility = View.INVISIBLE
            binding.outgoMoneyText.visibility = View.INVISIBLE
            binding.chartNoDataText.visibility = View.VISIBLE
            return
        } else {
            // The earliest record date is the lower bound for every month's running sum.
            val firstDate = results.first()?.date ?: Date()
            val dateList: MutableList<String> = ArrayList()
            for (i in 1..12){
                dateList.add(i.toString())
            }

            val calendar = GregorianCalendar.getInstance()
            calendar.time = currentBalanceBarDate

            val dateAmountFormat = SimpleDateFormat("yyyy/MM", Locale.JAPAN)
            val entries: java.util.ArrayList<BarEntry> = java.util.ArrayList()
            val barColors: MutableList<Int> = mutableListOf()
            activity?.let {
                for (i in 0..11) {
                    // As in the yearly bar chart, the month is set zero-based and the day pinned
                    // to 1 before formatting yyyy/MM.
                    calendar[Calendar.MONTH] = i
                    calendar[Calendar.DATE] = 1

                    val currentDate = dateAmountFormat.format(calendar.time)
                    val startDate = AppObjects.changeDate(it, currentDate, true)
                    val endDate = AppObjects.changeDate(it, currentDate, false)
                    val filter = results.where().between("date", startDate, endDate).findAll()
                    // A month with no records of its own gets a zero bar colored colorClear, so
                    // later bars keep their month positions.
                    if (filter.isEmpty()){
                        entries.add(BarEntry(i.toFloat(), 0f))
                        barColors.add(R.color.colorClear)
                    }
                    else {
                        // Otherwise the bar is the sum of all money from the earliest record up to
                        // this month's end. For example, +50000 in January and -30000 in February
                        // give 50000 and then 20000, both green; a month whose sum is zero or
                        // below is red.
                        val sum =
                            (results.where().between("date", firstDate, endDate).sum("money")
                                .toDouble())
                        entries.add(BarEntry(i.toFloat(),sum.toFloat()))
                        if (sum > 0){
                            barColors.add(R.color.colorFlatGreen)
                        }
                        else {
                            barColors.add(R.color.colorFlatRed)
                        }
                    }
                }
            }
            
            val xAis = binding.barChart.xAxis
            xAis.valueFormatter = IndexAxisValueFormatter(dateList)
            xAis.position = XAxis.XAxisPosition.BOTTOM
            xAis.setLabelCount(dateList.size)
            xAis.setDrawLabels(true)
            xAis.setDrawGridLines(false)
            xAis.setDrawAxisLine(true)

            val barDataSet = BarDataSet(entries, "")
            barDataSet.setDrawValues(false)
            // One color per bar, matching entries index by index.
            barDataSet.setColors(barColors.toIntArray(), activity)

            val barData: ArrayList<BarDataSet> = ArrayList()
            barData.add(barDataSet)

            binding.barChart.visibility = View.VISIBLE
            binding.barChart.data = BarData(barData)
            binding.barChart.invalidate()
            binding.barChart.animateXY(1000, 1000)

            binding.outgoMoneyText.visibility = View.VISIBLE
            binding.outgoMoneyText.text = ""

            binding.chartNoDataText.visibility = View.INVISIBLE
        }
    }

    /**
     * Breaks down the records of one kind (0 expense, 1 income) by category within the dropdown's
     * scope, and feeds both the pie and the list adapter. Scope handling matches searchPieData.
     */
    fun searchContentPieData(date: Date, dataKind: Int) {
        val realm = Realm.getDefaultInstance()
        val chartDateText = AppObjects.currentMonthText
        val previousButton = AppObjects.monthPreviousButton
        val nextButton = AppObjects.monthNextButton

        lateinit var resultsData: RealmResults<MoneyData>
        var sumTitle = ""
        when(binding.chartDropDown.selectedItemPosition){
            0 -> {
                val outputDateFormat = SimpleDateFormat("yyyy/MM", Locale.JAPAN)
                val dateString = outputDateFormat.format(date)
                activity?.let {
                    val startDate = AppObjects.changeDate(it, dateString, true)
                    val endDate = AppObjects.changeDate(it, dateString, false)
                    resultsData = realm.where(MoneyData::class.java).between("date", startDate, endDate).equalTo("dataKind", dataKind).findAll()
                    chartDateText.text = dateString
                    nextButton.visibility = View.VISIBLE
                    previousButton.visibility = View.VISIBLE
                }
                sumTitle = "月合計 %,d"
            }
            1 -> {
                val outputDateFormat = SimpleDateFormat("yyyy", Locale.JAPAN)
                val dateString = outputDateFormat.format(date)
                chartDateText.text = dateString
                nextButton.visibility = View.VISIBLE
                previousButton.visibility = View.VISIBLE
                val (startDate,endDate) = AppObjects.makeYearStartEndDays(date)
                resultsData = realm.where(MoneyData::class.java).between("date",startDate, endDate).equalTo("dataKind", dataKind).findAll()
                sumTitle = "年合計 %,d"
            }
            2 -> {
                chartDateText.text = "累計"
                nextButton.visibility = View.INVISIBLE
                previousButton.visibility = View.INVISIBLE
                resultsData = realm.where(MoneyData::class.java).equalTo("dataKind", dataKind).findAll()
                sumTitle = "累計 %,d"
            }
        }

        if (resultsData.isEmpty()) {
            binding.contentPieChart.visibility = View.INVISIBLE
            binding.contentsChartRecyclerView.visibility = View.INVISIBLE
            binding.outgoMoneyText.visibility = View.INVISIBLE
            binding.chartNoDataText.visibility = View.VISIBLE
            return
        } else {
            // One row per distinct category gives the category list; each category's amount is
            // then summed over resultsData.
            val contents = resultsData.where().distinct("category").findAll()

            val entries: java.util.ArrayList<PieEntry> = java.util.ArrayList()
            for ((i, item) in contents.withIndex()) {
                var amount = (resultsData.where().equalTo("category", item.category).sum("money").toInt())
                // Expense totals are negated, so a category total of -4800 becomes 4800.
                if (dataKind == 0) {
                    amount *= (-1)
                }
                // The third argument stores the category's position in the distinct query as the
                // entry's data.
                entries.add(PieEntry(amount.toFloat(), item.category, i))
            }
            // Sorted largest first, so the list and the pie share one order.
            if (entries.size > 1) {
                entries.sortWith {
                        entry1, entry2 -> entry2.value.compareTo(entry1.value)
                }
            }

            // Raw sum of money, without the expense negation applied to the slices.
            contentsSumMoney = resultsData.sum("money").toInt()

            val centerText=String.format(sumTitle, contentsSumMoney)
            binding.contentPieChart.setCenterText(centerText)

            val colorsList: MutableList<Int> = mutableListOf()
            // MATERIAL_COLORS is copied into a list. With more categories than colors, the dataset
            // reuses colors by index.
            for (num in ColorTemplate.MATERIAL_COLORS){
                colorsList.add(num)
            }

            val pieDataSet = PieDataSet(entries, "")
            pieDataSet.sliceSpace = 1f
            pieDataSet.setColors(colorsList)
            pieDataSet.setDrawValues(true)

            val pieData = PieData(pieDataSet)
            // Pairs with setUsePercentValues(true) from settingCharts, so slices show shares
            // rather than amounts.
            pieData.setValueFormatter(PercentFormatter())
            pieData.setValueTextSize(10f)
            pieData.setValueTextColor(Color.WHITE)

            context?.let {
                // Adapter設定
                val recyclerAdapter = ChartContentsAdapter(it, entries, dataKind)
                // The adapter is rebuilt on every query from the same sorted entries and kind.
                binding.contentsChartRecyclerView.adapter = recyclerAdapter
            }

            // Must be assigned together with the new chart data so that a later slice tap indexes
            // the current entries.
            contentsVal = entries

            binding.contentPieChart.visibility = View.VISIBLE
            binding.contentsChartRecyclerView.visibility = View.VISIBLE
            binding.contentPieChart.data = pieData
            binding.contentPieChart.invalidate()
            binding.contentPieChart.animateXY(1000, 1000)

            binding.chartNoDataText.visibility = View.INVISIBLE
        }
    }

    /**
     * Redraws the current tab so edits made elsewhere appear. The year cursor is passed in year
     * mode and the month cursor otherwise, and each search picks its mode from the dropdown.
     */
    override fun onResume() {
        super.onResume()
        // Position 2 falls through to the month cursor here, which the cumulative searches ignore.
        val isYear = binding.chartDropDown.selectedItemPosition == 1
        if (selectIndex == ChartType.Pie.rawValue){
            searchPieData(if (isYear) currentYearPieDate else currentMonthPieDate)
        }
        else if (selectIndex == ChartType.Bar.rawValue){
            searchBarData(if (isYear) currentYearBarDate else currentMonthBarDate)
        }
        else if (selectIndex == ChartType.Contents.rawValue){
            val dataKindTmp = if (binding.chartIncomeButton.isSelected) 1 else 0
            searchContentPieData(if (isYear) currentYearContentPieDate else currentMonthContentPieDate, dataKindTmp)
        }
        else if (selectIndex == ChartType.Balance.rawValue){
            searchBalanceBarData(currentBalanceBarDate)
        }
    }

    /**
     * The Bar tab and cumulative scope hide the AppObjects stepping buttons, so they are shown
     * again here to avoid leaving them hidden after this fragment stops.
     */
    override fun onStop() {
        super.onStop()
        AppObjects.monthPreviousButton.visibility = View.VISIBLE
        AppObjects.monthNextButton.visibility = View.VISIBLE
    }
}
