/*
 * Keeps a username and password captured when the listener is built. On click, it starts a login
 * with them through the account activity and then closes the dialog.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class AccountLoginClickListener implements View.OnClickListener {

  private final AccountManagerActivity activity;

  private final Dialog dialog;

  private final String username;

  private final String password;

  AccountLoginClickListener(final AccountManagerActivity activity, final String username,
      final String password, final Dialog dialog) {
    this.activity = activity;
    this.username = username;
    this.password = password;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View v) {
    AccountManagerActivity.loginWithAccount(activity, username, password);
    // Nothing here checks the login result before the dialog closes.
    dialog.dismiss();
  }
}
