/*
 * A dialog callback that ignores the dialog it is given.
 */
package com.fenrotia.pocketmoney.fragment

import android.content.DialogInterface

internal object NoOpDialogCallback : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // no-op
    }
}
