/*
 * Drives the category list screen with data written straight into the Realm that the screen reads,
 * which is fetched from its static realm field by reflection. store wipes that Realm and seeds
 * spending entries and hidden-category rows, and it also sets the update version and whether the
 * swipe coach mark has been seen. The tests open the list either from the input screen, to check
 * the result handed back, or directly. They then act on it with synthetic touch events, tab
 * selection, the toolbar search view and the help menu, and read the shown rows back by their
 * text. The order of distinct categories and the ids that newly hidden names get are checked
 * against the seeded data.
 */
package com.fenrotia.pocketmoney

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrotia.pocketmoney.activity.ContentsListActivity
import com.fenrotia.pocketmoney.activity.InputActivity
import com.fenrotia.pocketmoney.data.DeleteCategoryData
import com.fenrotia.pocketmoney.data.MoneyData
import com.google.android.material.tabs.TabLayout
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/** The category list opened from the input screen. */
@RunWith(RobolectricTestRunner::class)
class CategoryListTest {

    // The list's Realm, opened once per process; its data goes in through the same file.
    private val realm = ContentsListActivity::class.java.getDeclaredField("realm")
        .apply { isAccessible = true }.get(null) as Realm

    /** Fresh data: the given categories as entries, the given hidden names as ids 1, 2, 5. */
    private fun store(categories: List<String>, hidden: List<String> = emptyList(), coachSeen: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.key_update_info_version), "1.7.0")
            .putBoolean(app.getString(R.string.key_coach_marks), coachSeen).commit()
        // A single transaction clears every class, so rows from another test or an earlier call
        // are gone before the new ones go in.
        realm.beginTransaction()
        realm.deleteAll()
        // Ids start at 1 in list order, and each entry is dated now and spends 100, so only the
        // category differs.
        categories.forEachIndexed { i, c ->
            realm.createObject(MoneyData::class.java, i + 1).apply { category = c; date = Date(); money = -100.0 }
        }
        // Hidden names take ids 1, 2 and 5 in turn, leaving gaps at 3 and 4; no more than three
        // names can be passed.
        hidden.forEachIndexed { i, n -> realm.createObject(DeleteCategoryData::class.java, listOf(1, 2, 5)[i]).name = n }
        realm.commitTransaction()
    }

    /**
     * Advances the main looper's clock by ms and runs the delayed posts that fall due, which the
     * swipe animation and the coach-mark delay need.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(): ContentsListActivity {
        val list = Robolectric.buildActivity(ContentsListActivity::class.java).setup().get()
        AppHost.settle()
        return list
    }

    private fun rv(a: Activity) = a.findViewById<RecyclerView>(R.id.contentsRecyclerView)

    /**
     * Reads only attached children, so rows scrolled off screen are not listed.
     */
    private fun rows(a: Activity) = rv(a).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.contentsTextView).text.toString() }
    }

    private fun tab(a: Activity, i: Int) {
        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.select()
        AppHost.settle()
    }

    /** A finger dragged left across the row named [name]. */
    private fun swipeLeft(a: Activity, name: String) {
        val rv = rv(a)
        // The named row must be on screen, since its index among the attached children picks the
        // view.
        val row = rv.getChildAt(rows(a).indexOf(name))
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // Step n puts x at 10 px inside the right edge minus 15 % of the width per step, 20 ms
        // apart; with a width of 1000 that is 990, 840, ..., 240 after five moves, and the up at
        // step 6 lands at 90.
        fun send(action: Int, step: Int) = rv.dispatchTouchEvent(
            MotionEvent.obtain(t, t + 20L * step, action, rv.width - 10f - rv.width * 0.15f * step, y, 0))
        send(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..5) send(MotionEvent.ACTION_MOVE, step)
        send(MotionEvent.ACTION_UP, 6)
        // A second of looper time lets the swipe settle and the row removal finish before rows are
        // read.
        idle(1000)
    }

    private fun hiddenIds() = realm.where(DeleteCategoryData::class.java).findAll().map { it.name to it.id }

    /**
     * The action bar's menu, which holds the search and help items.
     */
    private fun menu(a: Activity) = a.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu

    @Test
    fun categoryPickedFromTheInputScreenFillsItsField() {
        // 食費 appears three times, 日用品 twice and 交通 once, and the expected list follows that order
        // from most used, while the blank category and the hidden 外食 are left out.
        store(listOf("交通", "食費", "日用品", "食費", "", "日用品", "食費", "外食"), hidden = listOf("外食"))
        val main = AppHost.launch().get()
        main.findViewById<android.view.View>(R.id.fab).performClick()
        // The input screen is built from the intent that the main activity started on the fab tap.
        val input = Robolectric.buildActivity(InputActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        input.findViewById<android.view.View>(R.id.contentsButton).performClick()
        // The list is started for a result, and its intent is reused to build the list activity so
        // that it knows it was asked for a pick.
        val started = shadowOf(input).nextStartedActivityForResult
        val list = Robolectric.buildActivity(ContentsListActivity::class.java, started.intent).setup().get()
        AppHost.settle()
        assertEquals(listOf("食費", "日用品", "交通"), rows(list))

        // Child 1 is 日用品; tapping it finishes the list with that name in its result.
        rv(list).getChildAt(1).performClick()
        assertTrue(list.isFinishing)
        val result = shadowOf(list).resultIntent
        // Passes the list's result code and intent back to the input screen, which then fills its
        // category field.
        shadowOf(input).receiveResult(started.intent, shadowOf(list).resultCode, result)
        assertEquals("日用品", input.findViewById<TextView>(R.id.categoryText).text.toString())
    }

    @Test
    fun leftSwipeHidesAndTheHiddenTabShowsAgain() {
        store(listOf("食費", "交通"), hidden = listOf("a", "b", "c"))
        val list = open()
        swipeLeft(list, "交通")
        assertEquals(listOf("食費"), rows(list))
        // The newly hidden name gets id 6, one past the largest id 5, instead of filling the gap
        // at 3 or 4.
        assertEquals(listOf("a" to 1, "b" to 2, "c" to 5, "交通" to 6), hiddenIds())

        // Tab 1 lists the hidden names in id order.
        tab(list, 1)
        assertEquals(listOf("a", "b", "c", "交通"), rows(list))
        swipeLeft(list, "交通")
        assertEquals(listOf("a", "b", "c"), rows(list))

        // Left on the hidden tab; the next list opens on the 項目 tab, where a swipe hides again.
        list.finish()
        val again = open()
        // 交通 is back, so the swipe on the hidden tab took it out of the hidden rows.
        assertEquals(listOf("食費", "交通"), rows(again))
        swipeLeft(again, "食費")
        assertEquals(listOf("交通"), rows(again))
        // With 交通 and its id 6 gone, the largest id is 5 again, so 食費 gets 6.
        assertEquals(listOf("a" to 1, "b" to 2, "c" to 5, "食費" to 6), hiddenIds())
    }

    @Test
    fun searchFiltersTheShownList() {
        store(listOf("食費", "外食", "交通"))
        val list = open()
        // The search widget stands in the bar: one tap on its icon opens the field.
        val search = menu(list).findItem(R.id.search).actionView as SearchView
        // isShown is true only when the view and all its ancestors are visible and attached.
        assertTrue(search.isShown)
        // The widget's own sub-views are looked up by their id names in the android package.
        fun button(name: String) = search.findViewById<android.view.View>(list.resources.getIdentifier(name, "id", "android"))
        button("search_button").performClick()
        assertFalse(search.isIconified)
        // false submits nothing; the list filters as the text changes.
        search.setQuery("食", false)
        AppHost.settle()
        // A substring match: both names containing 食 stay, in their original order.
        assertEquals(listOf("食費", "外食"), rows(list))
        // Its close button clears the query and brings the whole list back.
        button("search_close_btn").performClick()
        AppHost.settle()
        // The close button empties the query instead of only collapsing the widget.
        assertEquals("", search.query.toString())
        assertEquals(listOf("食費", "外食", "交通"), rows(list))
    }

    private fun coachMark(a: Activity) = AppHost.visibleTexts(a).contains("左スワイプで削除")

    @Test
    fun coachMarkShowsOnceAfterASecondAndOnHelp() {
        // With no entries, the mark does not appear even after 1.5 s, although it has not been
        // seen.
        store(emptyList(), coachSeen = false)
        val empty = open()
        idle(1500)
        assertFalse(coachMark(empty))

        store(listOf("食費"), coachSeen = false)
        val list = open()
        // The mark waits about a second: it is absent at 0.5 s and shown by 1.5 s.
        idle(500)
        assertFalse(coachMark(list))
        idle(1000)
        assertTrue(coachMark(list))
        val content = list.findViewById<android.view.ViewGroup>(android.R.id.content)
        // The overlay is the last child added to the content view; tapping it removes the mark and
        // stores it as seen.
        content.getChildAt(content.childCount - 1).performClick()
        assertFalse(coachMark(list))
        val prefs = PreferenceManager.getDefaultSharedPreferences(list)
        assertTrue(prefs.getBoolean(list.getString(R.string.key_coach_marks), false))

        // With the preference now true, a new list shows no mark by itself, but the help menu item
        // brings it back within 0.5 s.
        val later = open()
        idle(1500)
        assertFalse(coachMark(later))
        menu(later).performIdentifierAction(R.id.help, 0)
        idle(500)
        assertTrue(coachMark(later))
    }
}
