/*
 * Draws a pie chart of one month's income against expenses from MoneyData records in Realm, with
 * buttons to step a month back or forward. currentMonthDate holds the shown month. Each change
 * runs searchPieData to store that month's records in resultPieData, then updatePieChart to
 * redraw, so the query must always come before drawing. onCreate may open on the next month when a
 * day-limit preference is set and today is past it. onResume queries and redraws again, so coming
 * back to the screen picks up changed records.
 */
package com.fenrotia.pocketmoney.activity.chart

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.YenValueFormatter
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.common.setSafeClickListener
import com.fenrotia.pocketmoney.data.MoneyData
import com.fenrotia.pocketmoney.databinding.ActivityChartBinding
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import io.realm.Realm
import io.realm.RealmResults
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ChartActivity : AppCompatActivity() {

    private lateinit var binding: ActivityChartBinding

    /**
     * Any day inside the month to show; searchPieData uses only its year and month.
     */
    private var currentMonthDate: Date = Date()
    private lateinit var resultPieData: RealmResults<MoneyData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.myToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        title = "収支比率"

        //前月ボタン
        binding.previousButton.setSafeClickListener {
            // Calendar.add rolls the year over, so stepping back from 2024/01 gives 2023/12. A day
            // that the new month lacks is clamped, so March 31 minus one month becomes the last
            // day of February.
            val cal = Calendar.getInstance()
            cal.time = currentMonthDate
            cal.add(Calendar.MONTH, -1)
            currentMonthDate = cal.time
            searchPieData(cal.time)
            updatePieChart()
        }

        //翌月ボタン
        binding.nextButton.setSafeClickListener {
            val cal = Calendar.getInstance()
            cal.time = currentMonthDate
            cal.add(Calendar.MONTH, 1)
            currentMonthDate = cal.time
            searchPieData(cal.time)
            updatePieChart()
        }

        val sharePref = PreferenceManager.getDefaultSharedPreferences(this)
        val getLimitDay =
            sharePref.getString(resources.getString(R.string.key_list_preference), "99")

        // "99" is the default when the preference is unset and means no limit. Otherwise the value
        // is a day number: with a limit of 25 and today the 27th, the chart opens on next month,
        // but on the 25th it stays on this month.
        if (getLimitDay != "99") {
            val cal = Calendar.getInstance()
            cal.time = currentMonthDate
            val dayLimit = getLimitDay?.toInt()
            if (cal[Calendar.DAY_OF_MONTH] > dayLimit!!) {
                val newCal = Calendar.getInstance()
                newCal.time = currentMonthDate
                newCal.add(Calendar.MONTH, 1)
                currentMonthDate = newCal.time
            }
        }
        // createChart reads resultPieData, so the query must run first. The month label and
        // no-data text are only set later, when onResume calls updatePieChart.
        searchPieData(currentMonthDate)
        createChart()
    }

    /**
     * Styles the chart once and attaches the first data set; animateXY animates both axes over
     * 1000 ms each.
     */
    private fun createChart() {
        binding.pieChart.isDrawHoleEnabled = false
        binding.pieChart.holeRadius = 50f
        binding.pieChart.transparentCircleRadius = 55f
        binding.pieChart.rotationAngle = 270f
        binding.pieChart.isRotationEnabled = true
        binding.pieChart.legend.isEnabled = true
        binding.pieChart.data = createPieChartData()
        binding.pieChart.invalidate()
        binding.pieChart.animateXY(1000, 1000)
        binding.pieChart.description.isEnabled = false
    }

    private fun createPieChartData(): PieData {
        val entries: MutableList<PieEntry> = ArrayList()

        //支出合計
        val expenseValue: Double = resultPieData.where().equalTo("dataKind", 0).findAll().sum("money").toDouble()
        val expenseSum: Int = (-1 * expenseValue).toInt()

        //収入合計
        val incomeValue: Double = resultPieData.where().equalTo("dataKind", 1).findAll().sum("money").toDouble()
        val incomeSum: Int = incomeValue.toInt()
        // %,d inserts the default locale's grouping separator.
        binding.chartSumValue.text = String.format("月合計 %,d", (incomeValue + expenseValue).toInt())
        // The third argument is kept as the entry's data object. Entry order matches the color
        // order below, with income first.
        entries.add(PieEntry(incomeSum.toFloat(), "収入", 0.0f))
        entries.add(PieEntry(expenseSum.toFloat(), "支出", 1.0f))
        val dataSet = PieDataSet(entries, "")
        //円グラフ間のマージン
        dataSet.sliceSpace = 5f
        //セグメントのオフセット
        dataSet.selectionShift = 1f
        //各ピースの色を設定
        dataSet.setColors(
            intArrayOf(
                R.color.colorFlatBlue,
                R.color.colorFlatRed
            ), applicationContext
        )
        //PieChartの値を有効化
        dataSet.setDrawValues(true)
        //PieChartの値を設定
        val pieData = PieData(dataSet)
        pieData.setValueFormatter(YenValueFormatter())
        pieData.setValueTextSize(20f)
        //PieChartの値の色を設定
        pieData.setValueTextColor(Color.WHITE)
        return pieData
    }

    //円グラフ情報
    private fun searchPieData(date: Date?) {
        val realm = Realm.getDefaultInstance()
        // A null date falls back to the current month. The month is reduced to a yyyy/MM string,
        // and AppObjects.changeDate turns it into start (true) and end (false) bounds, which
        // Realm's between includes at both ends.
        val strNow = SimpleDateFormat("yyyy/MM", Locale.JAPAN).format(date ?: Date())
        val startDate: Date = AppObjects.changeDate(this, strNow, true)
        val endDate: Date = AppObjects.changeDate(this, strNow, false)
        resultPieData = realm.where(MoneyData::class.java)
            .between("date", startDate, endDate)
            .findAll()
    }

    //円グラフ更新
    @SuppressLint("SetTextI18n")
    private fun updatePieChart() {
        val sdf = SimpleDateFormat("yyyy/MM", Locale.JAPAN)
        binding.noDataText.visibility = View.INVISIBLE
        binding.currentMonthText.text = sdf.format(currentMonthDate)

        // With no records the chart is hidden and the total label is written directly, because
        // createPieChartData, which normally sets it, is skipped.
        if (!resultPieData.isEmpty()) {
            binding.pieChart.visibility = View.VISIBLE
            binding.pieChart.data = createPieChartData()
            binding.pieChart.invalidate()
            binding.pieChart.animateXY(1000, 1000)
            binding.noDataText.visibility = View.INVISIBLE
        } else {
            binding.pieChart.visibility = View.INVISIBLE
            binding.chartSumValue.text = "月合計 0"
            binding.noDataText.visibility = View.VISIBLE
        }
    }

    /**
     * onResume also runs right after onCreate, so the first display queries twice. This call is
     * also the first to set the month label.
     */
    override fun onResume() {
        super.onResume()
        searchPieData(currentMonthDate)
        updatePieChart()
    }

    private fun closeActivity() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onSupportNavigateUp(): Boolean {
        closeActivity()
        return super.onSupportNavigateUp()
    }

    /**
     * super is not called, so closeActivity alone finishes the screen and applies the transition.
     */
    override fun onBackPressed() {
        closeActivity()
    }

}
