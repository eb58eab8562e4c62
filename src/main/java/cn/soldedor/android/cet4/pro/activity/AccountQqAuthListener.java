/*
 * Handles the result of QQ authorization for the account activity. On success, the token, lifetime
 * and open id from the JSON are handed to the activity's qqAuth. If qqAuth.a() then returns true
 * and the open id is non-empty, the values are saved to AppPreferences and user info is fetched
 * for that open id. Error callbacks, a failed check and any exception all send message 6 to the
 * activity's handler.
 */
package cn.soldedor.android.cet4.pro.activity;

import org.json.JSONObject;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.util.LogUtil;

final class AccountQqAuthListener implements com.tencent.tauth.b {

  private final AccountManagerActivity activity;

  private AccountQqAuthListener(final AccountManagerActivity activity) {
    this.activity = activity;
  }

  AccountQqAuthListener(final AccountManagerActivity activity, final byte ignored) {
    this(activity);
  }

  @Override
  public final void a() {
    // don't have to do anything
  }

  @Override
  public final void a(final com.tencent.tauth.d e) {
    activity.handler.sendEmptyMessage(6);
  }

  @Override
  public final void a(final JSONObject jsonObject) {
    try {
      String accessToken = "";
      if (jsonObject.has("access_token")) {
        accessToken = jsonObject.getString("access_token");
      }
      String expires_in = "";
      if (jsonObject.has("expires_in")) {
        expires_in = jsonObject.getString("expires_in");
      }
      String openId = "";
      if (jsonObject.has("openid")) {
        openId = jsonObject.getString("openid");
      }
      // Turns expires_in from seconds into an absolute time in milliseconds: for example, "7200"
      // at current time T gives T + 7200000. A missing value stays empty, so parseLong throws and
      // the catch reports the failure.
      final long expiresTime = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000L;
      activity.qqAuth.a(accessToken, expiresTime + "");
      activity.qqAuth.a(openId);
      if (activity.qqAuth.a() && openId != null && openId.length() > 0) {
        final AppPreferences appPrefs = AppPreferences.getInstance();
        appPrefs.setQqToken(accessToken);
        appPrefs.setQqExpiresIn(expiresTime + "");
        appPrefs.setQqOpenId(openId);
        AccountManagerActivity.fetchThirdPartyUserInfo(activity, openId);
      } else {
        activity.handler.sendEmptyMessage(6);
      }
    } catch (final Exception e) {
      activity.handler.sendEmptyMessage(6);
      LogUtil.logException("QQ授权", e);
    }
  }
}
