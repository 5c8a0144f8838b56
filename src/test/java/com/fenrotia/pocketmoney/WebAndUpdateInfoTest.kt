/*
 * Robolectric tests for the web pages opened from the settings screen and for the update-info
 * screen that a launch with no stored version starts. The first test stores a version, opens
 * settings through the drawer, taps two preferences and builds a WebActivity from each intent they
 * start, then fakes a WebView history to check that the previous, next and refresh buttons follow
 * it. The second takes the UpdateInfoActivity intent started by a plain launch, checks where its
 * buttons lead, drives it to destroy and checks that the version is then stored and a second
 * launch starts nothing. A directly built UpdateInfoActivity shows the review button that the
 * launched one hides.
 */
package com.fenrotia.pocketmoney

import android.os.Build
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.activity.UpdateInfoActivity
import com.fenrotia.pocketmoney.activity.WebActivity
import com.fenrotia.pocketmoney.fragment.SettingFragment
import com.google.android.material.navigation.NavigationView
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
import java.time.Duration

/** The support pages from the settings, and the update info of a first launch. */
@RunWith(RobolectricTestRunner::class)
class WebAndUpdateInfoTest {
    /**
     * JUnit makes a new instance for each test, so these are read afresh from that test's
     * application.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val versionKey = app.getString(R.string.key_update_info_version)

    @Test
    fun settingsOpenTheSupportPagesAndTheButtonsFollowTheHistory() {
        // With a version already stored the launch starts no update-info screen, so the next
        // started intents are the pages; the same value comes back in the form URL below.
        prefs.edit().putString(versionKey, "1.7.9").commit()
        val main = AppHost.launch().get()
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_setting))
        AppHost.settle()
        val settings = main.supportFragmentManager.findFragmentById(R.id.content_frame) as SettingFragment
        // Taps the preference with this key and runs the intent it started through create, start
        // and resume as a WebActivity.
        fun open(key: String): WebActivity {
            settings.findPreference<Preference>(key)!!.performClick()
            return Robolectric.buildActivity(WebActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        }
        val page = open("support_page")
        assertEquals("サポートページ", page.title)
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("https://helpdesk.example/"))

        val form = open("support_request")
        assertEquals("ご意見・ご要望", form.title)
        val webView = form.findViewById<WebView>(R.id.webView)
        val web = shadowOf(webView)
        // The form URL ends with three query fields: the stored version, the device model and the
        // Android release.
        assertTrue(web.lastLoadedUrl.endsWith("entry.1266840103=1.7.9&entry.1402147=${Build.MODEL}&entry.897306595=${Build.VERSION.RELEASE}"))

        val previous = form.findViewById<View>(R.id.previousButton)
        val next = form.findViewById<View>(R.id.nextButton)
        web.pushEntryToHistory("https://a.example/")
        web.pushEntryToHistory("https://b.example/")
        // Finishing a page makes the activity reread the history: at the second of two entries it
        // can go back but not forward.
        web.webViewClient.onPageFinished(webView, "https://b.example/")
        assertTrue(previous.isEnabled)
        assertFalse(next.isEnabled)
        previous.performClick()
        // The tap lock lets go after 300 ms; then the page finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        web.webViewClient.onPageFinished(webView, "https://a.example/")
        // After one goBack the shadow sits on the first entry, so the buttons flip: previous off,
        // next on.
        assertEquals(1, web.goBackInvocations)
        assertFalse(previous.isEnabled)
        assertTrue(next.isEnabled)
        form.findViewById<View>(R.id.refreshButton).performClick()
        assertEquals(1, web.reloadInvocations)
    }

    @Test
    fun firstLaunchShowsUpdateInfoOnceAndItsLinksOpenPages() {
        val main = AppHost.launch().get()
        // Nothing is stored, so the launch starts UpdateInfoActivity; its intent is built into a
        // running activity here.
        val controller = Robolectric.buildActivity(UpdateInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val info = controller.get()
        assertEquals(View.GONE, info.findViewById<View>(R.id.reviewButton).visibility)
        // Returns the data URI of the intent the tap started, or null if it started none.
        fun tap(id: Int): String? {
            info.findViewById<View>(id).performClick()
            return shadowOf(info).nextStartedActivity?.dataString
        }
        assertEquals("https://app-support.example/2021/07/android-ver170.html", tap(R.id.supportButton))
        assertEquals("https://play.google.com/store/apps/details?id=com.fenrotia.budgetshoppinglist", tap(R.id.cardView))
        // Close starts nothing and finishes the screen.
        assertNull(tap(R.id.closeButton))
        assertTrue(info.isFinishing)
        controller.pause().stop().destroy()
        // The stored version is checked after the activity has gone through pause, stop and
        // destroy.
        assertEquals("1.7.9", prefs.getString(versionKey, null))

        val again = AppHost.launch().get()
        // With the version now stored, a second launch starts no update-info screen.
        assertNull(shadowOf(again).nextStartedActivity)

        // Built without the intent from a launch, the screen shows the review button and its
        // request text, and the button opens the store page for this app's package.
        val later = Robolectric.buildActivity(UpdateInfoActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, later.findViewById<View>(R.id.reviewButton).visibility)
        assertTrue(later.findViewById<TextView>(R.id.hopeTextView).text.contains("レビューよろしくお願い致します"))
        later.findViewById<View>(R.id.reviewButton).performClick()
        assertEquals("market://details?id=com.fenrotia.pocketmoney", shadowOf(later).nextStartedActivity.dataString)
    }
}
