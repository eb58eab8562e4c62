/*
 * Confirm-button handler that logs in with the username and password captured when the dialog was
 * built, then closes the dialog.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class MemoLoginClickListener implements View.OnClickListener {
    final MemoActivity activity;
    private final String username;
    private final String password;
    private final Dialog dialog;

    MemoLoginClickListener(MemoActivity activity, String username, String password, Dialog dialog) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The credentials are the values passed at construction, so text edited after that point
        // is not used.
        MemoActivity.loginWithAccount(activity, username, password);
        dialog.dismiss();
    }
}
