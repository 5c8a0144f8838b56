package com.fenrotia.pocketmoney

import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.app.job.JobScheduler
import android.content.DialogInterface
import androidx.preference.Preference
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.fenrotia.pocketmoney.fragment.SettingFragment
import com.fenrotia.pocketmoney.models.notification.LocalNotificationWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Daily reminder: WorkManager schedules the worker for the chosen time. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {

    // WorkManager keeps the context it started with, one per JVM.
    private val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication()) as WorkManagerImpl
    private fun works() = workManager.getWorkInfosForUniqueWork("LocalNotification").get()

    /** The pending work's id and the delay its job was given. */
    private fun pending(): Pair<String, Long> {
        val id = works().single { it.state == WorkInfo.State.ENQUEUED }.id.toString()
        val job = workManager.applicationContext.getSystemService(JobScheduler::class.java).allPendingJobs
            .single { it.extras.getString("EXTRA_WORK_SPEC_ID") == id }
        return id to job.minLatencyMillis
    }

    private fun SettingFragment.setTime(minutesFromNow: Int): Calendar {
        val at = Calendar.getInstance().apply { add(Calendar.MINUTE, minutesFromNow) }
        tap("notification_time")
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        at[Calendar.SECOND] = 0
        at[Calendar.MILLISECOND] = 0
        return at
    }

    private fun assertDelay(at: Long, delay: Long) = assertEquals((at - System.currentTimeMillis()).toDouble(), delay.toDouble(), 5000.0)

    @Test
    fun reminderRunsAtTheChosenTimeAndSchedulesTheNext() {
        val (_, settings) = openSettings()
        workManager.cancelUniqueWork("LocalNotification")
        val notifications = workManager.applicationContext.getSystemService(NotificationManager::class.java)
        notifications.cancel(1000)

        val at = settings.setTime(2)
        assertEquals(at[Calendar.HOUR_OF_DAY], prefs().getInt(key(R.string.key_notification_hour), -1))
        assertEquals(at[Calendar.MINUTE], prefs().getInt(key(R.string.key_notification_min), -1))
        assertEquals(String.format("%02d : %02d", at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]),
            settings.findPreference<Preference>("notification_time")!!.summary)
        assertTrue(works().none { it.state == WorkInfo.State.ENQUEUED })

        settings.tap(key(R.string.key_notification))
        val (first, delay) = pending()
        assertDelay(at.timeInMillis, delay)

        // The time comes: JobScheduler has WorkManager start the work.
        workManager.startWork(first)
        var next: WorkInfo? = null
        for (i in 0 until 100) {
            next = works().singleOrNull { it.state == WorkInfo.State.ENQUEUED && it.id.toString() != first }
            if (next != null) break
            Thread.sleep(50)
            AppHost.settle() // WorkManager starts the worker on the main thread
        }
        assertNotNull(next)
        val posted = shadowOf(notifications).getNotification(1000)
        assertEquals("入力確認", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(LocalNotificationWorker.CHANNEL_ID, posted.channelId)

        // A time already past today moves to tomorrow; with the reminder on it is rescheduled.
        val earlier = settings.setTime(-2)
        assertDelay(earlier.timeInMillis + 24 * 3600_000L, pending().second)

        settings.tap(key(R.string.key_notification))
        assertTrue(works().all { it.state == WorkInfo.State.CANCELLED })
    }
}
