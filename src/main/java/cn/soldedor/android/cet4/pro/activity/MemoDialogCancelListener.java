/*
 * Cancel button for a dialog in MemoActivity. It only dismisses the dialog passed in and changes
 * nothing else.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class MemoDialogCancelListener implements View.OnClickListener {
    private final Dialog dialog;
    final MemoActivity activity;

    MemoDialogCancelListener(MemoActivity memoactivity, Dialog dialog1) {
        super();
        activity = memoactivity;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
