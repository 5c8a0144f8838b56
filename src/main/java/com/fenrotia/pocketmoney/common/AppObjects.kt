/*
 * Sets up the app and holds shared state. On creation, the application registers itself for
 * activity lifecycle callbacks and installs the default Realm configuration. A count of started
 * activities detects when the app comes back to the foreground. At that point it opens the
 * passcode screen in check mode if that preference is on, and the companion's showLock flag stops
 * repeat launches. The companion also keeps UI references that screens assign before use, plus
 * date helpers that turn a year-month string and the month-start preference into period bounds.
 */
package com.fenrotia.pocketmoney.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.preference.PreferenceManager

import com.fenrotia.pocketmoney.AutoshrinkTextView
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.activity.PassLockActivity
import com.fenrotia.pocketmoney.adapters.ListAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.realm.Realm
import io.realm.RealmConfiguration

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class AppObjects: Application(), Application.ActivityLifecycleCallbacks {

    private var activityReferences = 0
    private var isActivityChangingConfigurations = false

    override fun onCreate() {
        super.onCreate()
        // This must run before any activity starts, or the count used by the lock check never
        // changes.
        registerActivityLifecycleCallbacks(this)
        // Realmのマイグレーション設定
        realmMigration()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // A count of 1 means the first started activity after the app was in the background. A
        // restart caused by a configuration change and an already launched lock screen are both
        // excluded.
        if (++activityReferences == 1 && !isActivityChangingConfigurations && !showLock) {
            // アプリがフォアグランドに戻ってきたとき
            val pref = PreferenceManager.getDefaultSharedPreferences(this)
            val passLock = pref.getBoolean(getString(R.string.key_pass_lock), false)
            if (passLock) {
                // パスコードをチェック
                val intent = Intent(activity, PassLockActivity::class.java)
                intent.putExtra(
                    PassLockActivity.EXTRA_VIEW_TYPE,
                    PassLockActivity.ViewType.CHECK.rawValue
                )
                activity.startActivity(intent)
                showLock = true // 複数のActivityからそれぞれ呼ばれるので抑止する
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        // Records whether the stopping activity is being recreated, so that its restart is not
        // taken as a return to the foreground. The count drops to 0 when the app goes to the
        // background.
        isActivityChangingConfigurations = activity.isChangingConfigurations
        activityReferences--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    private fun realmMigration() {
        Realm.init(this)

        val config = RealmConfiguration.Builder()
            .schemaVersion(2)
            .migration { realm, oldVersion, _ ->
                val schema = realm.schema
                if (oldVersion == 0L) {
                    schema.create("AugmentedSkuDetails")
                        .addField("sku", String::class.java).setRequired("sku", true).addPrimaryKey("sku")
                        .addField("canPurchase", Boolean::class.java)
                        .addField("type", String::class.java)
                        .addField("price", String::class.java)
                        .addField("title", String::class.java)
                        .addField("description", String::class.java)
                        .addField("originalJson", String::class.java)
                }
                if (oldVersion <= 1) {
                    schema.create("DeleteCategoryData")
                        .addField("id", Int::class.java).addPrimaryKey("id")
                        .addField("name", String::class.java).addIndex("name").setRequired("name", true)
                }
            }
            .build()

        Realm.setDefaultConfiguration(config)
    }

    // シングルトン
    companion object {
        var listAdapter: ListAdapter? = null
        lateinit var fab: FloatingActionButton
        lateinit var currentMonthText: AutoshrinkTextView
        lateinit var monthNextButton: MaterialButton
        lateinit var monthPreviousButton: MaterialButton
        lateinit var navigationAddButton: MaterialButton
        var selectDate = Date()
        lateinit var toolbar: RelativeLayout
        var showLock = false
        lateinit var adView: AdView

        var deleteAdFlg = false

        //　月開始日の加味をした日付を返す
        fun changeDate(context: Context, strNow: String, firstFlg: Boolean): Date {
            // Reads characters 0–3 as the year and 5–6 as the month; a shorter or non-numeric
            // string throws.
            val year = strNow.substring(0..3).toInt()
            val month = strNow.substring(5..6).toInt()

            // デフォルトの月開始日
            val startDayOfMonth = PreferenceManager.getDefaultSharedPreferences(context).getString(context.resources.getString(R.string.key_list_preference), "99") ?: "99"

            val calendar = Calendar.getInstance()
            // This set() call keeps the milliseconds of the current time, hence the MILLISECOND
            // resets below.
            calendar.set(year, month-1, 1, 0, 0, 0)

            if (firstFlg) {
                if (startDayOfMonth == "99") {
                    calendar.set(
                            Calendar.MILLISECOND,
                            0
                    )
                } else {
                    // With start day 25, the period begins on the 26th of the previous month at
                    // 00:00:00.000, and the end branch gives the 25th of this month at 23:59:59.
                    calendar.set(Calendar.DATE, startDayOfMonth.toInt()+1)
                    calendar.add(Calendar.MONTH, -1)    // 先月
                    calendar.set(Calendar.MILLISECOND, 0)
                }
            } else {
                if (startDayOfMonth == "99") {
                    // Gives the month's last day at 23:59:59; the milliseconds are not cleared in
                    // this branch.
                    calendar.set(year, month-1, calendar.getActualMaximum(Calendar.DATE), 23, 59, 59)
                } else {
                    calendar.set(year, month-1, startDayOfMonth.toInt(), 23, 59, 59)
                }
            }

            return calendar.time
        }

        // 月の範囲内かチェック
        fun checkMonthBetween(context: Context, strNow: String, checkDate: Date): Boolean {
            val startDate = changeDate(context, strNow, true)
            val endDate = changeDate(context, strNow, false)

            val cal = GregorianCalendar.getInstance()
            cal.time = startDate
            // Both comparisons are strict, so a checkDate equal to startDate would fail. Moving
            // the lower bound back a day lets it pass, and it also admits any later time on the
            // preceding day.
            cal.add(Calendar.DATE, -1)  // 開始日の1日前とする

            return cal.time.before(checkDate) && endDate.after(checkDate)
        }

        /**
         * Returns 1 January at 00:00:00.000 through 31 December at 23:59:59.000 of the given
         * date's year. The end keeps the zero milliseconds set for the start.
         */
        fun makeYearStartEndDays(date: Date): Pair<Date, Date> {
            val calendar = GregorianCalendar.getInstance()
            calendar.time = date
            val year = calendar.get(Calendar.YEAR)
            calendar.set(year, Calendar.JANUARY, 1, 0, 0, 0)   // 1月の第1日
            calendar.set(Calendar.MILLISECOND, 0)
            val startDay = calendar.time
            calendar.set(year, Calendar.DECEMBER, 31, 23, 59, 59)  // 12月の最後の日
            val endDay = calendar.time

            return Pair(startDay, endDay)
        }

        fun deleteAd() {
            // adView must already be assigned, as reading an unset lateinit property throws; the
            // removal is then recorded in deleteAdFlg.
            adView.visibility = View.GONE
            deleteAdFlg = true
        }

        fun updateGooglePlay(context: Context) {
            // google play services が最新でない場合の処理
            // Google Play Servicesを更新できる最新バージョンのダイアログ表示
            val PLAY_SERVICES_RESOLUTION_REQUEST = 10001
            // context must be an Activity or the cast below throws. The current availability code
            // is shown both as a resolution dialog and as a notification.
            val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
            GoogleApiAvailability.getInstance().showErrorDialogFragment(context as Activity, code, PLAY_SERVICES_RESOLUTION_REQUEST)
            GoogleApiAvailability.getInstance().showErrorNotification(context, code)
        }
    }
}
