package com.fenrotia.pocketmoney

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.activity.MainActivity
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.data.MoneyData
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Helpers shared by the list, calendar and chart tests.
private var lastId = 0

/** Day [d] at 00:00 of the month [months] away from now. */
internal fun day(months: Int, d: Int): Date = Calendar.getInstance().run {
    add(Calendar.MONTH, months)
    set(get(Calendar.YEAR), get(Calendar.MONTH), d, 0, 0, 0)
    set(Calendar.MILLISECOND, 0)
    time
}

internal fun fmt(date: Date, pattern: String = "yyyy/MM") = SimpleDateFormat(pattern, Locale.JAPAN).format(date)

/** Stores an entry as InputActivity does: spending has dataKind 0 and a negative amount. */
internal fun put(date: Date, money: Int, category: String = "食費") {
    val realm = Realm.getDefaultInstance()
    realm.beginTransaction()
    realm.createObject(MoneyData::class.java, ++lastId).apply {
        dataKind = if (money < 0) 0 else 1
        this.date = date
        this.category = category
        this.money = money.toDouble()
    }
    realm.commitTransaction()
}

internal fun setPref(key: Int, value: Any) {
    val app = RuntimeEnvironment.getApplication()
    val edit = PreferenceManager.getDefaultSharedPreferences(app).edit()
    if (value is Boolean) edit.putBoolean(app.getString(key), value) else edit.putString(app.getString(key), "$value")
    edit.commit()
}

/** MainActivity from the launcher, past the update-info screen. */
internal fun start(): MainActivity {
    setPref(R.string.key_update_info_version, "1.7.0")
    return AppHost.launch().get()
}

/** Runs [ms] in 10 ms steps: one long step can leave a relayout asked for during it undone. */
internal fun frames(ms: Int = 100) = repeat(ms / 10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

/** A tap, then the time the safe-click listener keeps the view disabled. */
internal fun tap(view: View) {
    view.performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    frames()
}

internal fun find(v: View, text: String): TextView? = when {
    v is TextView && v.text.toString() == text -> v
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
    else -> null
}

internal fun color(id: Int) = RuntimeEnvironment.getApplication().getColor(id)

/** The month list. */
@RunWith(RobolectricTestRunner::class)
class ListScreenTest {

    @Test
    fun listShowsThePeriodNewestFirstUnderDayHeadersWithTotals() {
        val activity = start()
        val noData = activity.findViewById<View>(R.id.list_noData_text)
        assertEquals(View.VISIBLE, noData.visibility)

        put(day(0, 3), -1500)
        put(day(0, 3), 300, "返金")
        put(day(0, 10), 5000, "給料")
        put(day(0, 10), -1000, "外食")
        put(day(-1, 20), -800, "交通費")
        tap(AppObjects.monthPreviousButton)
        var texts = AppHost.visibleTexts(activity)
        assertEquals(fmt(day(-1, 1)), AppObjects.currentMonthText.text.toString())
        assertTrue(texts.containsAll(listOf("交通費", "月合計 -800", "残高 2,000")))
        assertFalse(texts.contains("給料"))

        tap(AppObjects.monthNextButton)
        texts = AppHost.visibleTexts(activity)
        assertEquals(View.INVISIBLE, noData.visibility)
        assertTrue(texts.containsAll(listOf("月合計 2,800", "残高 2,000")))
        // Newest first, under date headers.
        assertTrue(texts.containsAll(listOf(fmt(day(0, 10), "yyyy/MM/dd"), fmt(day(0, 3), "yyyy/MM/dd"))))
        assertTrue(texts.indexOf("給料") in 0 until texts.indexOf("食費"))
        assertFalse(texts.contains("交通費"))
        // Day sums: red below zero, blue otherwise.
        assertEquals(color(R.color.colorFlatRed), find(activity.window.decorView, "-1,200")!!.currentTextColor)
        assertEquals(color(R.color.colorFlatBlue), find(activity.window.decorView, "4,000")!!.currentTextColor)

        // The filter: spending, then income.
        val filter = activity.findViewById<Spinner>(R.id.drop_down)
        filter.setSelection(1, true)
        frames()
        texts = AppHost.visibleTexts(activity)
        assertTrue(texts.containsAll(listOf("食費", "外食", "月合計 -2,500")))
        assertFalse(texts.contains("給料"))
        filter.setSelection(2, true)
        frames()
        texts = AppHost.visibleTexts(activity)
        assertTrue(texts.containsAll(listOf("給料", "返金", "月合計 5,300")))
        assertFalse(texts.contains("食費"))
    }

    @Test
    fun startDaySettingShiftsThePeriodAndBalanceCanBeHidden() {
        // With start day 15 the period runs from the 16th of the previous month to the 15th; a
        // day past the 15th opens on the next period.
        setPref(R.string.key_list_preference, 15)
        setPref(R.string.key_total_assets, false)
        val shown = if (Calendar.getInstance().get(Calendar.DATE) > 15) 1 else 0
        put(day(shown - 1, 15), -100, "前期間")
        put(day(shown - 1, 16), -200, "初日")
        put(day(shown, 15), -300, "末日")
        put(day(shown, 16), -400, "次期間")
        val activity = start()
        val texts = AppHost.visibleTexts(activity)
        assertEquals(fmt(day(shown, 1)), AppObjects.currentMonthText.text.toString())
        assertTrue(texts.containsAll(listOf("初日", "末日", "月合計 -500")))
        assertFalse(texts.contains("前期間") || texts.contains("次期間"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.list_total_assets_text).visibility)
    }
}
