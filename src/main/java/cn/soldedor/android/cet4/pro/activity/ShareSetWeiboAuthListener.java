/*
 * Handles the Weibo authorization result. A success bundle is read for token, expiry and uid,
 * wrapped in a new Oauth2AccessToken kept on the activity, and saved with a bind-state refresh
 * when the check passes. The error and exception callbacks send message 6, and the empty a() does
 * nothing.
 */
package cn.soldedor.android.cet4.pro.activity;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;

import cn.soldedor.android.cet4.pro.app.AppPreferences;

final class ShareSetWeiboAuthListener
    implements com.weibo.sdk.android.g
{
    final ShareSetActivity activity;

    private ShareSetWeiboAuthListener(ShareSetActivity sharesetactivity)
    {
        activity = sharesetactivity;
    }

    @Override
    public final void a()
    {
    }

    @Override
    public final void a(Bundle values)
    {
        String accessToken = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        String uid = values.getString("uid");
        // sinaAuthInfo is replaced before the check, so the activity keeps the new token object
        // even when it is rejected and nothing is saved.
        activity.sinaAuthInfo = new Oauth2AccessToken(accessToken, expiresIn);
        if(activity.sinaAuthInfo.a() && uid != null && uid.length() > 0)
        {
            AppPreferences appPrefs = AppPreferences.getInstance();
            appPrefs.setSinaToken(accessToken);
            // expires_in is saved as received, not turned into an absolute time as the QQ listener
            // does.
            appPrefs.setSinaExpiresIn(expiresIn);
            appPrefs.setSinaOpenId(uid);
            activity.refreshBindState();
        } else
        {
            activity.handler.sendEmptyMessage(6);
        }
    }

    @Override
    public final void a(com.weibo.sdk.android.k weiboerror)
    {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void a(com.weibo.sdk.android.l weiboexception)
    {
        activity.handler.sendEmptyMessage(6);
    }

    ShareSetWeiboAuthListener(ShareSetActivity sharesetactivity, byte byte0)
    {
        this(sharesetactivity);
    }
}
