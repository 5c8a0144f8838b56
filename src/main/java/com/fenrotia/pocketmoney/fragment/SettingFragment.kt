/*
 * Builds the settings screen from an XML preference resource and wires each entry to an action:
 * opening other activities with slide animations, scheduling or cancelling notifications, wiping
 * stored data, or opening external store, mail and rating flows. Values live in the default shared
 * preferences; onCreatePreferences loads the tree, onCreateView fills list defaults and the time
 * summary through initView, and onStart re-reads the checkbox states. The fragment is itself the
 * TimePickerDialog listener, so onTimeSet saves the picked time, refreshes the summary and
 * reschedules when notifications are on. onStart and onStop change views held in AppObjects that
 * belong to the hosting screen.
 */
package com.fenrotia.pocketmoney.fragment

import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker

import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference

import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.activity.BackupActivity
import com.fenrotia.pocketmoney.activity.BillingActivity
import com.fenrotia.pocketmoney.activity.PassLockActivity
import com.fenrotia.pocketmoney.activity.WebActivity
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.common.alert
import com.fenrotia.pocketmoney.models.notification.NotificationModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.codechimp.apprater.AppRater

/**
 * 設定画面
 */
class SettingFragment : PreferenceFragmentCompat(), TimePickerDialog.OnTimeSetListener {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        setPreferencesFromResource(R.xml.fragment_setting, rootKey)

        // If the fragment is not attached to an activity, it returns here and no click listener
        // below is set.
        val context = activity ?: return

        //billing
        val billing = findPreference<Preference>("billing")
        billing?.onPreferenceClickListener = Preference.OnPreferenceClickListener {

            var intent = Intent(context, BillingActivity::class.java)
            startActivity(intent)
            // The transition is applied right after startActivity so that it replaces the default
            // animation for this launch.
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            true
        }

        //pass lock
        val passLock = findPreference<Preference>(getString(R.string.key_pass_lock))
        passLock?.onPreferenceClickListener = Preference.OnPreferenceClickListener {

            val intent = Intent(context, PassLockActivity::class.java)

            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing key counts as true here, so the lock screen opens in START mode unless the
            // flag was explicitly stored as false; otherwise it opens in END mode.
            if (sharedPref.getBoolean(getString(R.string.key_pass_lock), true)) {
                intent.putExtra(PassLockActivity.EXTRA_VIEW_TYPE, PassLockActivity.ViewType.START.rawValue)
            } else {
                intent.putExtra(PassLockActivity.EXTRA_VIEW_TYPE, PassLockActivity.ViewType.END.rawValue)
            }
            startActivity(intent)
            context.overridePendingTransition(R.anim.splash_exit, R.anim.splash_enter)
            true
        }

        //notification
        val notification = this.findPreference<Preference>(getString(R.string.key_notification))
        notification?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {

                // The flag is read from shared preferences instead of the clicked preference, and
                // any scheduled notification is cancelled either way; it is scheduled again only
                // when the flag is on.
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
                val isNotification = sharedPref.getBoolean(getString(R.string.key_notification), false)

                if (isNotification) {
                    //通知をキャンセルしてから再登録
                    NotificationModel().cancelNotification(context)
                    NotificationModel().setNotification(context)
                } else {
                    //通知をキャンセルして終了
                    NotificationModel().cancelNotification(context)
                }
                true
            }

        //通知　時刻
        val notificationTime = this.findPreference<Preference>("notification_time")
        notificationTime?.onPreferenceClickListener = Preference.OnPreferenceClickListener {

            val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
            // The picker starts from the saved time, or from 9:00 when nothing is saved; passing
            // true asks for a 24-hour view.
            val notifyTimeHour = sharedPref.getInt(getString(R.string.key_notification_hour), 9)
            val notifyTimeMin = sharedPref.getInt(getString(R.string.key_notification_min), 0)

            // Passing this routes the chosen time to onTimeSet below.
            TimePickerDialog(context, this, notifyTimeHour, notifyTimeMin, true).show()

            true
        }

        // バックアップ
        val dataBackup = this.findPreference<Preference>("data_backup")
        dataBackup?.onPreferenceClickListener = Preference.OnPreferenceClickListener {

            val intent = Intent(context, BackupActivity::class.java)
            startActivity(intent)
            context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            true
        }

        // データ初期化
        val dataInit = this.findPreference<Preference>("data_init")
        dataInit?.onPreferenceClickListener = Preference.OnPreferenceClickListener {

            // The callback given to alert performs the wipe; this listener only opens the
            // confirmation.
            context.alert("確認", "データを初期化します。本当によろしいですか？", ResetDataDialogCallback(this@SettingFragment))

            true
        }

