/*
 * Confirm-button handler that registers an account with the username, password and email captured
 * at construction, with "" as the fourth argument, then closes the dialog.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class MemoRegisterClickListener implements View.OnClickListener {
    final MemoActivity activity;
    private final String username;
    private final String password;
    private final String email;
    private final Dialog dialog;

    MemoRegisterClickListener(MemoActivity activity, String username, String password, String email, Dialog dialog) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.email = email;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed right after the call returns.
        activity.registerAccount(username, password, email, "");
        dialog.dismiss();
    }
}
