/*
 * Shows a daily input reminder that opens MainActivity when tapped, then schedules its own next
 * run. WorkManager calls doWork, which first makes sure the notification channel exists on API 26
 * and above. It then builds and posts the notification. Last, it asks NotificationModel to queue
 * the next one-shot run from the stored hour and minute. The channel is created before notify
 * because on those versions a notification whose channel does not exist is not shown.
 */
package com.fenrotia.pocketmoney.models.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.activity.MainActivity

class LocalNotificationWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * A fixed ID means each new reminder replaces one that is still showing instead of stacking
     * beside it.
     */
    private val notificationId = 1000       //通知ID
    /**
     * Assigned in both branches of the SDK check in doWork before notify reads it.
     */
    private lateinit var mNotification: Notification  //通知インスタンス

    companion object {
        const val CHANNEL_ID = "com.fenrotia.pocketmoney.CHANNEL_ID"   //Notification ChannelID
        const val CHANNEL_NAME = "LocalNotification"   //Notification Channel名
    }

    override fun doWork(): Result {

        createChannel()

        //Activityを起動するPendingIntent
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs instead of
        // creating a new one each time.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        //通知オブジェクトのビルダーを生成、通知をセット
        val resources = applicationContext.resources
        // N_MR1 (25) < SDK_INT is the same as API 26 (O) and above, where the builder needs a channel ID.
        // Below that, setPriority takes the place of channel importance.
        val builder = if (Build.VERSION_CODES.N_MR1 < Build.VERSION.SDK_INT) { //SDKバージョンが25より上
            Notification.Builder(applicationContext, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notifications)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentTitle("入力確認")
        } else {                                        //SDKバージョンが25以下
            Notification.Builder(applicationContext)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notifications)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentTitle("入力確認")
        }
        //通知内容をセット
        val text = "本日の入力はお済みですか？お済みでなければ入力お願いします。"
        // BigTextStyle shows the full sentence when the notification is expanded, and
        // setContentText supplies the single collapsed line.
        builder.setStyle(Notification.BigTextStyle().bigText(text))
            .setContentText(text)

        // Below API 26 the sound has to be set on each notification; from API 26 it comes from the
        // channel, so the builder sets it only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //音声設定
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            builder.setSound(soundUri)
            mNotification = builder.build()
        } else {
            mNotification = builder.build()
        }

        //通知をマネージャに登録
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, mNotification)

        //プリファレンスを取得して設定した通知時間を取得して通知を設定する
        val notificationModel = NotificationModel()
        // The request this worker runs under is one-time, so this call is what makes the reminder
        // recur.
        notificationModel.setNotification(applicationContext)

        // Always reports success, so WorkManager does not retry this run.
        return Result.success()
    }

    /**
     * Notification Channelの作成
     */
    private fun createChannel() {
        // Runs on every doWork. Creating a channel whose ID already exists does not add a second
        // one, and the importance and light settings below cannot be changed once the channel
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val systemChannel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )
            systemChannel.enableVibration(true)     //ノティフィケーションにバイブレーションを許可
            systemChannel.setShowBadge(true)    //ノティフィケーションのバッジ表示を許可
            systemChannel.enableLights(true)    //ノティフィケーションにライトを許可
            systemChannel.lightColor = Color.parseColor("#e8334a")  //ライトの色設定
            systemChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC  //ロック画面上でも通知表示を行う
            notificationManager.createNotificationChannel(systemChannel)
        }
    }
}
