/*
 * Handles the Weibo authorization callbacks. On success it saves the token, expiry and uid in
 * AppPreferences and fetches the user's info. Error callbacks send message 6, and the no-argument
 * callback does nothing.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;

import cn.soldedor.android.cet4.pro.app.AppPreferences;

/**
 * 授权和登录回调类
 */
final class WeiboAuthListener implements com.weibo.sdk.android.g {
    final MemoActivity activity;

    WeiboAuthListener(MemoActivity memoActivity) {
        this.activity = memoActivity;
    }

    @Override
    public final void a(com.weibo.sdk.android.l e) {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void a(Bundle values) {
        String access_token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");
        // The new token replaces the activity's previous weiboOAuth before it is checked, even if
        // the check then fails.
        activity.weiboOAuth = new Oauth2AccessToken(access_token, expires_in);
        // Preferences are saved only when weiboOAuth.a() is true and the bundle held a non-empty
        // uid. expires_in is stored exactly as received.
        if (activity.weiboOAuth.a() && uid != null && uid.length() > 0) {
            AppPreferences preferences = AppPreferences.getInstance();
            preferences.setSinaToken(access_token);
            preferences.setSinaExpiresIn(expires_in);
            preferences.setSinaOpenId(uid);
            // 调用登录接口
            MemoActivity.fetchThirdPartyUserInfo(activity, uid);
        } else {
            activity.handler.sendEmptyMessage(6);
        }
    }

    @Override
    public final void a() {

    }

    @Override
    public final void a(com.weibo.sdk.android.k e) {
        activity.handler.sendEmptyMessage(6);
    }
}
