package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Passes the three stored strings to registerAccount with an empty fourth argument, then closes
 * the dialog.
 */
final class MemoRegisterClickListener implements View.OnClickListener {
    final MemoActivity activity;
    private final String arg1;
    private final String arg2;
    private final String arg3;
    private final Dialog dialog;

    MemoRegisterClickListener(MemoActivity activity2, String argv1, String argv2, String argv3, Dialog dialog) {
        this.activity = activity2;
        this.arg1 = argv1;
        this.arg2 = argv2;
        this.arg3 = argv3;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        activity.registerAccount(arg1, arg2, arg3, "");
        dialog.dismiss();
    }
}
