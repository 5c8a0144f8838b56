package com.fenrotia.pocketmoney

import android.content.Intent
import android.os.VibratorManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.CheckBoxPreference
import com.fenrotia.pocketmoney.activity.MainActivity
import com.fenrotia.pocketmoney.activity.PassLockActivity
import com.fenrotia.pocketmoney.activity.PassLockActivity.ViewType
import com.fenrotia.pocketmoney.common.AppObjects
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Passcode lock. */
@RunWith(RobolectricTestRunner::class)
class PassLockTest {

    @Before
    @After
    fun noLockPending() {
        AppObjects.showLock = false
    }

    private fun View.withText(text: String): View? =
        if (this is TextView && this.text == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).withText(text) } }

    private fun PassLockActivity.tap(keys: String) = keys.forEach { window.decorView.withText(it.toString())!!.performClick() }
    private fun PassLockActivity.cancel() = window.decorView.withText("キャンセル")!!.performClick()
    private val PassLockActivity.message get() = findViewById<TextView>(R.id.checkTextView).text.toString()
    private val PassLockActivity.typed get() = findViewById<TextView>(R.id.passTextView).text.toString()
    private fun lockOn() = prefs().getBoolean(key(R.string.key_pass_lock), false)

    private fun ActivityController<MainActivity>.started(type: ViewType): Intent {
        val intent = shadowOf(get()).nextStartedActivity
        assertEquals(PassLockActivity::class.java.name, intent.component!!.className)
        assertEquals(type.rawValue, intent.getIntExtra(PassLockActivity.EXTRA_VIEW_TYPE, -1))
        return intent
    }

    /** Shows the lock screen over MainActivity as Android does; it must close, and MainActivity comes back. */
    private fun ActivityController<MainActivity>.over(intent: Intent, use: PassLockActivity.() -> Unit) {
        pause()
        val lock = Robolectric.buildActivity(PassLockActivity::class.java, intent).setup()
        stop()
        lock.get().use()
        assertTrue(lock.get().isFinishing)
        lock.pause()
        restart().resume()
        lock.stop().destroy()
        AppHost.settle()
    }

    @Test
    fun tickingSetsACodeTwiceAndUntickingAsksForIt() {
        val (main, settings) = openSettings()
        val box = settings.findPreference<CheckBoxPreference>(key(R.string.key_pass_lock))!!
        fun tapBox(type: ViewType): Intent {
            settings.tap(box.key)
            return main.started(type)
        }
        main.over(tapBox(ViewType.START)) {
            tap("1234")
            assertEquals("確認のため、もう一度入力してください", message)
            tap("1235")
            assertEquals("パスワードが一致しません", message)
            assertEquals("", typed)
            tap("12341234")
        }
        assertEquals("1234", prefs().getString(key(R.string.key_pass_code), null))
        assertTrue(lockOn() && box.isChecked)

        main.over(tapBox(ViewType.END)) { cancel() }
        assertTrue(lockOn() && box.isChecked)
        main.over(tapBox(ViewType.END)) { tap("1234") }
        assertFalse(lockOn() || box.isChecked)
        main.over(tapBox(ViewType.START)) { cancel() }
        assertFalse(lockOn() || box.isChecked)
    }

    @Test
    fun lockOnAsksForTheCodeWhenTheAppComesBack() {
        prefs().edit().putBoolean(key(R.string.key_pass_lock), true)
            .putString(key(R.string.key_pass_code), "1234").commit()
        val (main, _) = openSettings()
        main.over(main.started(ViewType.CHECK)) {
            onBackPressed()
            assertFalse(isFinishing)
            tap("4321")
            assertEquals("パスワードが一致しません", message)
            assertEquals("", typed)
            val vibrator = getSystemService(VibratorManager::class.java).defaultVibrator
            assertEquals(300L, shadowOf(vibrator).milliseconds)
            tap("1234")
        }
        assertFalse(AppObjects.showLock)
        assertNull(shadowOf(main.get()).nextStartedActivity)

        // Home, then back to the app.
        main.pause().stop()
        main.restart().resume()
        main.started(ViewType.CHECK)
    }
}
