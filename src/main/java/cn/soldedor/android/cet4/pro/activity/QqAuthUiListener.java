/*
 * Receives the QQ authorization result. It stores the token and open id on the activity's qqAuth
 * and in AppPreferences, then requests the user's info. Any failure is reported as message 6.
 */
package cn.soldedor.android.cet4.pro.activity;

import org.json.JSONObject;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.util.LogUtil;

final class QqAuthUiListener implements com.tencent.tauth.b {
    final MemoActivity activity;

    QqAuthUiListener(MemoActivity memoActivity) {
        this.activity = memoActivity;
    }

    @Override
    public final void a(com.tencent.tauth.d error) {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public final void a() {
    }

    /**
     * 登录成功
     */
    @Override
    public final void a(JSONObject object) {
        // the response carries the access token, so its content is not logged
        LogUtil.log("MemoActivity", "QQBaseUiListener object received");
        try {
            String accessToken = "";
            if (object.has("access_token")) {
                accessToken = object.getString("access_token");
            }
            String expiresIn = "";
            if (object.has("expires_in")) {
                expiresIn = object.getString("expires_in");
            }
            String openId = "";
            if (object.has("openid")) {
                openId = object.getString("openid");
            }
            // expires_in is in seconds and becomes an absolute time in milliseconds, for example
            // 7200 becomes now plus 7,200,000. A missing value leaves "", which throws
            // NumberFormatException and ends in the catch.
            long expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000l;
            activity.qqAuth.a(accessToken, String.valueOf(expiresAt));
            activity.qqAuth.a(openId);
            // Preferences are written only when qqAuth.a() returns true and an open id was
            // received; otherwise nothing is saved.
            if (activity.qqAuth.a() && (openId != null) && (openId.length() > 0)) {
                AppPreferences preferences = AppPreferences.getInstance();
                preferences.setQqToken(accessToken);
                preferences.setQqExpiresIn(String.valueOf(expiresAt));
                preferences.setQqOpenId(openId);
                MemoActivity.fetchThirdPartyUserInfo(activity, openId);
            } else {
                activity.handler.sendEmptyMessage(6);
            }
        } catch (Exception e) {
            // Covers parse errors and missing fields alike, so a broken response is treated as an
            // authorization failure.
            activity.handler.sendEmptyMessage(6);
            LogUtil.logException("QQ\u6388\u6743", e);
        }
    }
}
