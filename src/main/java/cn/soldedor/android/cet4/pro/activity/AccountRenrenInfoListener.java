/*
 * Callback whose three overrides report back to AccountManagerActivity. The override taking a
 * response reads a string through a cast chain; if that string is non-empty it calls
 * AccountManagerActivity.loginWithThirdParty with the activity's loginType and activity.renren.h()
 * turned into text. Every other path, including both failure overrides and an empty or null
 * string, sends message 7 to the activity's handler.
 */
package cn.soldedor.android.cet4.pro.activity;

// 登录请求回调
final class AccountRenrenInfoListener extends com.renren.api.connect.android.common.a {
    final AccountManagerActivity activity;

    AccountRenrenInfoListener(AccountManagerActivity accountmanageractivity) {
        super();
        activity = accountmanageractivity;
    }

    @Override
    public final void a(com.renren.api.connect.android.a.b error) {
        activity.handler.sendEmptyMessage(7);
    }

    @Override
    public final void a(com.renren.api.connect.android.common.c response) {
        // Precondition: the response must cast to the two library types used here and must hold at
        // least one element for get(0), or this line throws before message 7 can be sent.
        String s = ((com.renren.api.connect.android.b.a) ((com.renren.api.connect.android.b.i) response).a().get(0)).a();
        if (s != null && s.length() > 0) {
            AccountManagerActivity.loginWithThirdParty(activity, activity.loginType, (new StringBuilder(String.valueOf(
                    activity.renren.h()))).toString(), s);
            return;
        } else {
            activity.handler.sendEmptyMessage(7);
            return;
        }
    }

    @Override
    public final void a(Throwable throwable) {
        activity.handler.sendEmptyMessage(7);
    }
}