        //推奨アプリ
        val recommendedApps = this.findPreference<Preference>("recommended_apps")
        recommendedApps?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                // Opens the store developer page with a plain VIEW intent; whichever app handles
                // the URL shows it.
                val url = Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                val intent = Intent(Intent.ACTION_VIEW, url)
                startActivity(intent)
                true
            }

        //サポートページ
        val supportPage = this.findPreference<Preference>("support_page")
        supportPage?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {

                val intent = Intent(context, WebActivity::class.java)
                // URL_TYPE 0 and the 1 used by the next entry make WebActivity show different
                // pages from the same activity.
                intent.putExtra(WebActivity.URL_TYPE, 0)
                startActivity(intent)
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                true
            }

        //ご要望はこちらから
        val supportRequest = this.findPreference<Preference>("support_request")
        supportRequest?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {

                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra(WebActivity.URL_TYPE, 1)
                startActivity(intent)
                context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                true
            }

        //お問い合わせはこちらから
        val supportContact = this.findPreference<Preference>("support_contact")
        supportContact?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {

                // SENDTO with a bare mailto URI limits the choice to mail apps, while the
                // recipient, subject and body travel as extras.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@support.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, "お小遣い帳ポケマネのお問い合わせ")

                // The body leaves blank lines for the user's message and appends the device model
                // and Android release so replies can match the user's environment.
                val text =
                    "お問い合わせ\n\n\n\n\n\n\n\n\nApp Ver:1.7.9\nDevise:${Build.MODEL}\nAndroid OS Ver:${Build.VERSION.RELEASE}"

                intent.putExtra(Intent.EXTRA_TEXT, text)

                // Checking for a handler first avoids the ActivityNotFoundException that
                // startActivity would throw on a device with no mail app; in that case the tap
                // does nothing.
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(intent)
                }
                true
            }

        //rate
        val rate = this.findPreference<Preference>("review")
        rate?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                AppRater.rateNow(context)
                true
            }
    }

    override fun onStart() {
        super.onStart()

        // The settings page needs no add button or month paging, so the shared views are hidden
        // and the title set while it is visible.
        AppObjects.fab.hide()
        AppObjects.currentMonthText.text = "設定"
        AppObjects.monthNextButton.visibility = View.INVISIBLE
        AppObjects.monthPreviousButton.visibility = View.INVISIBLE

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)

        //pass lock
        val passLock = findPreference<CheckBoxPreference>(getString(R.string.key_pass_lock))
        // The checked states are refreshed from shared preferences on each start so they match
        // values changed elsewhere, such as by the lock screen.
        passLock?.isChecked = sharedPref.getBoolean(getString(R.string.key_pass_lock), false)

        val totalAssets = findPreference<SwitchPreference>(getString(R.string.key_total_assets))
        totalAssets?.isChecked = sharedPref.getBoolean(getString(R.string.key_total_assets), true)
    }

    override fun onStop() {
        super.onStop()

        // Only the paging buttons are made visible again here.
        AppObjects.monthNextButton.visibility = View.VISIBLE
        AppObjects.monthPreviousButton.visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // initView runs before the list is built, but the preferences already exist because
        // PreferenceFragmentCompat calls onCreatePreferences during onCreate.
        initView()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // ---------------------------------------------------------------------------------------------
    // View
    // ---------------------------------------------------------------------------------------------

    private fun initView() {

        // Fills in defaults that the XML does not give and formats the notification time summary.
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)

        //リスト
        if (sharedPref.getString(getString(R.string.key_list_preference), "99") == "99") {
            val list = findPreference<ListPreference>(getString(R.string.key_list_preference))
            list?.setValueIndex(30)
        }

        //デフォルト画面
        if (sharedPref.getString(getString(R.string.key_default_screen_preference), "0") == "0") {
            val screen = findPreference<ListPreference>(getString(R.string.key_default_screen_preference))
            screen?.setValueIndex(0)
        }

        //通知時間
        val notifyTimeHour = sharedPref.getInt(getString(R.string.key_notification_hour), 9)
        val notifyTimeMin = sharedPref.getInt(getString(R.string.key_notification_min), 0)
        val calendar = Calendar.getInstance()
        // Only the hour and minute matter here; year, month and day are set to 0 because just the
        // time is formatted. For example, 9 and 5 become "09 : 05".
        calendar[0, 0, 0, notifyTimeHour] = notifyTimeMin
        val notificationTime = findPreference<Preference>("notification_time")
        notificationTime?.summary = SimpleDateFormat("HH : mm", Locale.JAPAN).format(calendar.time)
    }

    /**
     * remove icon space
     */
    override fun setPreferenceScreen(preferenceScreen: PreferenceScreen?) {
        // Turns off the reserved icon space for each top-level preference and for the direct
        // children of each top-level category, so rows line up without an empty icon column;
        // deeper nesting is left as it is.
        super.setPreferenceScreen(preferenceScreen)
        if (preferenceScreen != null) {
            for (i in 0 until preferenceScreen.preferenceCount) {
                if (preferenceScreen.getPreference(i) is PreferenceCategory) {
                    val preferenceCategory =
                        preferenceScreen.getPreference(i) as PreferenceCategory
                    for (j in 0 until preferenceCategory.preferenceCount) {
                        preferenceCategory.getPreference(j).isIconSpaceReserved = false
                    }
                }
                // Categories themselves also lose the icon space, not just their children.
                preferenceScreen.getPreference(i).isIconSpaceReserved = false
            }
        }
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {

        //設定時間
        val calendar = Calendar.getInstance()
        // Same time-only calendar as in initView, so the summary matches the format shown at
        // start-up.
        calendar[0, 0, 0, hourOfDay] = minute

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
        val editor = sharedPref.edit()
        editor.putInt(getString(R.string.key_notification_hour), hourOfDay)
        editor.putInt(getString(R.string.key_notification_min), minute)
        // apply writes asynchronously but updates the in-memory values at once, so the read of the
        // notification flag below already sees this state.
        editor.apply()

        val notificationTime = findPreference<Preference>("notification_time")
        notificationTime?.summary = SimpleDateFormat("HH : mm", Locale.JAPAN).format(calendar.time)

        // The alarm is rebuilt only when notifications are on; otherwise only the saved time and
        // summary change.
        if (sharedPref.getBoolean(getString(R.string.key_notification), false)) {
            // A detached fragment skips rescheduling, though the new time has already been saved.
            val context = activity ?: return
            NotificationModel().cancelNotification(context)
            NotificationModel().setNotification(context)
        }
    }

}
