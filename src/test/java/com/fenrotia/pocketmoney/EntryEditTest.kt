/*
 * Covers editing one stored entry opened from the main screen's list or calendar view, each chosen
 * through the default-screen preference. launchWith seeds a single entry dated midnight today and
 * launches the main activity. openRow clicks the first row, checks that EditActivity was started,
 * pauses the main activity and builds the edit screen from that intent. After an update or delete
 * the entry is read back from the default Realm, the count preference shows how many saves went
 * through, and shown resumes the main activity to read its visible texts. The tests also cover the
 * keypad lying over the buttons, the category picker result and rejected input reported as toasts.
 */
package com.fenrotia.pocketmoney

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.activity.ContentsListActivity
import com.fenrotia.pocketmoney.activity.EditActivity
import com.fenrotia.pocketmoney.activity.MainActivity
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.data.MoneyData
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import se.emilsjolander.stickylistheaders.StickyListHeadersListView
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A tapped row opens EditActivity, which updates or deletes the entry. */
@RunWith(RobolectricTestRunner::class)
class EntryEditTest {
    /**
     * Kept so the main activity can be paused while the edit screen is open and resumed
     * afterwards.
     */
    private lateinit var main: ActivityController<MainActivity>
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Midnight today, so the stored date compares equal after an update that keeps the day.
     */
    private val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time

    /** Stores one entry of today, then starts the app on the given default screen. */
    private fun launchWith(kind: Int, money: Double, category: String, screen: String) {
        prefs.edit().putString(app.getString(R.string.key_update_info_version), "1.7.0")
            .putString(app.getString(R.string.key_default_screen_preference), screen).commit()
        // selectDate is set to now before launch, so a value left by another test does not carry
        // in.
        AppObjects.selectDate = Date()
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Primary key 1; as the only entry, it is row 0 in either list.
        realm.createObject(MoneyData::class.java, 1).also {
            it.dataKind = kind; it.money = money; it.category = category; it.date = today
        }
        realm.commitTransaction()
        main = AppHost.launch()
    }

    private fun openRow(listId: Int): Activity {
        val list = main.get().findViewById<StickyListHeadersListView>(listId).wrappedList
        // performItemClick on the wrapped list fires the item click listener as a tap would.
        list.performItemClick(list.getChildAt(0), 0, 0)
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(EditActivity::class.java.name, intent.component!!.className)
        // The main activity stays paused until shown resumes it, so it is read again after the
        // changes.
        main.pause()
        return Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
    }

    private fun tap(v: View) {
        v.performClick()
        // 350 ms of looper time lets delayed work after a click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
    }

    private fun Activity.text(id: Int) = findViewById<EditText>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun entries() = Realm.getDefaultInstance().where(MoneyData::class.java).findAll()
    /**
     * 0 when unset; in the tests below it goes up once for each successful update or delete.
     */
    private fun count() = prefs.getInt(app.getString(R.string.key_count_preference), 0)
    private fun shown(): List<String> {
        main.resume()
        AppHost.settle()
        return AppHost.visibleTexts(main.get())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun listRowIsUpdatedThenDeleted() {
        launchWith(0, -1500.0, "食費", "0")
        var edit = openRow(R.id.data_list)
        // The same yyyy/MM/dd form as the date field shows.
        val date = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(today)
        assertEquals(listOf(date, "1500", "食費"),
            listOf(R.id.editDateText, R.id.editMoneyText, R.id.editCategoryText).map { edit.text(it) })
        // A negative amount opens with the spending button selected and the amount shown without
        // its sign.
        assertTrue(edit.findViewById<View>(R.id.editOutgoButton).isSelected)

        // The open keypad lies over 更新 and 削除: a finger on the top of its C drops a digit and
        // opens no confirm.
        tap(edit.findViewById(R.id.editCalcButton))
        AppHost.settle()
        val c = edit.findViewById<View>(R.id.backButton)
        // Window coordinates of the C key; the touch goes to its horizontal centre, a quarter of
        // the way down.
        val at = IntArray(2).also { c.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) edit.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(t, t, action, at[0] + c.width / 2f, at[1] + c.height / 4f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350))
        // 1500 lost its last digit and became 150, so the key took the touch, not the button
        // beneath it.
        assertEquals("150", edit.text(R.id.editMoneyText))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        edit.type(R.id.editMoneyText, "800")
        edit.type(R.id.editCategoryText, "外食")
        tap(edit.findViewById(R.id.updateBtn))
        assertTrue(edit.isFinishing)
        val data = entries().single()
        // The 800 typed in is stored as -800 because the kind stays spending, and the date is
        // unchanged.
        assertEquals(listOf(0, -800.0, "外食", today), listOf(data.dataKind, data.money, data.category, data.date))
        assertEquals(1, count())
        assertTrue(shown().containsAll(listOf(date, "外食", "-800", "月合計 -800")))

        edit = openRow(R.id.data_list)
        tap(edit.findViewById(R.id.deleteBtn))
        assertEquals(1, entries().size)
        // The entry remains until the confirm dialog's positive button is pressed.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(entries().isEmpty())
        // The count now includes both the update and the delete.
        assertEquals(2, count())
        assertTrue(edit.isFinishing)
        val after = shown()
        assertTrue(after.contains("月合計 0"))
        assertFalse(after.contains("外食"))
    }

    @Test
    fun calendarIncomeRowChecksThenUpdates() {
        // Kind 1 with a positive amount opens with the income button selected.
        launchWith(1, 3000.0, "給料", "1")
        val edit = openRow(R.id.calendar_list)
        assertEquals("3000", edit.text(R.id.editMoneyText))
        assertTrue(edit.findViewById<View>(R.id.editIncomeButton).isSelected)
        assertFalse(edit.findViewById<View>(R.id.editOutgoButton).isSelected)

        tap(edit.findViewById(R.id.editContentsButton))
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(ContentsListActivity::class.java.name, pick.intent.component!!.className)
        // The picked category comes back under the SELECT_CONTENTS_KEY extra.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("SELECT_CONTENTS_KEY", "賞与"))
        assertEquals("賞与", edit.text(R.id.editCategoryText))

        val update = edit.findViewById<View>(R.id.updateBtn)
        // An empty amount is reported, with nothing saved.
        edit.type(R.id.editMoneyText, "")
        tap(update)
        assertEquals("金額を正しく入力してください", ShadowToast.getTextOfLatestToast())
        // February 30 is rejected rather than rolled over into March.
        edit.type(R.id.editDateText, "2026/2/30")
        edit.type(R.id.editMoneyText, "5000")
        tap(update)
        assertEquals("日付が正しくありません", ShadowToast.getTextOfLatestToast())
        // Neither rejected update changed the entry or raised the count.
        assertEquals(listOf(3000.0, "給料"), entries().single().let { listOf(it.money, it.category) })
        assertEquals(0, count())

        edit.type(R.id.editDateText, "2026/2/5")
        tap(update)
        val data = entries().single()
        // Parsed at midnight in the default time zone, like the stored date.
        val feb5 = SimpleDateFormat("yyyy/M/d").parse("2026/2/5")
        assertEquals(listOf(1, 5000.0, "賞与", feb5), listOf(data.dataKind, data.money, data.category, data.date))
        // A successful update also moves the selected date to the entry's new date.
        assertEquals(feb5, AppObjects.selectDate)
        assertEquals(1, count())
    }
}
