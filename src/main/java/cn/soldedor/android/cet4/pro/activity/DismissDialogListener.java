/*
 * Click handler for a MemoActivity dialog button that only dismisses the dialog it holds; the
 * stored activity reference is not used.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final MemoActivity activity;
    private final Dialog dialog;

    DismissDialogListener(final MemoActivity memoActivity2, Dialog dialog) {
        this.activity = memoActivity2;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
