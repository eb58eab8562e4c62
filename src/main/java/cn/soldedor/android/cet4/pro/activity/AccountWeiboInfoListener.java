/*
 * Passes the result of a profile request on to AccountManagerActivity. A usable screen name starts
 * a third-party login, and every other outcome posts message 7 to the activity's handler.
 */
package cn.soldedor.android.cet4.pro.activity;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import org.json.JSONObject;

final class AccountWeiboInfoListener implements com.weibo.sdk.android.net.g {
    final AccountManagerActivity activity;

    AccountWeiboInfoListener(AccountManagerActivity accountmanageractivity) {
        super();
        activity = accountmanageractivity;
    }

    @Override
    public final void a() {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(String s) {
        try {
            // JSONObject.get throws when screen_name is absent, and the cast throws if the value
            // is not a string; both cases land in the catch below.
            String screenName = (String) (new JSONObject(s)).get("screen_name");
            if (screenName != null && screenName.length() > 0)
                AccountManagerActivity.loginWithThirdParty(activity, activity.loginType, AppPreferences.getInstance().getSinaOpenId(), screenName);
            else
                activity.handler.sendEmptyMessage(7);
        } catch (Exception e) {
            LogUtil.error("\u83B7\u53D6\u65B0\u6D6A\u4FE1\u606F", e);
            activity.handler.sendEmptyMessage(7);
        }
    }
}
