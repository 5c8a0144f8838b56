package com.fenrotia.pocketmoney

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.activity.BackupActivity
import com.fenrotia.pocketmoney.activity.BillingActivity
import com.fenrotia.pocketmoney.activity.MainActivity
import com.fenrotia.pocketmoney.activity.WebActivity
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.data.DeleteCategoryData
import com.fenrotia.pocketmoney.fragment.SettingFragment
import com.google.android.material.navigation.NavigationView
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

internal fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
internal fun key(id: Int) = RuntimeEnvironment.getApplication().getString(id)

/** Starts the app (update info already seen) and opens settings from the drawer. */
internal fun openSettings(): Pair<ActivityController<MainActivity>, SettingFragment> {
    prefs().edit().putString(key(R.string.key_update_info_version), "1.7.0").commit()
    val main = AppHost.launch()
    main.get().drawerTo(R.id.nav_setting)
    return main to main.get().supportFragmentManager.findFragmentById(R.id.content_frame) as SettingFragment
}

internal fun MainActivity.drawerTo(item: Int) {
    onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
    AppHost.settle()
}

internal fun SettingFragment.tap(key: String) {
    findPreference<Preference>(key)!!.performClick()
    AppHost.settle()
}

/** Settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun SettingFragment.choose(key: String, index: Int) {
        tap(key)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, index, 0)
        AppHost.settle()
    }

    @Test
    fun listsAndSwitchesStoreWhatTheScreensRead() {
        val (main, settings) = openSettings()
        assertEquals("設定", AppObjects.currentMonthText.text.toString())
        val startDay = settings.findPreference<ListPreference>(key(R.string.key_list_preference))!!
        assertEquals(31, startDay.entryValues.size)
        assertEquals("99", startDay.entryValues[30])
        assertEquals("月末", startDay.summary)
        settings.choose(key(R.string.key_list_preference), 24)
        assertEquals("25", prefs().getString(key(R.string.key_list_preference), null))
        settings.choose(key(R.string.key_default_screen_preference), 1)
        assertEquals("1", prefs().getString(key(R.string.key_default_screen_preference), null))

        settings.tap(key(R.string.key_add_button_setting))
        settings.tap(key(R.string.key_total_assets))
        main.get().drawerTo(R.id.nav_list)
        assertTrue(AppObjects.fab.isOrWillBeHidden)
        assertEquals(android.view.View.VISIBLE, AppObjects.navigationAddButton.visibility)
        assertTrue(AppHost.visibleTexts(main.get()).none { it.startsWith("残高") })
    }

    @Test
    fun linksOpenTheirScreens() {
        val (main, settings) = openSettings()
        fun open(key: String): Intent? {
            settings.tap(key)
            return shadowOf(main.get()).nextStartedActivity
        }
        assertEquals(BillingActivity::class.java.name, open("billing")!!.component!!.className)
        assertEquals(BackupActivity::class.java.name, open("data_backup")!!.component!!.className)
        for ((key, type) in listOf("support_page" to 0, "support_request" to 1)) {
            val web = open(key)!!
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertEquals(type, web.getIntExtra("com.fenrotia.pocketmoney.URL_TYPE", -1))
        }
        assertEquals("market://details?id=com.fenrotia.pocketmoney", open("review")!!.dataString)
        assertEquals("play.google.com", open("recommended_apps")!!.data!!.host)

        // The mail intent goes out only when a mail app can take it.
        assertNull(open("support_contact"))
        val mailApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } }
        shadowOf(main.get().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp)
        assertEquals(Intent.ACTION_SENDTO, open("support_contact")!!.action)
    }

    @Test
    fun resetAsksFirstThenDeletesEverything() {
        val (main, settings) = openSettings()
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.createObject(DeleteCategoryData::class.java, 1).name = "食費"
        realm.commitTransaction()
        fun stored() = realm.where(DeleteCategoryData::class.java).count()

        settings.tap("data_init")
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHost.settle()
        assertEquals(1L, stored())
        settings.tap("data_init")
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        assertEquals(0L, stored())
        AppHost.settle() // the snackbar shows on the next frame
        assertTrue(AppHost.visibleTexts(main.get()).contains("データを初期化しました。"))
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
