package com.fenrotia.pocketmoney

import android.content.DialogInterface
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.data.MoneyData
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.util.Date

/** The start's new-app notice: offered once update info is seen and there are more than 100 entries. */
@RunWith(RobolectricTestRunner::class)
class NewAppNoticeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun updateInfoSeen() {
        prefs.edit().putString(app.getString(R.string.key_update_info_version), "1.7.9").commit()
    }

    private fun addEntries(ids: IntRange) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        for (id in ids) realm.createObject(MoneyData::class.java, id).apply { date = Date(); category = "食費"; money = -100.0 }
        realm.commitTransaction()
    }

    /** Launches the app and presses [button] of the notice; false when no notice shows. */
    private fun launchAndPress(button: Int): Boolean {
        val shownBefore = ShadowAlertDialog.getLatestAlertDialog()
        AppHost.launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        if (dialog == null || dialog === shownBefore) return false
        assertEquals("新作アプリリリース", shadowOf(dialog).title)
        dialog.getButton(button).performClick()
        AppHost.settle()
        return true
    }

    private fun analytics() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    @Test
    fun moreThan100EntriesShowTheNoticeAndCheckOpensTheStore() {
        addEntries(1..100)
        assertFalse(launchAndPress(DialogInterface.BUTTON_NEGATIVE))
        addEntries(101..101)
        assertTrue(launchAndPress(DialogInterface.BUTTON_NEGATIVE))
        val store = shadowOf(app).nextStartedActivity
        assertEquals("https://play.google.com/store/apps/details?id=com.fenrotia.budgetshoppinglist", store.dataString)
        assertEquals("budgetShoppingList", prefs.getString(app.getString(R.string.key_new_app_info), null))
        assertTrue(analytics().single().contains("item_id=id-open-store"))
    }

    @Test
    fun cancelStoresTheNameSoTheNoticeDoesNotReturn() {
        addEntries(1..101)
        assertTrue(launchAndPress(DialogInterface.BUTTON_POSITIVE))
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(analytics().single().contains("item_id=id-cancel-store"))
        assertFalse(launchAndPress(DialogInterface.BUTTON_POSITIVE))
    }
}
