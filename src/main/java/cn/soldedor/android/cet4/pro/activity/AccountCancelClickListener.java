/*
 * Dismisses the dialog it was constructed with when the attached view is clicked, and nothing else
 * happens on the click.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.app.Dialog;
import android.view.View;

final class AccountCancelClickListener implements View.OnClickListener {

  private final AccountManagerActivity activity;

  private final Dialog dialog;

  AccountCancelClickListener(final AccountManagerActivity activity, final Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View v) {
    dialog.dismiss();
  }
}
