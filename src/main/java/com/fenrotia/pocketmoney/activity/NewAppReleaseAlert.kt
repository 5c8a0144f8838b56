/*
 * Fills an Anko AlertBuilder for the new-app notice: title, an icon decoded from iconStream, and
 * cancel and store buttons wired to NewAppCancelAction and NewAppStoreAction.
 */
package com.fenrotia.pocketmoney.activity

import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import java.io.InputStream
import org.jetbrains.anko.AlertBuilder

class NewAppReleaseAlert(private val iconStream: InputStream,
            private val shPref: SharedPreferences,
            private val activity: MainActivity,
            private val newAppName: String
): (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {

        alert.title = "新作アプリリリース"
        // The !! throws if the stream cannot be decoded into a drawable.
        alert.icon = Drawable.createFromStream(iconStream, null)!!
        alert.neutralPressed("キャンセル", NewAppCancelAction(shPref, activity, newAppName))
        alert.negativeButton("確認する", NewAppStoreAction(activity, shPref, newAppName))

    }

}
