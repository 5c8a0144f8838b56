/*
 * Works out the next time the user's chosen reminder time comes round and schedules
 * LocalNotificationWorker to run then as one unique WorkManager job. setNotification reads the
 * hour and minute from the default shared preferences, or 9:00 when they are unset. It queues the
 * job under one unique name with REPLACE, so each call supersedes any pending reminder and at most
 * one is waiting. cancelNotification removes that job by the same name.
 */
package com.fenrotia.pocketmoney.models.notification

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fenrotia.pocketmoney.R
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class NotificationModel() {

    /**
     * Used both as the unique work name and as a tag; cancelNotification depends on it matching
     * the name used when enqueuing.
     */
    private val workTag = "LocalNotification"  //有効化する処理タグ

    /**
     * 通知を設定するメソッド
     * @param context コンテキスト
     *
     */
    fun setNotification(context: Context) {

        val defaultPreference = PreferenceManager.getDefaultSharedPreferences(context)
        val hour = defaultPreference.getInt(context.getString(R.string.key_notification_hour), 9) //設定された時間
        val minute = defaultPreference.getInt(context.getString(R.string.key_notification_min), 0) //設定された分
        val currentCal = Calendar.getInstance()                             //現在日時
        val executeCal = Calendar.getInstance().apply {                        //推奨入力時間の変更
            timeZone = TimeZone.getDefault()
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            clear(Calendar.SECOND)                                  //秒をクリアする
            clear(Calendar.MILLISECOND)                             //ミリ秒をクリアする
        }

        //設定時間が過去の場合１日後の通知に設定
        if (System.currentTimeMillis() > executeCal.timeInMillis) executeCal.add(
            Calendar.HOUR_OF_DAY,
            24
        )

        val delayTime = executeCal.timeInMillis - currentCal.timeInMillis
        val request = OneTimeWorkRequest.Builder(LocalNotificationWorker::class.java)
            .setInitialDelay(delayTime, TimeUnit.MILLISECONDS).addTag(workTag).build()

        WorkManager.getInstance(context).enqueueUniqueWork(
            workTag,
            ExistingWorkPolicy.REPLACE, request
        )

    }

    /**
     * 実行予定の通知をキャンセルするメソッド
     * @param context コンテキスト
     */
    fun cancelNotification(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(workTag)
    }

}
