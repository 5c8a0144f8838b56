package com.fenrotia.pocketmoney

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.robolectric.RuntimeEnvironment
import com.fenrotia.pocketmoney.activity.MainActivity
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.robolectric.android.controller.ActivityController
import android.os.Looper

/**
 * The host's part, as Android does it at process start: the manifest's content providers, then
 * the launcher activity from the package's launcher intent (AppObjects is the Application from
 * the manifest).
 */
object AppHost {
    private var providersCreated = false

    fun createProviders() {
        // WorkManager and Picasso keep one instance per JVM, so the providers run once.
        if (providersCreated) return
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        providersCreated = true
    }

    fun launch(): ActivityController<MainActivity> {
        createProviders()
        // A device draws a frame per vsync; unpaused, Robolectric would run the calendar's
        // relayout-on-every-layout listener without end.
        ShadowChoreographer.setPaused(true)
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        settle()
        return controller
    }

    /** Runs what is due and a few frames. */
    fun settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Texts of the shown views under [view], in layout order. */
    fun visibleTexts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val texts = ArrayList<String>()
        if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts += visibleTexts(view.getChildAt(i))
        return texts
    }

    fun visibleTexts(activity: Activity) = visibleTexts(activity.window.decorView)
}
