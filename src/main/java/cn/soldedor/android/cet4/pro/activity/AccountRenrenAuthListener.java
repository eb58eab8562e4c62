/*
 * Handles Renren authorization for the account activity. When a(Bundle) is called and both
 * renren.b() and renren.a() return true, the id from renren.h() is passed as a string to
 * fetchThirdPartyUserInfo. A failed check, b(Bundle) and the exception callback send message 6 to
 * the handler, and the no-argument callback does nothing.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;

final class AccountRenrenAuthListener implements com.renren.api.connect.android.view.k {

  private final AccountManagerActivity activity;

  private AccountRenrenAuthListener(final AccountManagerActivity activity) {
    this.activity = activity;
  }

  AccountRenrenAuthListener(final AccountManagerActivity activity, final byte ignored) {
    this(activity);
  }

  @Override
  public final void a() {
    // do nothing
  }

  @Override
  public final void a(final Bundle values) {
    if (activity.renren.b() && activity.renren.a()) {
      final long uid = activity.renren.h();
      AccountManagerActivity.fetchThirdPartyUserInfo(activity, uid + "");
    } else {
      activity.handler.sendEmptyMessage(6);
    }
  }

  @Override
  public final void a(final com.renren.api.connect.android.a.a r) {
    activity.handler.sendEmptyMessage(6);
  }

  @Override
  public final void b(final Bundle values) {
    activity.handler.sendEmptyMessage(6);
  }
}
