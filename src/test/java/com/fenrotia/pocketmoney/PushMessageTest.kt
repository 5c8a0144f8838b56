package com.fenrotia.pocketmoney

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.fenrotia.pocketmoney.service.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages become a notification; a new token creates the push channel. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun deliver(intent: Intent) {
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun newTokenCreatesTheChannelOnceAndMessagesPostNotification2() {
        val token = Intent("com.google.firebase.messaging.NEW_TOKEN")
        deliver(token)
        val channel = manager.getNotificationChannel("com.fenrotia.pocketmoney.fcm.channel")
        assertEquals("プッシュ通知用のチャンネルです", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        deliver(token)
        assertEquals(listOf(channel), manager.notificationChannels)

        deliver(Intent().putExtra("title", "お知らせ").putExtra("message", "新機能を追加しました"))
        deliver(Intent().putExtra("title", "次のお知らせ").putExtra("message", "月末です"))
        // Each push replaces the last under ID 2.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals(posted, shadowOf(manager).getNotification(2))
        assertEquals("com.fenrotia.pocketmoney.fcm.channel", posted.channelId)
        assertEquals("次のお知らせ", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("月末です", posted.extras.getString(Notification.EXTRA_TEXT))
    }
}
