/*
 * Click handler for a MemoActivity dialog button that only dismisses the dialog it was given; the
 * stored activity is not used by the click.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
    final MemoActivity activity;
    private final Dialog dialog;

    CancelDialogListener(final MemoActivity activity2, Dialog dialog) {
        this.activity = activity2;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
