/*
 * Callback for the QQ user-info request. The JSONObject overload reads "ret" and "nickname" and,
 * when both are valid, continues the third-party login. Every other overload reports failure by
 * sending message 7 to the activity's handler, and so does any failure inside the JSONObject
 * overload.
 */
package cn.soldedor.android.cet4.pro.activity;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import cn.soldedor.android.cet4.pro.util.LogUtil;

final class MemoQqInfoListener implements com.tencent.tauth.a {
    final MemoActivity activity;

    MemoQqInfoListener(MemoActivity memoActivity) {
        this.activity = memoActivity;
    }

    @Override
    public final void a(IOException arg0, Object arg1) {
        // The error callbacks here and below all send 7 without using their arguments.
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(Object arg0) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(MalformedURLException arg0, Object arg1) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(JSONException arg0, Object arg1) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(JSONObject object, Object obj) {
        LogUtil.log("MemoActivity", "QQBaseApiListener object= " + object);
        try {
            // getInt throws if "ret" is missing, which the catch below turns into message 7.
            int ret = object.getInt("ret");
            String nickname = "";
            if (object.has("nickname")) {
                nickname = object.getString("nickname");
            }
            // Login continues only for ret 0 with a non-empty nickname. A missing nickname stays
            // "" and fails here.
            if (ret != 0 || nickname == null || nickname.length() <= 0) {
                activity.handler.sendEmptyMessage(7);
            } else {
                // Passes the activity's current loginType, the value from qqAuth.b() and the
                // nickname on to the third-party login.
                MemoActivity.loginWithThirdParty(activity, activity.loginType,
                        activity.qqAuth.b(), nickname);
            }
        } catch (Exception e) {
            // Any exception is logged and reported as a failed login, so the user always gets a
            // result.
            LogUtil.logException("\u83b7\u53d6QQ\u4fe1\u606f", e);
            activity.handler.sendEmptyMessage(7);
        }
    }

    @Override
    public final void b(Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void c(Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void d(Object obj) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void e(Object obj) {
        activity.handler.sendEmptyMessage(7);
    }
}
