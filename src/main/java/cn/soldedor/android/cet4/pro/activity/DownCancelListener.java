/*
 * Cancel button of the install dialog. It clears vocabularyInstalling before hiding the dialog and
 * the wait views, so DownDialogListener will no longer bring back the install progress.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class DownCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    final DictionaryDownListActivity activity;

    DownCancelListener(DictionaryDownListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.vocabularyInstalling = false;
        dialog.dismiss();
        activity.hideWaitViews();
    }
}
