/*
 * Turns a click on a dialog button into an account registration with the user name, password and
 * email captured when the listener was built, then closes that dialog.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class AccountRegisterClickListener
    implements android.view.View.OnClickListener
{

    final AccountManagerActivity activity;
    private final String userName;
    private final String password;
    private final String email;
    private final Dialog dialog;

    AccountRegisterClickListener(AccountManagerActivity accountmanageractivity, String userName, String password, String email, Dialog dialog1)
    {
        activity = accountmanageractivity;
        this.userName = userName;
        this.password = password;
        this.email = email;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view)
    {
        // The fourth argument is always an empty string here.
        activity.registerAccount(userName, password, email, "");
        dialog.dismiss();
    }
}
