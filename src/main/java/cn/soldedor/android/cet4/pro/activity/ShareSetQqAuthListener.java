/*
 * Receives the QQ authorization result. A JSON response has its token, expiry and open id read and
 * passed to activity.qqAuth; when the check passes, they are saved to preferences and the bind
 * state is refreshed. The error callback, a failed check and any exception all send message 6 to
 * the activity's handler, while the no-argument callback does nothing.
 */
package cn.soldedor.android.cet4.pro.activity;

import org.json.JSONObject;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.util.LogUtil;

final class ShareSetQqAuthListener
    implements com.tencent.tauth.b
{
    final ShareSetActivity activity;

    private ShareSetQqAuthListener(ShareSetActivity sharesetactivity)
    {
        activity = sharesetactivity;
    }

    @Override
    public final void a()
    {
    }

    @Override
    public final void a(com.tencent.tauth.d qqresponse)
    {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void a(JSONObject response)
    {
        try
        {
            String accessToken;
            if(response.has("access_token"))
                accessToken = response.getString("access_token");
            else
                accessToken = "";
            // A missing expires_in leaves this empty, so Long.parseLong throws below and the catch
            // reports failure through message 6.
            String expiresIn;
            if(response.has("expires_in"))
                expiresIn = response.getString("expires_in");
            else
                expiresIn = "";
            String openId = "";
            if(response.has("openid"))
                openId = response.getString("openid");
            // expires_in is given in seconds; store the absolute expiry time in milliseconds
            long expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            activity.qqAuth.a(accessToken, (new StringBuilder()).append(expiresAt).toString());
            activity.qqAuth.a(openId);
            // Saving needs qqAuth.a() to return true and a non-empty open id; otherwise nothing is
            // persisted and message 6 is sent.
            if(activity.qqAuth.a() && openId != null && openId.length() > 0)
            {
                AppPreferences appPrefs = AppPreferences.getInstance();
                appPrefs.setQqToken(accessToken);
                appPrefs.setQqExpiresIn((new StringBuilder()).append(expiresAt).toString());
                appPrefs.setQqOpenId(openId);
                activity.refreshBindState();
            } else
            {
                activity.handler.sendEmptyMessage(6);
            }
        }
        catch(Exception e)
        {
            activity.handler.sendEmptyMessage(6);
            LogUtil.error("QQ\u6388\u6743", e);
        }
    }

    /**
     * The extra byte parameter only selects this overload; it delegates to the private
     * constructor.
     */
    ShareSetQqAuthListener(ShareSetActivity sharesetactivity, byte byte0)
    {
        this(sharesetactivity);
    }
}
