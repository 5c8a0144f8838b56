/*
 * Receives Firebase Cloud Messaging data messages and shows each one as a notification built from
 * its "title" and "message" fields. Firebase calls onNewToken when the device gets a new
 * registration token, and that is where the push channel is created on API 26 and above.
 * onMessageReceived builds its notifications against that same channel ID. The ID differs from the
 * one used by the local reminder, so push and reminder notifications sit in separate channels.
 */
package com.fenrotia.pocketmoney.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.fenrotia.pocketmoney.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Only the data payload is read; if either key is missing, the title or the text is null.
        val data = remoteMessage.data
        val title = data["title"]
        val message = data["message"]

        // ここで受信した場合にnotificationとしてもっていける
        val notification = if (Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT) {
            NotificationCompat.Builder(this, CHANNEL_ID)
        } else {
            NotificationCompat.Builder(this)
        }
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .build()

        // ここでそのnotificationを通知させる
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A fixed ID makes each new push replace the previous one if it is still showing, and it
        // differs from the reminder's 1000, so the two never overwrite each other.
        val notificationId = 2
        notificationManager.notify(notificationId, notification)
    }

    override fun onNewToken(instanceToken: String) {
        // 端末が新しい FCM トークンを取得した場合にFirebaseから呼ばれる関数
        // ＝トークンの更新を検知できる箇所
        Log.i("Firebase nNewToken", "token received")

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (android.os.Build.VERSION_CODES.O <= android.os.Build.VERSION.SDK_INT
            && notificationManager.getNotificationChannel(CHANNEL_ID) == null
        ) {
            // NotificationChannelの追加
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    "プッシュ通知用のチャンネルです",
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
    }

    companion object {
        private const val CHANNEL_ID = "com.fenrotia.pocketmoney.fcm.channel"
    }

}
