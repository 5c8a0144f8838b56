/*
 * Wipes every object in the default Realm inside one transaction, closes the instance, then shows
 * a long Snackbar on the settings fragment's view confirming the reset.
 */
package com.fenrotia.pocketmoney.fragment

import com.google.android.material.snackbar.Snackbar

import io.realm.Realm

internal class ResetDataDialogCallback(
    private val fragment: SettingFragment
) : () -> Unit {
    override fun invoke() {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.deleteAll()
        realm.commitTransaction()
        realm.close()
        // requireView throws if the fragment has no view at this point, so the callback must run
        // while the settings screen is still shown.
        Snackbar.make(
            fragment.requireView(),
            "データを初期化しました。",
            Snackbar.LENGTH_LONG
        ).show()
    }
}
