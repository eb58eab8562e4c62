/*
 * Click handler for a QuickSearchActivity dialog button that only dismisses its dialog; the stored
 * activity is unused by the click.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
    final QuickSearchActivity activity;
    private final Dialog dialog;

    CloseDialogListener(QuickSearchActivity quickSearchActivity, Dialog dialog) {
        activity = quickSearchActivity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
