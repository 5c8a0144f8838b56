/*
 * Ignores repeated taps by disabling a view for 300 ms after each click or check change, then
 * passing it to the listener; also shows an OK/cancel dialog.
 */
package com.fenrotia.pocketmoney.common

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.CompoundButton

// 連続タップ取り込み防止用拡張クロージャ
private const val CLICKABLE_DELAY_TIME = 300L
fun <T : View> T.setSafeClickListener(listener: (T?) -> Unit) {
    setOnClickListener {
        it ?: return@setOnClickListener
        it.isEnabled = false
        // The Handler binds to the thread running the click handler, which re-enables the view.
        Handler().postDelayed({ it.isEnabled = true }, CLICKABLE_DELAY_TIME)
        @Suppress("UNCHECKED_CAST")
        listener(it as T)
    }
}

fun <T : CompoundButton> T.setSafeCheckListener(listener: (T?, Boolean) -> Unit) {
    setOnCheckedChangeListener { button, isChecked ->
        button ?: return@setOnCheckedChangeListener
        button.isEnabled = false
        Handler().postDelayed({ button.isEnabled = true }, CLICKABLE_DELAY_TIME)
        @Suppress("UNCHECKED_CAST")
        listener(button as T, this.isChecked)
    }
}

/**
 * Extension function to show an android.app.AlertDialog.
 */
fun Context.alert(title: String, message: String, onPositive: () -> Unit) = with(AlertDialog.Builder(this)) {
    setTitle(title)
    setMessage(message)
    // OK runs onPositive; the cancel button only dismisses.
    setPositiveButton("OK", { _, _ -> onPositive() })
    setNegativeButton("キャンセル", { dialog, _ -> dialog.dismiss() })
    show()
}
