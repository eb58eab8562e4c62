/*
 * Passes a profile response on to MemoActivity. A non-empty screen_name from the JSON in a(String)
 * starts a third-party login with the open id from AppPreferences.getSinaOpenId. A parse failure
 * and the no-argument a() both clear the activity's login data and post message 7. An empty name
 * posts message 7 without clearing anything.
 */
package cn.soldedor.android.cet4.pro.activity;

import cn.soldedor.android.cet4.pro.app.AppPreferences;
import cn.soldedor.android.cet4.pro.util.LogUtil;

import org.json.JSONObject;

final class MemoWeiboInfoListener implements com.weibo.sdk.android.net.g {
    final MemoActivity activity;

    MemoWeiboInfoListener(MemoActivity memoactivity) {
        super();
        activity = memoactivity;
    }

    @Override
    public final void a(String s) {
        try {
            String screenName = (String) (new JSONObject(s)).get("screen_name");
            if (screenName != null && screenName.length() > 0)
                MemoActivity.loginWithThirdParty(activity, activity.loginType, AppPreferences.getInstance().getSinaOpenId(), screenName);
            else
                activity.handler.sendEmptyMessage(7);
        } catch (Exception e) {
            activity.clearLoginData();
            LogUtil.error("\u83B7\u53D6\u65B0\u6D6A\u4FE1\u606F", e);
            activity.handler.sendEmptyMessage(7);
        }
    }

    @Override
    public final void a() {
        activity.clearLoginData();
        activity.handler.sendEmptyMessage(7);
    }

}
