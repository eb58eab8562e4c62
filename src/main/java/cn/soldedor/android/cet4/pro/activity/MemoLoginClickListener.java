package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Runs loginWithAccount with the two stored strings. The dialog is dismissed only after that call
 * returns.
 */
final class MemoLoginClickListener implements View.OnClickListener {
    final MemoActivity activity;
    private final String arg1;
    private final String arg2;
    private final Dialog dialog;

    MemoLoginClickListener(MemoActivity activity2, String argument1, String argument2, Dialog dialog) {
        this.activity = activity2;
        this.arg1 = argument1;
        this.arg2 = argument2;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        MemoActivity.loginWithAccount(activity, arg1, arg2);
        dialog.dismiss();
    }
}
