/*
 * Checks the presents screen reached from the drawer against a remote config that each test points
 * at a local JSON file through a system property. openPresents commits the update-info version
 * preference, launches the main activity, selects the campaign drawer item and then polls until
 * the progress bar is no longer visible, so every assertion runs after the fetch has ended. The
 * first test checks how two items map onto row text, colours and visibility, and that a row tap
 * starts a view intent. The other two check that having no URL set, or a config with no campaign
 * value, leaves the list without an adapter. The property is cleared after each test so the next
 * one starts with no URL.
 */
package com.fenrotia.pocketmoney

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.activity.MainActivity
import com.fenrotia.pocketmoney.adapters.CampaignAdapter
import com.fenrotia.pocketmoney.databinding.FragmentCampaignBinding
import com.fenrotia.pocketmoney.fragment.CampaignFragment
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The drawer's presents item lists the remote config's "campaign" items. */
// A tall screen, so both rows are laid out.
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner::class)
class CampaignTest {
    /**
     * A fresh folder for each test, so newFile("config.json") never finds a file left by an
     * earlier test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun clearUrl() {
        // Without this, a URL set by one test would carry into the next, and the failed-fetch test
        // depends on no URL being set.
        System.clearProperty("pocketmoney.remoteconfig.url")
    }

    private fun openPresents(): Pair<MainActivity, FragmentCampaignBinding> {
        val app = RuntimeEnvironment.getApplication()
        // commit rather than apply, so the value is stored before the activity is launched.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(app.getString(R.string.key_update_info_version), "1.7.9").commit()
        val activity = AppHost.launch().get()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Going through the activity's listener, as a drawer tap would, is what puts
        // CampaignFragment into content_frame for the cast below.
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_campaign))
        AppHost.settle()
        val binding = (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as CampaignFragment).binding
        // The fetch runs on its own thread; its listener then runs on the main thread.
        for (i in 0 until 250) {
            // At most 250 rounds of 20 ms, about 5 seconds; the loop stops as soon as the spinner
            // is not VISIBLE, and the tests then expect it to be INVISIBLE.
            if (binding.progressBar.visibility != View.VISIBLE) break
            Thread.sleep(20)
            AppHost.settle()
        }
        // One more settle after the loop, so anything still queued runs before the caller asserts.
        AppHost.settle()
        return activity to binding
    }

    @Test
    fun twoItemsShowAsRowsAndATapOpensTheLink() {
        val file = folder.newFile("config.json")
        // The two items differ in pr, info, type and date, so each row takes the other branch: row
        // 0 has pr 1, an info text, type 0 and a date; row 1 has pr 0, empty info, type 1 and an
        // empty date.
        file.writeText("""{"campaign": {"items": [
            {"pr": 1, "size": 0, "info": "毎月10名", "url": "https://example.com/a", "image": "file:///none/a.png", "type": 0, "title": "ギフト券", "date": "2025/12/31"},
            {"pr": 0, "size": 0, "info": "", "url": "https://example.com/b", "image": "file:///none/b.png", "type": 1, "title": "お米", "date": ""}]}}""")
        // A file URI serves as the config URL, so no network is involved.
        System.setProperty("pocketmoney.remoteconfig.url", file.toURI().toString())
        val (activity, binding) = openPresents()

        assertEquals(View.INVISIBLE, binding.progressBar.visibility)
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why the class asks for a tall screen.
        val rows = (0..1).map { (binding.campaignRecyclerView.findViewHolderForAdapterPosition(it) as CampaignAdapter.ViewHolder).binding }
        fun color(v: View) = (v.background as GradientDrawable).color!!.defaultColor
        with(rows[0]) {
            assertEquals(View.VISIBLE, prTextView.visibility)
            assertEquals("必ずもらえる", typeTextView.text)
            // Type 0 gives this label and the blue colour resource as the badge background.
            assertEquals(ContextCompat.getColor(activity, R.color.colorFlatBlue), color(typeTextView))
            assertEquals("ギフト券", titleTextView.text)
            assertEquals("毎月10名", infoTextView.text)
            // A non-empty date gets a fixed prefix and a space.
            assertEquals("応募締切 2025/12/31", dateTextView.text)
            assertEquals(View.VISIBLE, dateTextView.visibility)
        }
        with(rows[1]) {
            // With pr 0 the badge is INVISIBLE, which keeps its space, rather than GONE.
            assertEquals(View.INVISIBLE, prTextView.visibility)
            assertEquals("抽選", typeTextView.text)
            // Type 1 is checked against a literal ARGB value, not a colour resource.
            assertEquals(0xFFF1C40F.toInt(), color(typeTextView))
            assertEquals(View.INVISIBLE, infoTextView.visibility)
            assertEquals(View.INVISIBLE, dateTextView.visibility)
            root.performClick()
        }
        // The started intent must carry the second item's url, so the link is taken from the
        // tapped row.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/b", opened.dataString)
    }

    @Test
    fun failedFetchLeavesTheListEmptyAndHidesTheSpinner() {
        val (_, binding) = openPresents()
        assertEquals(View.INVISIBLE, binding.progressBar.visibility)
        // There is no adapter at all, rather than an empty one.
        assertNull(binding.campaignRecyclerView.adapter)
    }

    @Test
    fun fetchWithoutACampaignValueLeavesTheListEmpty() {
        val file = folder.newFile("config.json")
        // Valid JSON without a campaign key: it parses, but there is nothing to list.
        file.writeText("{}")
        System.setProperty("pocketmoney.remoteconfig.url", file.toURI().toString())
        val (_, binding) = openPresents()
        assertEquals(View.INVISIBLE, binding.progressBar.visibility)
        assertNull(binding.campaignRecyclerView.adapter)
    }
}
