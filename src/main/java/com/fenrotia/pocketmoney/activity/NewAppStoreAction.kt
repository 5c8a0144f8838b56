/*
 * Click handler for the notice's store button: it opens the store listing with ACTION_VIEW, then
 * stores newAppName so the notice is not shown again, and logs the open-store analytics event.
 */
package com.fenrotia.pocketmoney.activity

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import com.fenrotia.pocketmoney.R

class NewAppStoreAction(private val activity: MainActivity,
                        private val shPref: SharedPreferences,
                        private val newAppName: String) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.fenrotia.budgetshoppinglist")
        // If no app handles the intent, startActivity throws before the name is saved or the event
        // is sent.
        activity.startActivity(intent)

        val shPreferenceEditor: SharedPreferences.Editor = shPref.edit()
        shPreferenceEditor.putString(activity.getString(R.string.key_new_app_info), newAppName)
        shPreferenceEditor.apply()

        //FirebaseAnalyticsにイベント送信
        activity.sendFirebaseEvents("id-open-store", "ストア表示")
    }
}
