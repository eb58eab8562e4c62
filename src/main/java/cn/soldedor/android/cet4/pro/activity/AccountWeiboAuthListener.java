/*
 * Handles Weibo authorization for the account activity. The bundle's access_token and expires_in
 * build a new Oauth2AccessToken stored on the activity. If its a() returns true and uid is
 * non-empty, the token, expiry and uid are saved to AppPreferences and user info is fetched for
 * that uid. Either exception callback, or a failed check, sends message 6 to the handler.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;

import cn.soldedor.android.cet4.pro.app.AppPreferences;

final class AccountWeiboAuthListener implements com.weibo.sdk.android.g {

  private final AccountManagerActivity activity;

  private AccountWeiboAuthListener(final AccountManagerActivity activity) {
    this.activity = activity;
  }

  AccountWeiboAuthListener(final AccountManagerActivity activity, final byte ignored) {
    this(activity);
  }

  @Override
  public final void a() {
    // do nothing
  }

  @Override
  public final void a(final Bundle bundle) {
    final String token = bundle.getString("access_token");
    final String expiresIn = bundle.getString("expires_in");
    final String openId = bundle.getString("uid");
    // The activity's token object is replaced even when the check below fails.
    activity.weiboOAuth = new Oauth2AccessToken(token, expiresIn);
    if (activity.weiboOAuth.a() && openId != null && openId.length() > 0) {
      final AppPreferences appPrefs = AppPreferences.getInstance();
      appPrefs.setSinaToken(token);
      appPrefs.setSinaExpiresIn(expiresIn);
      appPrefs.setSinaOpenId(openId);
      AccountManagerActivity.fetchThirdPartyUserInfo(activity, openId);
    } else {
      activity.handler.sendEmptyMessage(6);
    }
  }

  @Override
  public final void a(final com.weibo.sdk.android.k weiboException) {
    activity.handler.sendEmptyMessage(6);
  }

  @Override
  public final void a(final com.weibo.sdk.android.l weiboDialogError) {
    activity.handler.sendEmptyMessage(6);
  }
}
