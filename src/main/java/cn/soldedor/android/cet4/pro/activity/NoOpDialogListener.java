/*
 * Dialog click listener whose onClick has no effect, whichever dialog or button index it receives.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;

    NoOpDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
