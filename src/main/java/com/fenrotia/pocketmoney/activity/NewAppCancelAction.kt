/*
 * Click handler for the new-app notice's cancel button, as a function object: it stores newAppName
 * under the new-app-info key so the notice stays hidden, then logs the cancel analytics event
 * through MainActivity.
 */
package com.fenrotia.pocketmoney.activity

import android.content.DialogInterface
import android.content.SharedPreferences
import com.fenrotia.pocketmoney.R

class NewAppCancelAction(private val shPref: SharedPreferences,
                         private val activity: MainActivity,
                         private val newAppName: String) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val shPreferenceEditor: SharedPreferences.Editor = shPref.edit()
        shPreferenceEditor.putString(activity.getString(R.string.key_new_app_info), newAppName)
        shPreferenceEditor.apply()

        //FirebaseAnalyticsにイベント送信
        activity.sendFirebaseEvents("id-cancel-store", "キャンセル")
    }
}
