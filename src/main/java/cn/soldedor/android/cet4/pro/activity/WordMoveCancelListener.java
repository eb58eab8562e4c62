/*
 * Cancel button of the word-move dialog. It only dismisses the dialog, so the selected words stay
 * in their current category and stay selected.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class WordMoveCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    final EditWordActivity activity;

    WordMoveCancelListener(EditWordActivity editwordactivity,
                                  Dialog dialog1) {
        super();
        activity = editwordactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
