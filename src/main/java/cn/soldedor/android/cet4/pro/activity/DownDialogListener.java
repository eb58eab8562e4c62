/*
 * Dismiss button of a DictionaryDownListActivity dialog. It clears dialogShown and, if a
 * vocabulary install is still running, shows the install progress again.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

import cn.soldedor.android.cet4.pro.R;

final class DownDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    final DictionaryDownListActivity activity;

    DownDialogListener(DictionaryDownListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.dialogShown = false;
        if (activity.vocabularyInstalling) {
            String s = "";
            // The percent is installCount over statusCode, truncated: 150 of 600 gives "25". When
            // either count is zero or installCount has caught up, the vocabulary_file string is
            // shown instead.
            if (activity.statusCode > 0 && activity.installCount > 0 && activity.statusCode > activity.installCount) {
                int j = (int) ((100F * (float) activity.installCount) / (float) activity.statusCode);
                s = (new StringBuilder()).append(s).append(j).toString();
            } else {
                s = activity.getString(R.string.vocabulary_file);
            }
            activity.showInstallProgress(s);
        }
    }
}
