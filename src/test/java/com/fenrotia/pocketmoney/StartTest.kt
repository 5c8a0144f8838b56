/*
 * Robolectric tests that start the main activity through AppHost and check which fragment fills
 * the content frame and which drawer item is checked, depending on the stored default-screen
 * preference. With nothing stored the list shows with a zero month total, a white drawer icon on
 * the toolbar, and a month label whose size survives switching screens through the drawer; with
 * the preference set to "1" before launch the calendar shows instead.
 */
package com.fenrotia.pocketmoney

import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.fragment.CalendarFragment
import com.fenrotia.pocketmoney.fragment.ListFragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The start opens the screen that the default-screen setting names. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun freshInstallShowsTheListWithItsDrawerItemChecked() {
        // Each Robolectric test starts with empty preferences, so this launch sees a fresh
        // install.
        val activity = AppHost.launch().get()
        val shown = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
        assertTrue(shown is ListFragment)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertTrue(menu.findItem(R.id.nav_list).isChecked)
        assertTrue(AppHost.visibleTexts(activity).contains("月合計 0"))

        // On the dark bar the drawer icon is light, and the label keeps its 20sp through drawer switches.
        assertEquals(Color.WHITE, (activity.findViewById<Toolbar>(R.id.toolbar).navigationIcon as DrawerArrowDrawable).color)
        val label = activity.findViewById<TextView>(R.id.current_month_text)
        for (id in listOf(R.id.nav_campaign, R.id.nav_setting, R.id.nav_list)) {
            menu.performIdentifierAction(id, 0)
            AppHost.settle()
            // textSize is in pixels, and the xxhdpi qualifier makes the scale 3, so 20sp reads as
            // 60f; the loop goes through campaign and settings and ends back on the list, settling
            // after each switch before the label is read.
            assertEquals(label.text.toString(), 60f, label.textSize)
        }
    }

    @Test
    fun calendarSettingShowsTheCalendarWithItsDrawerItemChecked() {
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.key_default_screen_preference), "1").commit()
        val activity = AppHost.launch().get()
        val shown = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
        assertTrue(shown is CalendarFragment)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertTrue(menu.findItem(R.id.nav_calendar).isChecked)
        // Only the calendar item is checked, not the list item as well.
        assertEquals(false, menu.findItem(R.id.nav_list).isChecked)
    }
}
