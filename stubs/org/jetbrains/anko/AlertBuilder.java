// Stand-in for Anko's org.jetbrains.anko.AlertBuilder: just what NewAppReleaseAlert configures (title,
// icon, neutral and negative buttons). Nothing in the app builds a dialog from it.
package org.jetbrains.anko;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AlertBuilder<D extends DialogInterface> {

    CharSequence getTitle();

    void setTitle(CharSequence title);

    Drawable getIcon();

    void setIcon(Drawable icon);

    void neutralPressed(String buttonText, Function1<? super DialogInterface, Unit> onClicked);

    void negativeButton(String buttonText, Function1<? super DialogInterface, Unit> onClicked);
}
