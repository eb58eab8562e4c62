/*
 * Handles the reply to a QQ user-info request for the account activity. Only a JSON reply with ret
 * equal to 0 and a non-empty nickname goes on to log in, using the activity's loginType, the value
 * from qqAuth.b() and that nickname. Every other callback sends message 7 to the activity's
 * handler, so each failure reaches the activity the same way. This covers I/O, URL and JSON errors
 * and the callbacks that take only a state object.
 */
package cn.soldedor.android.cet4.pro.activity;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import cn.soldedor.android.cet4.pro.util.LogUtil;

final class AccountQqInfoListener implements com.tencent.tauth.a {

  private final AccountManagerActivity activity;

  private AccountQqInfoListener(final AccountManagerActivity activity) {
    this.activity = activity;
  }

  AccountQqInfoListener(final AccountManagerActivity activity, final byte ignored) {
    this(activity);
  }

  @Override
  public final void a(final IOException e, final Object state) {
    activity.handler.sendEmptyMessage(7);
  }

  @Override
  public final void a(final Object state) {
    activity.handler.sendEmptyMessage(7);
  }

  @Override
  public final void a(final MalformedURLException e, final Object state) {
    activity.handler.sendEmptyMessage(7);
  }

  @Override
  public final void a(final JSONException e, final Object state) {
    activity.handler.sendEmptyMessage(7);
  }

  @Override
  public final void a(final JSONObject jsonObject, final Object state) {
    try {
      // getInt throws if ret is missing, and the catch turns that into message 7 like any other
      // failure.
      final int ret = jsonObject.getInt("ret");
      String nickname = "";
      if (jsonObject.has("nickname")) {
        nickname = jsonObject.getString("nickname");
      }
      if (ret == 0 && nickname != null && nickname.length() > 0) {
        AccountManagerActivity.loginWithThirdParty(activity, activity.loginType,
            activity.qqAuth.b(), nickname);
      } else {
        activity.handler.sendEmptyMessage(7);
      }
    } catch (final Exception e) {
      LogUtil.logException("获取QQ信息", e);
      activity.handler.sendEmptyMessage(7);
    }
  }

  @Override
  public final void b(final Object state) {
    activity.handler.sendEmptyMessage(7);
  }

  @Override
  public final void c(final Object state) {
    activity.handler.sendEmptyMessage(7);
  }

  @Override
  public final void d(final Object state) {
    activity.handler.sendEmptyMessage(7);
  }

  @Override
  public final void e(final Object state) {
    activity.handler.sendEmptyMessage(7);
  }
}
